/*
 * Plain holder for the user named in a system notice. The field names match the JSON keys
 * directly.
 */
package cn.obvoto.rkhelper.chat.entity;

/**
 * 系统通知里的用户（发起关注、申请入群等的人）
 */
public class User {

    public String user_id;

    public String nickname;

}
