package com.telnenor.mobile.csdk.umupdate.b;

import com.telnenor.mobile.csdk.umupdate.a.g_2;

import org.json.JSONException;
import org.json.JSONObject;

import u.upd.i_2;

public class f_2 extends i_2 {
    public int a;
    public JSONObject b;

    public f_2(JSONObject rsp) {
        super(rsp);
        this.b = rsp;
        a(rsp);
    }

    /**
     * A null body is logged and leaves a at its default 0.
     */
    private void a(JSONObject json) {
        if (json == null) {
            g_2.d("failed requesting");
            return;
        }
        try {
            // A missing or non-integer status is logged and also leaves a at 0.
            this.a = json.getInt("status");
        } catch (JSONException e) {
            g_2.d("Parse json error", e);
        }
    }
}
