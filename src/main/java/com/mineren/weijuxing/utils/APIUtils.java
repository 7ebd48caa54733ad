package com.mineren.weijuxing.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.github.norvivia.HTTPUtils;
import com.github.norvivia.VolleyListener;

/**
 * 后台接口：每个方法把参数作为 POST 表单发往 BASE?m=模块&a=动作，BASE 取自系统属性 weijuxing.api
 */
public class APIUtils {

	public static String base() {
		return System.getProperty("weijuxing.api", "http://api.starapp.example/api.php");
	}

	private static void post(Context ctx, String m, String a, VolleyListener l, String... kv) {
		final Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		StringRequest request = new StringRequest(Request.Method.POST, base() + "?m=" + m + "&a=" + a, l, l) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
		HTTPUtils.queue(ctx).add(request);
	}

	private static String page(String m, String a, String... kv) {
		StringBuilder sb = new StringBuilder(base()).append("?m=").append(m).append("&a=").append(a);
		try {
			for (int i = 0; i < kv.length; i += 2) {
				sb.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1] == null ? "" : kv[i + 1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	// 账号
	public static void sendCode(Context ctx, String mobile, VolleyListener l) {
		post(ctx, "user", "sendcode", l, "mobile", mobile);
	}

	public static void register(Context ctx, String mobile, String password, String code, VolleyListener l) {
		post(ctx, "user", "register", l, "mobile", mobile, "password", password, "code", code);
	}

	public static void login(Context ctx, String username, String password, VolleyListener l) {
		post(ctx, "user", "login", l, "username", username, "password", password);
	}

	public static void thirdRegister(Context ctx, String username, String nickname, String img, String gender, String registerType, VolleyListener l) {
		post(ctx, "user", "thirdregister", l, "username", username, "nickname", nickname, "img", img, "gender", gender, "register_type", registerType);
	}

	public static void forgetPWD(Context ctx, String mobile, String code, String password, VolleyListener l) {
		post(ctx, "user", "forgetpwd", l, "mobile", mobile, "code", code, "password", password);
	}

	public static void modifyPwd(Context ctx, String username, String password, String newpassword, VolleyListener l) {
		post(ctx, "user", "modifypwd", l, "username", username, "password", password, "newpassword", newpassword);
	}

	public static void modifyUsername(Context ctx, String username, String password, String mobile, String code, VolleyListener l) {
		post(ctx, "user", "modifyusername", l, "username", username, "password", password, "mobile", mobile, "code", code);
	}

	public static void boundPhone(Context ctx, String username, String password, String mobile, String newpassword, String code, VolleyListener l) {
		post(ctx, "user", "boundphone", l, "username", username, "password", password, "mobile", mobile, "newpassword", newpassword, "code", code);
	}

	public static void IsBangdding(Context ctx, String username, String password, VolleyListener l) {
		post(ctx, "user", "isbangdding", l, "username", username, "password", password);
	}

	public static void myInfo(Context ctx, String username, String password, VolleyListener l) {
		post(ctx, "user", "myinfo", l, "username", username, "password", password);
	}

	public static void editUserInfo(Context ctx, String username, String password, String nickname, String gender, String area, String contry, String specialty, String birthday, VolleyListener l) {
		post(ctx, "user", "edituserinfo", l, "username", username, "password", password, "nickname", nickname, "gender", gender, "area", area, "contry", contry, "specialty", specialty, "birthday", birthday);
	}

	public static void getStarInfo(Context ctx, String username, String password, String userId, VolleyListener l) {
		post(ctx, "user", "getstarinfo", l, "username", username, "password", password, "user_id", userId);
	}

	public static void like(Context ctx, String username, String password, String userId, VolleyListener l) {
		post(ctx, "user", "like", l, "username", username, "password", password, "user_id", userId);
	}

	public static void unlike(Context ctx, String username, String password, String userId, VolleyListener l) {
		post(ctx, "user", "unlike", l, "username", username, "password", password, "user_id", userId);
	}

	public static void successShare(Context ctx, String username, String password, VolleyListener l) {
		post(ctx, "user", "successshare", l, "username", username, "password", password);
	}

	public static String getActorHtml(String userId) {
		return page("user", "actorhtml", "user_id", userId);
	}

	// 关注
	public static void getFoucesList(Context ctx, String username, String password, VolleyListener l) {
		post(ctx, "focus", "getfouceslist", l, "username", username, "password", password);
	}

	public static void focus(Context ctx, String username, String password, String userId, VolleyListener l) {
		post(ctx, "focus", "focus", l, "username", username, "password", password, "user_id", userId);
	}

	public static void cancelFocus(Context ctx, String username, String password, String userId, VolleyListener l) {
		post(ctx, "focus", "cancelfocus", l, "username", username, "password", password, "user_id", userId);
	}

	public static void myFocusList(Context ctx, String username, String password, String page, String pagesize, VolleyListener l) {
		post(ctx, "focus", "myfocuslist", l, "username", username, "password", password, "page", page, "pagesize", pagesize);
	}

	public static void myFansList(Context ctx, String username, String password, String page, String pagesize, VolleyListener l) {
		post(ctx, "focus", "myfanslist", l, "username", username, "password", password, "page", page, "pagesize", pagesize);
	}

	public static void apointFocusList(Context ctx, String username, String password, String page, String pagesize, String userId, VolleyListener l) {
		post(ctx, "focus", "apointfocuslist", l, "username", username, "password", password, "page", page, "pagesize", pagesize, "user_id", userId);
	}

	public static void apointFansList(Context ctx, String username, String password, String page, String pagesize, String userId, VolleyListener l) {
		post(ctx, "focus", "apointfanslist", l, "username", username, "password", password, "page", page, "pagesize", pagesize, "user_id", userId);
	}

	public static void myFriendList(Context ctx, String username, String password, String userId, VolleyListener l) {
		post(ctx, "focus", "myfriendlist", l, "username", username, "password", password, "user_id", userId);
	}

	// 公共
	public static void getImgToken(Context ctx, VolleyListener l) {
		post(ctx, "common", "getimgtoken", l);
	}

	public static void getToken(Context ctx, VolleyListener l) {
		post(ctx, "common", "gettoken", l);
	}

	public static void hotSearch(Context ctx, VolleyListener l) {
		post(ctx, "common", "hotsearch", l);
	}

	public static void getReportReason(Context ctx, String username, String password, VolleyListener l) {
		post(ctx, "common", "getreportreason", l, "username", username, "password", password);
	}

	public static void getNotices(Context ctx, String username, String password, VolleyListener l) {
		post(ctx, "common", "getnotices", l, "username", username, "password", password);
	}

	// 首页
	public static void getBanner(Context ctx, String pagesize, String type, VolleyListener l) {
		post(ctx, "index", "getbanner", l, "pagesize", pagesize, "type", type);
	}

	public static void starShow(Context ctx, String page, String pagesize, String gender, String recommend, String username, String password, VolleyListener l) {
		post(ctx, "index", "starshow", l, "page", page, "pagesize", pagesize, "gender", gender, "recommend", recommend, "username", username, "password", password);
	}

	public static void starUser(Context ctx, String page, String pagesize, String username, String password, VolleyListener l) {
		post(ctx, "index", "staruser", l, "page", page, "pagesize", pagesize, "username", username, "password", password);
	}

	public static void hotActor(Context ctx, String username, String password, String page, String pagesize, String type, VolleyListener l) {
		post(ctx, "index", "hotactor", l, "username", username, "password", password, "page", page, "pagesize", pagesize, "type", type);
	}

	// 通告
	public static void starPost(Context ctx, String page, String pagesize, String province, String city, String type, VolleyListener l) {
		post(ctx, "post", "starpost", l, "page", page, "pagesize", pagesize, "province", province, "city", city, "type", type);
	}

	public static void publistNotice(Context ctx, String username, String password, String title, String target, String filmTime, String filmEndTime, String province, String city, String address, String intro, String contectName, String phone, String email, String type, VolleyListener l) {
		post(ctx, "post", "publistnotice", l, "username", username, "password", password, "title", title, "target", target, "film_time", filmTime, "film_end_time", filmEndTime, "province", province, "city", city, "address", address, "intro", intro, "contect_name", contectName, "phone", phone, "email", email, "type", type);
	}

	public static void myPost(Context ctx, String username, String password, String type, String page, String pagesize, VolleyListener l) {
		post(ctx, "post", "mypost", l, "username", username, "password", password, "type", type, "page", page, "pagesize", pagesize);
	}

	public static void delMypost(Context ctx, String username, String password, String postId, VolleyListener l) {
		post(ctx, "post", "delmypost", l, "username", username, "password", password, "post_id", postId);
	}

	public static void getStarAction(Context ctx, String page, String pagesize, String userId, VolleyListener l) {
		post(ctx, "post", "getstaraction", l, "page", page, "pagesize", pagesize, "user_id", userId);
	}

	public static String getNoticeHtml(String username, String password, String postId) {
		return page("post", "noticehtml", "username", username, "password", password, "post_id", postId);
	}

	// 搜索
	public static void search(Context ctx, String username, String password, String keyword, String type, String page, String pagesize, VolleyListener l) {
		post(ctx, "search", "search", l, "username", username, "password", password, "keyword", keyword, "type", type, "page", page, "pagesize", pagesize);
	}

	public static void searchMix(Context ctx, String username, String password, String keyword, String type, VolleyListener l) {
		post(ctx, "search", "searchmix", l, "username", username, "password", password, "keyword", keyword, "type", type);
	}

	// 视频
	public static void getUserVideo(Context ctx, String username, String password, String page, String pagesize, VolleyListener l) {
		post(ctx, "video", "getuservideo", l, "username", username, "password", password, "page", page, "pagesize", pagesize);
	}

	public static void getVideosList(Context ctx, String username, String password, String page, String pagesize, VolleyListener l) {
		post(ctx, "video", "getvideoslist", l, "username", username, "password", password, "page", page, "pagesize", pagesize);
	}

	public static void getMyVideo(Context ctx, String username, String password, String userId, String page, String pagesize, VolleyListener l) {
		post(ctx, "video", "getmyvideo", l, "username", username, "password", password, "user_id", userId, "page", page, "pagesize", pagesize);
	}

	public static void playVideo(Context ctx, String username, String password, String videoId, VolleyListener l) {
		post(ctx, "video", "playvideo", l, "username", username, "password", password, "video_id", videoId);
	}

	public static void addPlayNum(Context ctx, String username, String password, String videoId, VolleyListener l) {
		post(ctx, "video", "addplaynum", l, "username", username, "password", password, "video_id", videoId);
	}

	public static void likeVideos(Context ctx, String username, String password, String videoId, String like, VolleyListener l) {
		post(ctx, "video", "likevideos", l, "username", username, "password", password, "video_id", videoId, "like", like);
	}

	public static void getZanList(Context ctx, String username, String password, String page, String pagesize, VolleyListener l) {
		post(ctx, "video", "getzanlist", l, "username", username, "password", password, "page", page, "pagesize", pagesize);
	}

	// 艺人资料、照片、作品
	public static void actorInfo(Context ctx, String username, String password, VolleyListener l) {
		post(ctx, "actor", "actorinfo", l, "username", username, "password", password);
	}

	public static void tobeActor(Context ctx, String username, String password, String height, String weight, String bloodType, String birthday, String birthplace, String oldname, String specialty, String type, VolleyListener l) {
		post(ctx, "actor", "tobeactor", l, "username", username, "password", password, "height", height, "weight", weight, "blood_type", bloodType, "birthday", birthday, "birthplace", birthplace, "oldname", oldname, "specialty", specialty, "type", type);
	}

	public static void myWork(Context ctx, String username, String password, String page, String pagesize, VolleyListener l) {
		post(ctx, "actor", "mywork", l, "username", username, "password", password, "page", page, "pagesize", pagesize);
	}

	public static void uploadwork(Context ctx, String username, String password, String name, String info, String workTime, VolleyListener l) {
		post(ctx, "actor", "uploadwork", l, "username", username, "password", password, "name", name, "info", info, "work_time", workTime);
	}

	public static void myPhoto(Context ctx, String username, String password, String page, String pagesize, VolleyListener l) {
		post(ctx, "photo", "myphoto", l, "username", username, "password", password, "page", page, "pagesize", pagesize);
	}

	public static void otherPhoto(Context ctx, String userId, String page, String pagesize, VolleyListener l) {
		post(ctx, "photo", "otherphoto", l, "user_id", userId, "page", page, "pagesize", pagesize);
	}

	public static void deletePhoto(Context ctx, String username, String password, String picId, VolleyListener l) {
		post(ctx, "photo", "deletephoto", l, "username", username, "password", password, "pic_id", picId);
	}

	// 群组
	public static void myGroup(Context ctx, String username, String password, String page, String pagesize, VolleyListener l) {
		post(ctx, "group", "mygroup", l, "username", username, "password", password, "page", page, "pagesize", pagesize);
	}

	public static void actor_group(Context ctx, String username, String password, String userId, String page, String pagesize, VolleyListener l) {
		post(ctx, "group", "actor_group", l, "username", username, "password", password, "user_id", userId, "page", page, "pagesize", pagesize);
	}

	public static void createGroup(Context ctx, String username, String password, VolleyListener l) {
		post(ctx, "group", "creategroup", l, "username", username, "password", password);
	}

	public static void editGroup(Context ctx, String username, String password, String name, String intro, String notice, String groupId, VolleyListener l) {
		post(ctx, "group", "editgroup", l, "username", username, "password", password, "name", name, "intro", intro, "notice", notice, "group_id", groupId);
	}

	public static void groupInfo(Context ctx, String username, String password, String groupId, VolleyListener l) {
		post(ctx, "group", "groupinfo", l, "username", username, "password", password, "group_id", groupId);
	}

	public static void dissGroup(Context ctx, String username, String password, String groupId, VolleyListener l) {
		post(ctx, "group", "dissgroup", l, "username", username, "password", password, "group_id", groupId);
	}

	public static void quitGroup(Context ctx, String username, String password, String groupId, VolleyListener l) {
		post(ctx, "group", "quitgroup", l, "username", username, "password", password, "group_id", groupId);
	}

	public static void joinGroup(Context ctx, String username, String password, String groupId, VolleyListener l) {
		post(ctx, "group", "joingroup", l, "username", username, "password", password, "group_id", groupId);
	}

	public static void agreeJoin(Context ctx, String username, String password, String userId, String groupId, VolleyListener l) {
		post(ctx, "group", "agreejoin", l, "username", username, "password", password, "user_id", userId, "group_id", groupId);
	}

	public static void refuseGroup(Context ctx, String username, String password, String userId, String groupId, VolleyListener l) {
		post(ctx, "group", "refusegroup", l, "username", username, "password", password, "user_id", userId, "group_id", groupId);
	}

	public static void inviteGroup(Context ctx, String username, String password, String groupId, String userIds, VolleyListener l) {
		post(ctx, "group", "invitegroup", l, "username", username, "password", password, "group_id", groupId, "user_ids", userIds);
	}

	public static void kick_group(Context ctx, String username, String password, String groupId, String userId, VolleyListener l) {
		post(ctx, "group", "kick_group", l, "username", username, "password", password, "group_id", groupId, "user_id", userId);
	}

	public static void modifyGroupNickname(Context ctx, String username, String password, String nickname, String groupId, VolleyListener l) {
		post(ctx, "group", "modifygroupnickname", l, "username", username, "password", password, "nickname", nickname, "group_id", groupId);
	}

	// 积分商城、订单、地址
	public static void duiHuan(Context ctx, String username, String password, String page, String pagesize, VolleyListener l) {
		post(ctx, "shop", "duihuan", l, "username", username, "password", password, "page", page, "pagesize", pagesize);
	}

	public static void goodsDetail(Context ctx, String username, String password, String goodsId, VolleyListener l) {
		post(ctx, "shop", "goodsdetail", l, "username", username, "password", password, "goods_id", goodsId);
	}

	public static void order(Context ctx, String username, String password, String goodsId, String point, String addrId, VolleyListener l) {
		post(ctx, "shop", "order", l, "username", username, "password", password, "goods_id", goodsId, "point", point, "addr_id", addrId);
	}

	public static void myOrder(Context ctx, String username, String password, String page, String pagesize, VolleyListener l) {
		post(ctx, "shop", "myorder", l, "username", username, "password", password, "page", page, "pagesize", pagesize);
	}

	public static void cancelOrder(Context ctx, String username, String password, String orderId, VolleyListener l) {
		post(ctx, "shop", "cancelorder", l, "username", username, "password", password, "order_id", orderId);
	}

	public static void delOrder(Context ctx, String username, String password, String orderId, VolleyListener l) {
		post(ctx, "shop", "delorder", l, "username", username, "password", password, "order_id", orderId);
	}

	public static void reciveGoods(Context ctx, String username, String password, String orderId, VolleyListener l) {
		post(ctx, "shop", "recivegoods", l, "username", username, "password", password, "order_id", orderId);
	}

	public static void taskList(Context ctx, String username, String password, VolleyListener l) {
		post(ctx, "shop", "tasklist", l, "username", username, "password", password);
	}

	public static void addrManager(Context ctx, String username, String password, String addrId, String page, String pagesize, VolleyListener l) {
		post(ctx, "shop", "addrmanager", l, "username", username, "password", password, "addr_id", addrId, "page", page, "pagesize", pagesize);
	}

	public static void modifyDddr(Context ctx, String username, String password, String area, String addrId, String addr, String phone, String name, VolleyListener l) {
		post(ctx, "shop", "modifydddr", l, "username", username, "password", password, "area", area, "addr_id", addrId, "addr", addr, "phone", phone, "name", name);
	}

	public static void deleteAddr(Context ctx, String username, String password, String addrId, VolleyListener l) {
		post(ctx, "shop", "deleteaddr", l, "username", username, "password", password, "addr_id", addrId);
	}

	// 发现：投票、中奖公告
	public static void starFound(Context ctx, String page, String pagesize, VolleyListener l) {
		post(ctx, "found", "starfound", l, "page", page, "pagesize", pagesize);
	}

	public static void sysNotice(Context ctx, String username, String password, String page, VolleyListener l) {
		post(ctx, "found", "sysnotice", l, "username", username, "password", password, "page", page);
	}

	public static String getVoteHtml(String username, String password, String postId) {
		return page("found", "votehtml", "username", username, "password", password, "post_id", postId);
	}

	// 消息
	public static void getHistoryNews(Context ctx, String username, String password, String page, String pagesize, VolleyListener l) {
		post(ctx, "message", "gethistorynews", l, "username", username, "password", password, "page", page, "pagesize", pagesize);
	}

	public static void clearNum(Context ctx, String username, String password, VolleyListener l) {
		post(ctx, "message", "clearnum", l, "username", username, "password", password);
	}

	// 黑名单、举报
	public static void defriend(Context ctx, String userId, String toUserId, VolleyListener l) {
		post(ctx, "black", "defriend", l, "user_id", userId, "to_user_id", toUserId);
	}

	public static void delBlackList(Context ctx, String userId, String toUserId, VolleyListener l) {
		post(ctx, "black", "delblacklist", l, "user_id", userId, "to_user_id", toUserId);
	}

	public static void getBlackList(Context ctx, String userId, String page, String pagesize, VolleyListener l) {
		post(ctx, "black", "getblacklist", l, "user_id", userId, "page", page, "pagesize", pagesize);
	}

	public static void report(Context ctx, String userId, String toUserId, String reportType, String reportContent, String inblack, String reportId, VolleyListener l) {
		post(ctx, "black", "report", l, "user_id", userId, "to_user_id", toUserId, "report_type", reportType, "report_content", reportContent, "inblack", inblack, "report_id", reportId);
	}
}
