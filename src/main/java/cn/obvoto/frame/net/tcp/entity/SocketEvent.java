/*
 * Value object for socket connection-state changes and messages. actionId holds one of the ACTION_
 * codes, and each constructor fills only the payload field it takes (text, int argument, Bundle
 * extras or a parsed SocketReceive), leaving the others null or zero.
 */
package cn.obvoto.frame.net.tcp.entity;

import android.os.Bundle;

import cn.obvoto.rkhelper.chat.entity.SocketReceive;

/**
 * Socket 连接状态与消息事件
 */
public class SocketEvent {

    public static final int ACTION_CONNECT = 0;
    public static final int ACTION_DISCONNECT = 1;
    public static final int ACTION_CLOSE_SOCKET = 2;
    public static final int ACTION_NEW_MESSAGE = 3;
    public static final int ACTION_SEND_MESSAGE_FAILURE = 4;
    public static final int ACTION_SEND_MESSAGE_SUCCESS = 5;
    public static final int ACTION_RETRY_CONNECT = 6;

    public int actionId;
    public int iArg;
    public String msg;
    public Bundle extra;
    public SocketReceive receiveMsg;

    public SocketEvent(int actionId) {
        this.actionId = actionId;
    }

    public SocketEvent(int actionId, String msg) {
        this(actionId);
        this.msg = msg;
    }

    public SocketEvent(int actionId, SocketReceive msg) {
        this(actionId);
        this.receiveMsg = msg;
    }

    /**
     * Sets both fields directly instead of chaining to this(actionId); the result is the same.
     */
    public SocketEvent(int actionId, int iArg) {
        this.actionId = actionId;
        this.iArg = iArg;
    }

    public SocketEvent(int actionId, Bundle extra) {
        this(actionId);
        this.extra = extra;
    }

    public SocketEvent(int actionId, String msg, Bundle extra) {
        this(actionId);
        this.msg = msg;
        this.extra = extra;
    }

}
