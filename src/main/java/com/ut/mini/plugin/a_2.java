package com.ut.mini.plugin;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

/**
 * 插件管理器；
 * 通过 a_2 您可以注册/反注册插件，也可以通过 a_2 来触发插件的特定消息动作。<br>
 * 默认情况下，插件的消息处理是异步的，如果需要，可以在注册插件时，设定同步模式.
 * 
 */
public class a_2 {
    
    private static a_2 a = new a_2();
    
    /**
     * 私有化构造函数
     */
    private a_2() {
    }
    
    /**
     * 获取a_2唯一实例的方法
     * 
     * @return a_2 类的唯一实例
     */
    public static a_2 a() {
        return a;
    }
    
    private HandlerThread b = null;
    private Handler c = null;
    
    /**
     * Plugins registered with aAsyncMode false. This is always a subset of e.
     */
    private List<UTMCPlugin> d = new LinkedList<UTMCPlugin>();
    private List<UTMCPlugin> e = new LinkedList<UTMCPlugin>();
    
    private void b() {
        b = new HandlerThread("UT-PLUGIN-ASYNC");
        b.start();
        
        c = new Handler(b.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any message that is not what 1 carrying an a_3 is dropped.
                if (msg.what == 1 && msg.obj instanceof a_3) {
                    a_3 lPluginMsgItem = (a_3)msg.obj;
                    UTMCPlugin lPlugin = lPluginMsgItem.c();
                    int lMsgId = lPluginMsgItem.a();
                    Object lMsgObj = lPluginMsgItem.b();
                    
                    if (null != lPlugin) {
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
    public synchronized void a(UTMCPlugin aPlugin, boolean aAsyncMode) {
        if (null != aPlugin) {
            
            // A repeat registration is ignored and keeps the mode of the first one. Switching a
            // plugin's mode needs an unregister first.
            if (!e.contains(aPlugin)) {
                e.add(aPlugin);
                
                if (!aAsyncMode) {
                    d.add(aPlugin);
                }
            }
        }
    }
    
    /**
     * 反注册插件
     * 
     * @param aPlugin 插件实体对象
     */
    public synchronized void a(UTMCPlugin aPlugin) {
        if (null != aPlugin) {
            
            if (e.contains(aPlugin)) {
                e.remove(aPlugin);
            }
        }
        
        // Runs even when aPlugin is null, so d is cleaned independently of e.
        if (null != d && d.contains(aPlugin)) {
            d.remove(aPlugin);
        }
        
    }
    
    /**
     * A null or empty id array matches nothing, so that plugin never receives any message.
     */
    private boolean a(int aMsgId, int[] aMsgA) {
        
        boolean lIsFound = false;
        
        if (null != aMsgA) {
            for (int lId : aMsgA) {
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
    public synchronized boolean a(int aMsgId, Object aMsgObj) {
        
        // The worker thread is started lazily on the first dispatch. Because this runs under the
        // instance lock, only one HandlerThread is ever created.
        if (null == c) {
            b();
        }
        
        boolean lIsDispatched = false;
        if (e.size() > 0) {
            for (UTMCPlugin lPlugin : e) {
                
                // 当前插件是否接受这条消息
                int[] lMsgIds = lPlugin.returnRequiredMsgIds();
                
                if (null != lMsgIds && a(aMsgId, lMsgIds)) {
                    // Message id 1 always goes synchronously, whatever mode its plugin registered
                    // with. Plugins listed in d go synchronously for every id.
                    if (aMsgId == 1 || (null != d && d.contains(lPlugin))) {
                        // 同步调用
                        try {
                            lPlugin.onPluginMsgArrivedFromSDK(aMsgId, aMsgObj);
                            // Set only when the callback returns without throwing.
                            lIsDispatched = true;
                            
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        
                    } else {
                        // 异步调用
                        a_3 lMsgItem = new a_3();
                        lMsgItem.a(aMsgId);
                        lMsgItem.a(aMsgObj);
                        lMsgItem.a(lPlugin);
                        
                        Message lMessage = Message.obtain();
                        lMessage.what = 1;
                        lMessage.obj = lMsgItem;
                        c.sendMessage(lMessage);
                        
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
    private static class a_3 {
        private int a;
        private Object b;
        private UTMCPlugin c;
        
        public a_3() {
            a = 0;
            b = null;
            c = null;
        }
        
        public int a() {
            return a;
        }
        
        public void a(int aMsgId) {
            a = aMsgId;
        }
        
        public Object b() {
            return b;
        }
        
        public void a(Object aMsgObj) {
            b = aMsgObj;
        }
        
        public UTMCPlugin c() {
            return c;
        }
        
        public void a(UTMCPlugin aPluginObj) {
            c = aPluginObj;
        }
        
    }
    
}
