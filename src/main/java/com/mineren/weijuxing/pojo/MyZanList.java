/*
 * Groups one ZanUserInfo, one ZanMyVedio and a list of ZanUserVedio entries in public fields with
 * accessors; getListType returns the ArrayList type for Gson.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyZanList {
    public ZanUserInfo userinfo;

    public ZanUserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(ZanUserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public ZanMyVedio getMyvideo() {
        return myvideo;
    }

    public void setMyvideo(ZanMyVedio myvideo) {
        this.myvideo = myvideo;
    }

    public List<ZanUserVedio> getUservideo() {
        return uservideo;
    }

    public void setUservideo(List<ZanUserVedio> uservideo) {
        this.uservideo = uservideo;
    }

    public ZanMyVedio myvideo;
    /**
     * Starts as an empty list, so a new instance, or JSON decoded by Gson without a uservideo key,
     * gives an empty list rather than null.
     */
    public List<ZanUserVedio> uservideo=new ArrayList<ZanUserVedio>();


    public static Type getListType() {
        return new TypeToken<ArrayList<MyZanList>>() {
        }.getType();
    }
}
