/*
 * Reads and writes app settings and login data through two SharedPreferences files opened once
 * when the class loads. The "info" file holds credentials, user data and notification settings,
 * and the "isThrid" file holds the third-party login flag. Each setter opens an editor, writes one
 * key (two for savePasswordAndUsername) and commits, and each getter returns a fixed default when
 * its key is absent. The static block needs MyApplication.application to be set before the class
 * is first used, or opening the files throws a NullPointerException.
 */
package com.mineren.weijuxing.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.mineren.weijuxing.application.MyApplication;
import com.mineren.weijuxing.pojo.MyInfo;
import com.mineren.weijuxing.util.CommonUtil;

/**
 * SharedPreferences 帮助类
 * 
 */
public class SharePrefrenUtil {

	static Context context;
	/**
	 * File name of the main preferences; changing it would leave values saved earlier behind in
	 * the old file.
	 */
	public static String SAVEINFO = "info";
	 static SharedPreferences preferences;
	static SharedPreferences  isThridLogin;
	
	static {
		// Runs once, on first use of the class.
		context = MyApplication.application;
		preferences = context.getSharedPreferences(SAVEINFO,Context.MODE_PRIVATE);
		isThridLogin=context.getSharedPreferences("isThrid", Context.MODE_APPEND);
	}

	  public static void savePassword(String pwd){
  	  Editor edit = preferences.edit();
  	  edit.putString("password", pwd);
  	  // commit writes to storage synchronously on the calling thread, and its boolean result is
  	  // ignored.
  	  edit.commit();
     }
	
	   public static void saveUsername(String username){
	     	  Editor edit = preferences.edit();
	     	  edit.putString("username", username);
	     	  edit.commit();
	        }
	   
	   public static void saveShowFrist(boolean isFrist){
		   Editor edit = preferences.edit();
		   edit.putBoolean("isFrist", isFrist);
		   edit.commit();
	   }
	   
	/**
	 * Both values go into one commit, so they are stored together or not at all.
	 */
	public static void savePasswordAndUsername(String username, String pwd) {
		Editor edit = preferences.edit();
		edit.putString("password", pwd);
		edit.putString("username", username);
		edit.commit();
	}

	  public static void saveUserId(String userid){
		  Editor editor = preferences.edit();
		  editor.putString("userid",userid);
		  editor.commit();
		
	  }
	  public static void saveLogininfo(boolean isThrid){
		        Editor editor = isThridLogin.edit();
	  	        editor.putBoolean("isThrid",isThrid);
	  	  	    editor.commit();
	                }
	  
       public static String getPassword(){
    	   // Returns "" when no password was saved, so callers check for an empty string, not
    	   // null.
    	   String password = preferences.getString("password", "");
    	   return password;
   	  }
       
       public static String getUserId(){
    	   String password = preferences.getString("userid","");
    	   return password;
      }
      
      public static boolean getLoginInfo(){
    	 boolean isThrid = isThridLogin.getBoolean("isThrid", false);
   	     return isThrid;
	                }
   	  
   	  public static String getUsername(){
   		  String username = preferences.getString("username", "");
     	  return username;
   		  
   	  }
	  
      public static void setIsLogin(boolean isLogin){
    	  Editor edit = preferences.edit();
    	  edit.putBoolean("is_login", isLogin);
    	  edit.commit();
      }
      
      public static boolean getIsLogin(){
    	boolean login =  preferences.getBoolean("is_login", false);
    	return login;
      }

      /**
       * Null or empty input is ignored, and the user string stored before stays.
       */
      public static void saveUserInfo(String info){
    	  if (!TextUtils.isEmpty(info)) {
    		  Editor edit = preferences.edit();
        	  edit.putString("user",info);
        	  edit.commit();
		}    	 
      }
      
      public static MyInfo getUserInfo(){
    	  
    	  // Defaults to null, and Gson returns null for a null string, so this method returns null
    	  // before any saveUserInfo; malformed JSON throws JsonSyntaxException.
    	  String userStr = preferences.getString("user", null);
    	 
    	  MyInfo userInfo = CommonUtil.getGson().fromJson(userStr,MyInfo.class);
	
		return userInfo;
    	  
      }

      public static void saveNewInfoNotif(boolean flag) {
    	  Editor edit = preferences.edit();
    	  edit.putBoolean("newInfoNotif",flag);
    	  edit.commit();
      }
      
      /**
       * The four new-info flags default to true, so they are on until turned off explicitly.
       */
      public static boolean getNewInfoNotif() {
    	  return preferences.getBoolean("newInfoNotif",true);
      }
      
      public static void saveNewInfoNotifSound(boolean flag) {
    	  Editor edit = preferences.edit();
    	  edit.putBoolean("newInfoNotifSound",flag);
    	  edit.commit();
      }
      
      public static boolean getNewInfoNotifSound() {
    	  return preferences.getBoolean("newInfoNotifSound",true);
      }
      
      public static void saveNewInfoNotifVit(boolean flag) {
    	  Editor edit = preferences.edit();
    	  edit.putBoolean("newInfoNotifVit",flag);
    	  edit.commit();
      }
      
      public static boolean getNewInfoNotifVit() {
    	  return preferences.getBoolean("newInfoNotifVit",true);
      }
      
      public static void saveNewInfoNotifALL(boolean flag) {
    	  Editor edit = preferences.edit();
    	  edit.putBoolean("newInfoNotifALL",flag);
    	  edit.commit();
      }
      
      public static boolean getNewInfoNotifALL() {
    	  return preferences.getBoolean("newInfoNotifALL",true);
      }
      
      public static boolean getNotifNotDisturb() {
    	  // A boolean stored under the key "notDisturbStartTime", which is separate from the int
    	  // key "notifNotDisturbStartTime" below; both keys must stay as they are to read values
    	  // written earlier.
    	  return preferences.getBoolean("notDisturbStartTime",false);
      }
      
      public static void saveNotifNotDisturb(boolean flag) {
    	  Editor edit = preferences.edit();
    	  edit.putBoolean("notDisturbStartTime",flag);
    	  edit.commit();
      } 
      
      /**
       * The start time defaults to 0 and the end time below to 360 when nothing has been saved.
       */
      public static int getNotifNotDisturbStartTime() {
    	  return preferences.getInt("notifNotDisturbStartTime",0);
      }
      
      public static void saveNotifNotDisturbStartTime(int flag) {
    	  Editor edit = preferences.edit();
    	  edit.putInt("notifNotDisturbStartTime", flag);
    	  edit.commit();
      }
      
      public static int getNotifNotDisturbEndTime() {
    	  return preferences.getInt("notifNotDisturbEndTime",360);
      }
      
      public static void saveNotifNotDisturbEndTime(int flag) {
    	  Editor edit = preferences.edit();
    	  edit.putInt("notifNotDisturbEndTime", flag);
    	  edit.commit();
      }
      
        public static boolean getShowMyReminder(){
    	  // The reminder flags default to false, so reminders stay hidden until set to true.
    	  return preferences.getBoolean("ShowMyReminder",false);
      }
      
      public static void setShowMyReminder(boolean flag)
      {
    	  Editor edit = preferences.edit();
    	  edit.putBoolean("ShowMyReminder",flag);
		  edit.commit();
      }
      public static boolean getShowFansReminder()
      {
    	  return preferences.getBoolean("ShowFansReminder",false);
      } 
      
      public static void setShowFansReminder(boolean flag)
      {
    	  Editor edit = preferences.edit();
    	  edit.putBoolean("ShowFansReminder",flag);
		  edit.commit();
      }
      
      public static void setShowLikesReminder(boolean flag)
      {
    	  Editor edit = preferences.edit();
    	  edit.putBoolean("ShowLikesReminder",flag);
		  edit.commit();
      }
      public static boolean getShowLikesReminder()
      {
    	  return preferences.getBoolean("ShowLikesReminder",false);
      } 
     public static boolean getIsFrist(){
   	       // Pairs with saveShowFrist under the key "isFrist"; a fresh install reads true until
   	       // saveShowFrist(false) is called.
   	       return preferences.getBoolean("isFrist", true);
   	   }

}
