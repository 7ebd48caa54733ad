/*
 * Holds one post_id string, readable as a public field or through accessors.
 */
package com.mineren.weijuxing.pojo;

/**
 * 发表动态成功 后获取动态id
 *
 */
public class PostIdBean {
	public String post_id;

	public String getPost_id() {
		return post_id;
	}

	public void setPost_id(String post_id) {
		this.post_id = post_id;
	}

	
}
