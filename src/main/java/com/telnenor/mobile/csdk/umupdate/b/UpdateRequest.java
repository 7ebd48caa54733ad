/*
 * A GET request for an update check whose url is built on demand from the current base url plus
 * the stored parameter map. UpdateClient changes the base url between attempts, so toGetUrl
 * reflects whichever url was set last.
 */
package com.telnenor.mobile.csdk.umupdate.b;

import com.telnenor.mobile.csdk.umupdate.a.UpdateRequestHelper;

import java.util.Map;

import org.json.JSONObject;

import u.upd.Request;

public class UpdateRequest extends Request {
    private Map<String, Object> params;

    public UpdateRequest(Map<String, Object> params) {
        // The base url starts empty and is filled by setBaseUrl before each attempt.
        super("");
        // The map is held by reference, so later changes to it appear in the next url built.
        this.params = params;
    }

    @Override
    public JSONObject toJson() {
        // Sent as GET, so there is no JSON body.
        return null;
    }

    @Override
    public String getHttpMethod() {
        return Request.GET;
    }

    @Override
    public String toGetUrl() {
        // The parameter map is encoded into the query of the current base url.
        return UpdateRequestHelper.buildUrl(this.baseUrl, this.params).toString();
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
