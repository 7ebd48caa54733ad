package com.mineren.weijuxing.db;

/**
 * 申请与通知的数据库操作（申请列表直接读环信会话，这里没有用到的方法）
 */
public class InviteMessgeDao {
}
