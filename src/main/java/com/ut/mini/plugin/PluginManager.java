/*
 * Keeps a singleton registry of plugins and routes each message id to the plugins whose
 * returnRequiredMsgIds include it. dispatchPluginMsg walks the registration list in order. It
 * calls sync-mode plugins directly on the caller's thread and posts the others to one lazily
 * started HandlerThread, whose handler unpacks a PluginMsgItem and calls the same callback.
 * Registration, unregistration and dispatch all lock the instance, so the lists never change while
 * being walked, but async deliveries run later without that lock. The result says whether at least
 * one plugin was called or queued.
 */
package com.ut.mini.plugin;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

/**
 * 插件管理器；
 * 通过 PluginManager 您可以注册/反注册插件，也可以通过 PluginManager 来触发插件的特定消息动作。<br>
 * 默认情况下，插件的消息处理是异步的，如果需要，可以在注册插件时，设定同步模式.
 * 
 */
public class PluginManager {
    
    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static PluginManager instance = new PluginManager();
    
    /**
     * 私有化构造函数
     */
    private PluginManager() {
    }
    
    /**
     * 获取PluginManager唯一实例的方法
     * 
     * @return PluginManager 类的唯一实例
     */
    public static PluginManager getInstance() {
        return instance;
    }
    
    /**
     * Both stay null until the first dispatchPluginMsg creates them, and are then reused for every
     * later async delivery.
     */
    private HandlerThread asyncThread = null;
    private Handler asyncHandler = null;
    
    /**
     * Plugins registered with aAsyncMode false. This is always a subset of plugins.
     */
    private List<UTMCPlugin> syncPlugins = new LinkedList<UTMCPlugin>();
    /**
     * Kept in registration order, so an earlier sync plugin finishes before later plugins are
     * called or queued.
     */
    private List<UTMCPlugin> plugins = new LinkedList<UTMCPlugin>();
    
    private void startAsyncThread() {
        // One background thread serves all async plugins, so their messages are handled one at a
        // time in the order they were posted.
        asyncThread = new HandlerThread("UT-PLUGIN-ASYNC");
        asyncThread.start();
        
        asyncHandler = new Handler(asyncThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any message that is not what 1 carrying a PluginMsgItem is dropped.
                if (msg.what == 1 && msg.obj instanceof PluginMsgItem) {
                    PluginMsgItem lPluginMsgItem = (PluginMsgItem)msg.obj;
                    UTMCPlugin lPlugin = lPluginMsgItem.getPlugin();
                    int lMsgId = lPluginMsgItem.getMsgId();
                    Object lMsgObj = lPluginMsgItem.getMsgObj();
                    
                    // A null plugin can reach this point only from an item posted without
                    // setPlugin, and dispatch always sets it from the non-null registered list.
                    if (null != lPlugin) {
                        // Exceptions from an async plugin are swallowed so that a failing callback
                        // cannot propagate out of the looper and end the worker thread.
                        try {
                            lPlugin.onPluginMsgArrivedFromSDK(lMsgId, lMsgObj);
                            
                        } catch (Throwable lEx) {
                        
                        }
                    }
                }
            }
        };
    }
    
    /**
     * 注册插件
     * 
     * @param aPlugin 插件实体对象
     * @param aAsyncMode 是否异步，如果需要同步，传入false
     */
    public synchronized void registerPlugin(UTMCPlugin aPlugin, boolean aAsyncMode) {
        if (null != aPlugin) {
            
            // A repeat registration is ignored and keeps the mode of the first one. Switching a
            // plugin's mode needs an unregister first.
            if (!plugins.contains(aPlugin)) {
                // contains relies on the plugin's equals, so two instances that compare equal
                // count as a single registration.
                plugins.add(aPlugin);
                
                // Async plugins appear only in plugins, and membership in syncPlugins is what
                // marks sync mode.
                if (!aAsyncMode) {
                    syncPlugins.add(aPlugin);
                }
            }
        }
    }
    
    /**
     * 反注册插件
     * 
     * @param aPlugin 插件实体对象
     */
    public synchronized void unregisterPlugin(UTMCPlugin aPlugin) {
        if (null != aPlugin) {
            
            if (plugins.contains(aPlugin)) {
                plugins.remove(aPlugin);
            }
        }
        
        // Runs even when aPlugin is null, so syncPlugins is cleaned independently of plugins.
        if (null != syncPlugins && syncPlugins.contains(aPlugin)) {
            syncPlugins.remove(aPlugin);
        }
        
    }
    
    /**
     * A null or empty id array matches nothing, so that plugin never receives any message.
     */
    private boolean containsMsgId(int aMsgId, int[] aMsgIds) {
        
        // The loop does not stop at a match, and the result only says whether aMsgId appears at
        // least once, so duplicate ids in the array change nothing.
        boolean lIsFound = false;
        
        if (null != aMsgIds) {
            for (int lId : aMsgIds) {
                if (lId == aMsgId) {
                    lIsFound = true;
                }
            }
        }
        
        return lIsFound;
        
    }
    
    /**
     * 沿着插件链传递消息
     * 
     * @param aMsgId 消息ID
     * @param aMsgObj 消息object
     * @return boolean 是否被有插件处理
     */
    public synchronized boolean dispatchPluginMsg(int aMsgId, Object aMsgObj) {
        
        // The worker thread is started lazily on the first dispatch. Because this runs under the
        // instance lock, only one HandlerThread is ever created.
        if (null == asyncHandler) {
            startAsyncThread();
        }
        
        boolean lIsDispatched = false;
        if (plugins.size() > 0) {
            for (UTMCPlugin lPlugin : plugins) {
                
                // 当前插件是否接受这条消息
                int[] lMsgIds = lPlugin.returnRequiredMsgIds();
                
                if (null != lMsgIds && containsMsgId(aMsgId, lMsgIds)) {
                    // Message id 1 always goes synchronously, whatever mode its plugin registered
                    // with. Plugins listed in syncPlugins go synchronously for every id.
                    if (aMsgId == 1 || (null != syncPlugins && syncPlugins.contains(lPlugin))) {
                        // 同步调用
                        try {
                            lPlugin.onPluginMsgArrivedFromSDK(aMsgId, aMsgObj);
                            // Set only when the callback returns without throwing.
                            lIsDispatched = true;
                            
                        } catch (Throwable e) {
                            // A throwing sync plugin is logged and skipped, and the loop carries
                            // on with the next plugin.
                            e.printStackTrace();
                        }
                        
                    } else {
                        // 异步调用
                        PluginMsgItem lMsgItem = new PluginMsgItem();
                        lMsgItem.setMsgId(aMsgId);
                        lMsgItem.setMsgObj(aMsgObj);
                        lMsgItem.setPlugin(lPlugin);
                        
                        // Message.obtain reuses pooled Message objects, and what 1 is the only
                        // code the worker handler acts on.
                        Message lMessage = Message.obtain();
                        lMessage.what = 1;
                        lMessage.obj = lMsgItem;
                        asyncHandler.sendMessage(lMessage);
                        
                        // Counts as handled once queued. A plugin that later throws on the worker
                        // thread still leaves true here.
                        lIsDispatched = true;
                    }
                    
                }
            }
        }
        
        return lIsDispatched;
        
    }
    
    /**
     * Carries the message id, payload and target plugin across to the worker thread.
     */
    private static class PluginMsgItem {
        private int msgId;
        private Object msgObj;
        private UTMCPlugin plugin;
        
        /**
         * Every field starts at its default, and dispatch sets all three before posting.
         */
        public PluginMsgItem() {
            msgId = 0;
            msgObj = null;
            plugin = null;
        }
        
        public int getMsgId() {
            return msgId;
        }
        
        public void setMsgId(int aMsgId) {
            msgId = aMsgId;
        }
        
        public Object getMsgObj() {
            return msgObj;
        }
        
        public void setMsgObj(Object aMsgObj) {
            msgObj = aMsgObj;
        }
        
        public UTMCPlugin getPlugin() {
            return plugin;
        }
        
        public void setPlugin(UTMCPlugin aPluginObj) {
            plugin = aPluginObj;
        }
        
    }
    
}
