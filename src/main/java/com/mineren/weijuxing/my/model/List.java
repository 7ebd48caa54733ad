/*
 * Gson model for one first-level spec value (specone) with its nested second-level entries, plus a
 * TypeToken helper for parsing a JSON array of these.
 */
package com.mineren.weijuxing.my.model;

import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class List {

    @Expose
    private String specone;
    @Expose
    private java.util.List<SpecList> speclist = new ArrayList<SpecList>();

    /**
     * 
     * @return
     *     The specOne
     */
    public String getSpecOne() {
        return specone;
    }

    /**
     * 
     * @param specOne
     *     The specone
     */
    public void setSpecOne(String specOne) {
        this.specone = specOne;
    }

    /**
     * 
     * @return
     *     The specList
     */
    public java.util.List<SpecList> getSpecList() {
        return speclist;
    }

    /**
     * 
     * @param specList
     *     The speclist
     */
    public void setSpecList(java.util.List<SpecList> specList) {
        this.speclist = specList;
    }

    /**
     * Gson cannot read a generic element type from ArrayList.class, so an anonymous TypeToken
     * subclass captures ArrayList<List>. Here List means this class, not java.util.List.
     */
    public static Type getListType(){
        Type type = new TypeToken<ArrayList<List>>(){}.getType();
        return type;
    }

}
