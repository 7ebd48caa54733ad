/*
 * A reply built from a JSON response that keeps the raw object in body and exposes its integer
 * status. UpdateClient treats a null body as a failed attempt and moves on.
 */
package com.telnenor.mobile.csdk.umupdate.b;

import com.telnenor.mobile.csdk.umupdate.a.UpdateLog;

import org.json.JSONException;
import org.json.JSONObject;

import u.upd.Reply;

public class UpdateReply extends Reply {
    public int status;
    public JSONObject body;

    public UpdateReply(JSONObject rsp) {
        super(rsp);
        // body is kept even when reading the status fails.
        this.body = rsp;
        parse(rsp);
    }

    /**
     * A null body is logged and leaves status at its default 0.
     */
    private void parse(JSONObject json) {
        if (json == null) {
            UpdateLog.d("failed requesting");
            return;
        }
        try {
            // A missing or non-integer status is logged and also leaves status at 0.
            this.status = json.getInt("status");
        } catch (JSONException e) {
            UpdateLog.d("Parse json error", e);
        }
    }
}
