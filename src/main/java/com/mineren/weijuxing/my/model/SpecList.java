/*
 * Gson model for one second-level spec value, held as a nested entry of the spec List model.
 */
package com.mineren.weijuxing.my.model;

import com.google.gson.annotations.Expose;

public class SpecList {

    @Expose
    private String spectwo;

    /**
     * 
     * @return
     *     The specTwo
     */
    public String getSpecTwo() {
        return spectwo;
    }

    /**
     * 
     * @param specTwo
     *     The spectwo
     */
    public void setSpecTwo(String specTwo) {
        this.spectwo = specTwo;
    }

}
