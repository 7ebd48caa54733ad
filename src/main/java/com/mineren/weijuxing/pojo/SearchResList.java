/*
 * Collects search results as three count strings and three result lists of SearchUserList,
 * PostInfo and SearchVedioInfo entries. All are public fields with accessors. getListType gives
 * Gson the ArrayList type for an array of these results.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchResList {
    public String getVideocount() {
        return videocount;
    }

    public void setVideocount(String videocount) {
        this.videocount = videocount;
    }

    public String getUsercount() {
        return usercount;
    }

    public void setUsercount(String usercount) {
        this.usercount = usercount;
    }

    public String getPostcount() {
        return postcount;
    }

    public void setPostcount(String postcount) {
        this.postcount = postcount;
    }
    /**
     * The counts are Strings, and nothing here ties them to the sizes of the matching lists.
     */
    public String usercount;
    public String postcount;

    public List<SearchUserList> getUsertotal() {
        return usertotal;
    }

    public void setUsertotal(List<SearchUserList> usertotal) {
        this.usertotal = usertotal;
    }

    public String videocount;
    /**
     * Each list starts empty, so a fresh instance, or JSON without that key decoded by Gson,
     * returns an empty list instead of null.
     */
    public List<SearchUserList> usertotal=new ArrayList<SearchUserList>();
    public List<PostInfo> posttotal=new ArrayList<PostInfo>();

    public List<SearchVedioInfo> getVideototal() {
        return videototal;
    }

    public List<PostInfo> getPosttotal() {
        return posttotal;
    }

    public void setPosttotal(List<PostInfo> posttotal) {
        this.posttotal = posttotal;
    }

    public void setVideototal(List<SearchVedioInfo> videototal) {
        this.videototal = videototal;
    }

    public List<SearchVedioInfo> videototal=new ArrayList<SearchVedioInfo>();

    public static Type getListType() {
        return new TypeToken<ArrayList<SearchResList>>() {
        }.getType();
    }
}
