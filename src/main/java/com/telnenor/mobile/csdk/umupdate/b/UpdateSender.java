package com.telnenor.mobile.csdk.umupdate.b;

public class UpdateSender extends u.upd.d_2 {
    /**
     * Only delegates to the superclass.
     */
    @Override
    public void sendAsync(u.upd.e_2 mRequest, u.upd.d_2.a_2 listener) {
        super.sendAsync(mRequest, listener);
    }
}
