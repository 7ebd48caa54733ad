package com.telnenor.mobile.csdk.umupdate.b;

import com.telnenor.mobile.csdk.umupdate.a.j_2;

import u.upd.g_2;

public class UpdateClient extends g_2 {
    public UpdateReply send(UpdateRequest request) {
        UpdateReply response = null;
        // try each base url in turn until one returns a json body
        for (int i = 0; i < UpdateUrls.urls.length; i++) {
            request.setBaseUrl(UpdateUrls.urls[i]);
            response = setHeader(j_2.a()).execute(request, UpdateReply.class);
            if (response != null && response.body != null) {
                return response;
            }
        }
        // Holds the last attempt, so it is null or has a null body when every base url failed.
        return response;
    }
}
