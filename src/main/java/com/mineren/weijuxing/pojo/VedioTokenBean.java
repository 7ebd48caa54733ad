/*
 * Holds one qiniutoken string, as a public field and through accessors.
 */
package com.mineren.weijuxing.pojo;

public class VedioTokenBean {
	public String qiniutoken;	

	public String getQiniutoken() {
		return qiniutoken;
	}

	public void setQiniutoken(String qiniutoken) {
		this.qiniutoken = qiniutoken;
	}

	
}
