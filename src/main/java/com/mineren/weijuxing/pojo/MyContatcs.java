/*
 * Pairs one MyFocusList with one MyGroupList; both fields are package-private and carry no Gson
 * annotations.
 */
package com.mineren.weijuxing.pojo;

public class MyContatcs {
	MyFocusList myFocus;
	MyGroupList myGroup;

	public MyFocusList getMyFocus() {
		return myFocus;
	}

	public void setMyFocus(MyFocusList myFocus) {
		this.myFocus = myFocus;
	}

	public MyGroupList getMyGroup() {
		return myGroup;
	}

	public void setMyGroup(MyGroupList myGroup) {
		this.myGroup = myGroup;
	}
}
