/*
 * Resolves chat users from the contact list held by the SDK helper singleton and falls back to a
 * new User for unknown names. It also saves users back through the same helper.
 */
package com.mineren.weijuxing.hxutils;

import android.text.TextUtils;
import android.widget.TextView;

import com.mineren.weijuxing.applib.DemoHXSDKHelper;
import com.mineren.weijuxing.applib.controller.HXSDKHelper;
import com.mineren.weijuxing.domain.User;

public class UserUtils {
    /**
     * 根据username获取相应user
     * @param username
     * @return
     */
    public static User getUserInfo(String username){
    	// The cast assumes the singleton is a DemoHXSDKHelper; any other helper type would throw
    	// ClassCastException.
    	User user = ((DemoHXSDKHelper)HXSDKHelper.getInstance()).getContactList().get(username);
    	if(user == null){
    		user = new User(username);
    	}
            
    	//没有昵称时用username填充
    	if(user != null && TextUtils.isEmpty(user.getNick())){
    		user.setNick(username);
    	}
    	return user;
    }
    
    /**
     * 设置用户昵称
     * @param userId
     * @param text
     * @param textView
     */
    public static void setUserNick(String userId, String text,TextView textView ){
        getUserInfo(userId);
        // A null text leaves the TextView's current content as it is.
        if(text  != null){
        	textView.setText(text);
        }
        
    }
    
    /**
     * 从环信获取用户信息保存本地
     */
    public static void saveUserInfo(User user) {
    	// Users without a username are skipped, since the username is their identity in the
    	// contact list.
    	if(user != null && user.getUsername()!=null){
    		((DemoHXSDKHelper)HXSDKHelper.getInstance()).saveContact(user);
    	}
    }
   

}
