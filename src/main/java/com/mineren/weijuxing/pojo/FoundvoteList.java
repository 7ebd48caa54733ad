/*
 * Holds one entry of a list that Gson fills from JSON. Its five String fields match the JSON keys
 * exactly, so no SerializedName mapping is needed. Callers pass getListType to Gson to get a typed
 * ArrayList of these entries.
 */
package com.mineren.weijuxing.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FoundvoteList {
    @Expose
    private String add_time;
    @Expose
    private String img;
    @Expose
    private String intro;
    @Expose
    private String star_vote_id;
    @Expose
    private String votename;

    public String getStar_vote_id() {
        return star_vote_id;
    }

    public void setStar_vote_id(String star_vote_id) {
        this.star_vote_id = star_vote_id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getVotename() {
        return votename;
    }

    public void setVotename(String votename) {
        this.votename = votename;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic argument that erasure would drop, so Gson
     * builds FoundvoteList elements instead of generic maps.
     */
    public static Type getListType() {
        return new TypeToken<ArrayList<FoundvoteList>>() {
        }
                .getType();
    }


}
