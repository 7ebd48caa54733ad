package com.telnenor.mobile.csdk.umupdate.b;

import com.telnenor.mobile.csdk.umupdate.a.j_2;

import u.upd.g_2;

public class b_2 extends g_2 {
    public f_2 a(e_2 request) {
        f_2 response = null;
        // try each base url in turn until one returns a json body
        for (int i = 0; i < a_2.c.length; i++) {
            request.setBaseUrl(a_2.c[i]);
            response = setHeader(j_2.a()).execute(request, f_2.class);
            if (response != null && response.b != null) {
                return response;
            }
        }
        // Holds the last attempt, so it is null or has a null body when every base url failed.
        return response;
    }
}
