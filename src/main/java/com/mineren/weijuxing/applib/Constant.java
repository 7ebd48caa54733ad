/*
 * Shared string keys and recording defaults used across the app: message attribute names,
 * identifiers for the fixed contact-list entries, and video capture settings such as a duration
 * limit of 180 and a bitrate of 2000000.
 */
package com.mineren.weijuxing.applib;

import com.mineren.weijuxing.utils.FileUtil;

public class Constant {

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";

    public static final String ACCOUNT_REMOVED = "account_removed";

    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

    public static int DEFAULT_DURATION_LIMIT = 180;
    public static int DEFAULT_BITRATE = 2000000;//视频质量
    /**
     * Computed once when the class is first loaded, so every recording reuses this path unless the
     * non-final field is reassigned.
     */
    public static String VIDEOPATH = FileUtil.newOutgoingFilePath();//视频保存路径
    /**
     * Appends .jpg to the video path so the thumbnail sits beside the video; fixed at class load,
     * it does not follow later changes to VIDEOPATH.
     */
    public static String THUMBPATH = VIDEOPATH+".jpg";//图片保存路径
    public static String WATER_MARK_PATH = "assets://Qupai/watermark/qupai-logo.png";//水印图片路径

    public static int RECORDE_SHOW = 10001;

    public static final String PREF_VIDEO_EXIST_USER = "Qupai_has_video_exist_in_user_list_pref";
}
