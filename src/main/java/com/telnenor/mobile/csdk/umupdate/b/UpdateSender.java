/*
 * An AsyncSender type whose one override passes sendAsync calls straight through unchanged.
 */
package com.telnenor.mobile.csdk.umupdate.b;

import u.upd.AsyncRequest;
import u.upd.AsyncSender;

public class UpdateSender extends AsyncSender {
    /**
     * Only delegates to the superclass.
     */
    @Override
    public void sendAsync(AsyncRequest mRequest, AsyncSender.Listener listener) {
        super.sendAsync(mRequest, listener);
    }
}
