package com.mineren.weijuxing.domain;

/**
 * 一条好友或入群申请（申请列表直接读环信会话，这里没有用到的字段）
 */
public class InviteMessage {
}
