package cn.obvoto.rkhelper.chat.entity;

/**
 * 通过socket发送的系统通知（关注、入群申请、退群、邀请入群），字段和 toJson() 同 BaseMessage
 */
public class SystemMessage extends BaseMessage {
}
