/*
 * Sends an update check by trying each entry of UpdateUrls.urls as the request's base url, with
 * headers from UpdateRequestHelper set on each try. It returns the first reply whose body is
 * present.
 */
package com.telnenor.mobile.csdk.umupdate.b;

import com.telnenor.mobile.csdk.umupdate.a.UpdateRequestHelper;

import u.upd.JsonHttpClient;

public class UpdateClient extends JsonHttpClient {
    public UpdateReply send(UpdateRequest request) {
        UpdateReply response = null;
        // try each base url in turn until one returns a json body
        for (int i = 0; i < UpdateUrls.urls.length; i++) {
            request.setBaseUrl(UpdateUrls.urls[i]);
            response = setHeader(UpdateRequestHelper.getHeaders()).execute(request, UpdateReply.class);
            if (response != null && response.body != null) {
                return response;
            }
        }
        // Holds the last attempt, so it is null or has a null body when every base url failed.
        return response;
    }
}
