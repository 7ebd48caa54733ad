/*
 * Serializable holder for one message: id, title, description and push time, all kept as strings,
 * with a TypeToken helper for parsing JSON arrays.
 */
package com.mineren.weijuxing.my.model;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Serializable lets an instance be put into an Intent extra or a Bundle.
 */
public class MessageInfo implements Serializable {
	public String jg_id;
	public String jg_title;
	public String jg_description;
	public String jg_push_time;

	public String getJg_id() {
		return jg_id;
	}

	public void setJg_id(String jg_id) {
		this.jg_id = jg_id;
	}

	public String getJg_title() {
		return jg_title;
	}

	public void setJg_title(String jg_title) {
		this.jg_title = jg_title;
	}

	public String getJg_description() {
		return jg_description;
	}

	public void setJg_description(String jg_description) {
		this.jg_description = jg_description;
	}

	public String getJg_push_time() {
		return jg_push_time;
	}

	public void setJg_push_time(String jg_push_time) {
		this.jg_push_time = jg_push_time;
	}

	/**
	 * Returns the generic type ArrayList<MessageInfo> that Gson needs to parse a JSON array of
	 * messages.
	 */
	public static Type getListType() {
		Type type = new TypeToken<ArrayList<MessageInfo>>() {
		}.getType();
		return type;
	}

}
