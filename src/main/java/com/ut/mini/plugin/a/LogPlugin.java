/*
 * Forwards log messages to the core module: it subscribes to a single message id, turns a received
 * field map into one log string with LogAssembler, and passes that string to LogCore with the tag
 * "3". Any exception is printed and never reaches the sender.
 */
package com.ut.mini.plugin.a;

import com.ut.mini.core.LogCore;
import com.ut.mini.core.d.LogAssembler;
import com.ut.mini.plugin.UTMCPlugin;

import java.util.Map;

/**
 * 接收 65536 号消息，将日志字段组装成日志字符串后交由核心模块处理。
 *
 */
public class LogPlugin extends UTMCPlugin {

    @Override
    public int[] returnRequiredMsgIds() {
        return new int[] {65536};
    }

    @Override
    public void onPluginMsgArrivedFromSDK(int aInPluginMsgId, Object aMsgObject) {

        // Any other id, or a payload that is not a Map, is ignored.
        if (aInPluginMsgId == 65536 && aMsgObject instanceof Map) {
            try {
                // The cast is unchecked; only the Map type was tested, so any wrong entry type
                // shows up later inside the assembler and ends in the catch below.
                Map<String, String> lLogMap = (Map) aMsgObject;
                String lLogStr = LogAssembler.assembleWithFullFields(lLogMap);

                // A null or empty assembled string is dropped rather than forwarded.
                if (lLogStr != null && lLogStr.length() > 0) {
                    LogCore.getInstance().handleLog(lLogStr, "3");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
