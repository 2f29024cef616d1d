/*
 * Persists the app's small settings and per-user state through Android SharedPreferences, as
 * static get/set pairs spread over several named preference files. "user_info" holds the logged-in
 * account, the evaluation results, cached question types and push data; "beisuxuetangPreferences"
 * holds the Login, jump, AgainLogin and UPDATE flags; "aidiandutask" holds the task flag and day;
 * the timers, counters, VIP flag and book list each sit in a file of their own. saveUserInfonew
 * wipes "user_info" at each login and rewrites it from a server user bean, keeping the channel, so
 * values in other files survive it. isLogin2 combines flags from two files into a status code, two
 * lists are stored as Gson JSON, and one static field caches the "ProConfig" file for the generic
 * boolean helpers.
 */
package com.jalririo.yingyudiandu.utils.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalririo.yingyudiandu.bean.UserInfoBean;
import com.jalririo.yingyudiandu.home.bean.HomeBaseBean;
import com.jalririo.yingyudiandu.iflytek.bean.QuestionType;
import com.jalririo.yingyudiandu.utils.LogU;
import com.jalririo.yingyudiandu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members, so callers use it without an instance; each call opens its preference
 * file by name through the given Context.
 */
public class SharepUtils {
	private static final String TAG = "SharepUtils";
	/**
	 * Shared cache for the "ProConfig" file, filled on the first getBoolean or setBoolean call and
	 * reused for the life of the process, whatever Context later calls pass.
	 */
	private static SharedPreferences mSharePreferences;
	/**
	 * File name used only by the cached getSharedPreferences helper, so getBoolean and setBoolean
	 * never touch "user_info" or the other named files.
	 */
	private static final String NAME = "ProConfig";
	/**
	 * The key strings are the names written on disk; changing one makes values stored under the
	 * old name unreadable, and getters then return their defaults.
	 */
	public static final String ISCEPING="isceping";
	public static final String ISCEPINGISBUY="iscepingbuy";
	private static final String CEPING="IfiytekCeping";
	private static final String CHANNEL="channel";
	private static final String COURSE_COVER="coursecover";
	private static final String COURSE_COVERNAME="coursecovername";
	private static final String TITLE="title";
	public static final String Title="Title";
	public static final String ROMPT="rompt";
	private static final String JPUSHURL = "jpushurl";

	/**
	 * Writes to "user_info", so the stored value is wiped by the clear in saveUserInfonew or
	 * clearUserInfo; getJpshUrl reads it back.
	 */
	public static void setJpshUrl(Context context,String jpushurl) {
		SharedPreferences.Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(JPUSHURL, jpushurl);
		editor.commit();
	}

	private static final String JPUSHKIND = "jpushkind";

	/**
	 * Same file and same loss on clear as setJpshUrl; getJpshKind reads this key back.
	 */
	public static void setJpshKind(Context context,String jpushkind) {
		SharedPreferences.Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(JPUSHKIND, jpushkind);
		editor.commit();
	}

	//保存阿里云token  model ali_appkey
	private static final String AiliYunToken = "token";
	private static final String AiliYunModel = "model_id";
	private static final String AiliYunAppkey = "ali_appkey";

	/**
	 * All three values go into "user_info_ali" in one editor and one commit, so they are saved
	 * together and are not removed when "user_info" is cleared at login or logout.
	 */
	public static void setAli_tokenAndModel(Context context,String tokenstr,String modelstr,String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences("user_info_ali", Context.MODE_PRIVATE).edit();
		editor.putString(AiliYunToken, tokenstr);
		editor.putString(AiliYunModel, modelstr);
		editor.putString(AiliYunAppkey, key);
		editor.commit();
	}

	public static final String INTERGRAL="integral";
	/**
	 * apply() updates the in-memory copy at once and writes to disk in the background;
	 * saveUserInfonew later overwrites this key from the user bean.
	 */
	public static void setINTERGRAL(Context context, String intergral) {
		SharedPreferences.Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(INTERGRAL, intergral);
		editor.apply();
	}
	/**
	 * Returns null for a null Context and "" when no value has been stored.
	 */
	public static String getINTERGRAL(Context context) {
		if(context==null) return null;
		SharedPreferences sharedPrefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(INTERGRAL, "");
	}

	//获取token
	public static String getAli_token(Context context) {
		// Null Context gives null; a missing token gives "", so callers must treat both as "no
		// token".
		if(context==null) return null;
		SharedPreferences sharedPrefs = context.getSharedPreferences("user_info_ali", Context.MODE_PRIVATE);
		return sharedPrefs.getString(AiliYunToken, "");
	}
	/**
	 * Reads the key saved as the third argument of setAli_tokenAndModel; "" until that has run.
	 */
	public static String getAli_Appkey(Context context) {
		if(context==null) return null;
		SharedPreferences sharedPrefs = context.getSharedPreferences("user_info_ali", Context.MODE_PRIVATE);
		return sharedPrefs.getString(AiliYunAppkey, "");
	}
	//获取model
	public static String getAli_model(Context context) {
		// Returns the model id saved by setAli_tokenAndModel, or "" if it was never saved.
		if(context==null) return null;
		SharedPreferences sharedPrefs = context.getSharedPreferences("user_info_ali", Context.MODE_PRIVATE);
		return sharedPrefs.getString(AiliYunModel, "");
	}


	public static final String BASEURL="baseurl";
	/**
	 * Stored in "user_info", so a login through saveUserInfonew resets this to "" until setBaseurl
	 * runs again.
	 */
	public static String getBaseurl(Context context) {
		if(context==null) return null;
		SharedPreferences sharedPrefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(BASEURL, "");
	}
	/**
	 * commit() writes synchronously, so a getBaseurl on any thread right after this sees the new
	 * value.
	 */
	public static void setBaseurl(Context context, String baseurl) {
		SharedPreferences.Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(BASEURL, baseurl);
		editor.commit();
	}

	/**
	 * Sets the "jump" flag that isjump reads and that makes isLogin2 return "1" regardless of the
	 * other flags.
	 */
	public static void savejump(Context context) {
		if(context==null) return;
		SharedPreferences preferences = context.getSharedPreferences(
				"beisuxuetangPreferences", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("jump", true);
			editor.commit();
		}
	}
	public static final String MSGSCORE = "msgscore";

	/**
	 * Kept in "user_info", so it does not survive saveUserInfonew or clearUserInfo.
	 */
	public static void setmsgscore(Context context, String msgscore) {
		SharedPreferences.Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(MSGSCORE, msgscore);
		editor.commit();
	}

	/**
	 * Sets "UPDATE" true in "beisuxuetangPreferences"; deleUPDATE writes false instead of removing
	 * the key, and both states are kept across logins.
	 */
	public static void saveUPDATE(Context context) {
		if(context==null) return;
		SharedPreferences preferences = context.getSharedPreferences(
				"beisuxuetangPreferences", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("UPDATE", true);
			editor.commit();
		}
	}

	/**
	 * Reads the same "Login" flag as isLogin; a never-written flag reads as false.
	 */
	public static boolean IsLogin(Context context) {
		if(context==null) return false;
		SharedPreferences sharedPrefs = context
				.getSharedPreferences("beisuxuetangPreferences",
						Context.MODE_PRIVATE);
		return sharedPrefs.getBoolean("Login", false);
	}

	/**
	 * Writes false rather than removing the key; a reader with default false cannot tell the two
	 * apart.
	 */
	public static void deleUPDATE(Context context) {
		if(context==null) return;
		SharedPreferences preferences = context.getSharedPreferences(
				"beisuxuetangPreferences", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("UPDATE", false);
			editor.commit();
		}
	}


	public static final String DAY="day";
	/**
	 * No null guard: a null Context throws here. The value lives in "aidiandutask" next to the
	 * TASK flag, so user_info clears leave it alone.
	 */
	public static String getDAY(Context context) {
		SharedPreferences sharedPrefs = context
				.getSharedPreferences("aidiandutask",Context.MODE_PRIVATE);
		return sharedPrefs.getString(DAY, "");
	}
	/**
	 * Stored as a caller-formatted string; comparisons against it are up to the caller.
	 */
	public static void setDAY(Context context,String day){
		SharedPreferences.Editor editor = context.getSharedPreferences("aidiandutask", Context.MODE_PRIVATE).edit();
		editor.putString(DAY, day);
		editor.commit();
	}
	public static final String USER_AVATAR = "avatar";
	/**
	 * Also written by saveUserInfonew from the bean's avatar; getAvatar reads this key.
	 */
	public static void setUSER_AVATAR(Context context, String avatar) {
		SharedPreferences.Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(USER_AVATAR, avatar);
		editor.apply();
	}
	/**
	 * Payment type key in "user_info"; a login clears it, so getPaytype returns "" until
	 * setPaytype runs again.
	 */
	private static final String PAYTYPE = "paytype";
	public static final String LASTTIME = "last_time";
	public static final String lOGINTIME = "login_time";
	public static final String CREATETIME = "create_time";
	public static final String Invite_code = "Invite_code";
	public static final String TOKENID = "tokenid";
	public static final String REGSOURCE = "regsource";
	public static final String REGCHANNEL = "regchannel";
	public static final String MONEY = "money";
	public static final String ORIGINAVATAR = "originavatar";
	public static final String GRADENAME = "gradename";

	public static final String LEVEL = "level";
	public static final String LGRADE= "lgrade";
	private static final String BID="bid";
	public static final String AddressCode="addresscode";
	private static final String Evaluation_Num="evaluation_num";
	private static final String Evaluation_DEIFEN_1="evaluation_deifen_1";
	private static final String Evaluation_IS_DATI="evaluation_is_dati";
	private static final String Evaluation_Jieguo_1="evaluation_jieguo_1";
	public static final String QRCODE = "qrcode";

	//保存用户的信息，清除上次登录的信息
	public static void saveUserInfonew(Context mContext, UserInfoBean.DataBean user) {
		// Opens one editor so the clear and all puts below land in a single commit.
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		// Read before clear() because the clear would otherwise drop the stored channel; it is put
		// back on the next line.
		String channel = getCHANNEL(mContext);

		// Removes every key in "user_info", including evaluation results, cached question types,
		// BID, PAYTYPE and push data; phone, password, VIP and the "beisuxuetangPreferences" flags
		// are in other files and survive.
		editor.clear();
		editor.putString(CHANNEL, channel);

		// With SharedPreferences.Editor a null value passed to putString removes the key, so a
		// bean field that is null reads back later as "".
		editor.putString(USER_ID, user.getUid());
		editor.putString(USER_SEX, user.getSex());
		editor.putString(USER_AGE, user.getAge());
		editor.putString(USER_NAME, user.getName());
		editor.putString(USER_AVATAR, user.getAvatar());
		editor.putString(USER_GRADEID, user.getGrade_id());
		editor.putString(lOGINTIME, user.getLogin_time());
		editor.putString(LASTTIME, user.getLast_time());
		editor.putString(USER_KEY, user.getKey());
		editor.putString(INTERGRAL,user.getIntegral());
		editor.putString(CREATETIME,user.getCreate_time());
		editor.putString(REGSOURCE,user.getRegsource());
		editor.putString(REGCHANNEL,user.getRegchannel());
		editor.putString(GRADENAME,user.getGradename());
		editor.putString(USERNAME,user.getUsername());
		editor.putString(ORIGINAVATAR,user.getOriginavatar());
		editor.putString(Invite_code,user.getInvite_code());
		// Commit happens before deleTASK so the user data is on disk even if the task update below
		// is skipped.
		editor.commit();
		// "1".equals(...) is null-safe: a missing istasklistread leaves the TASK flag unchanged,
		// while "1" resets it to false in "aidiandutask".
		if("1".equals(user.getIstasklistread())){
			deleTASK(mContext);
		}
	}


	/**
	 * USER_PHONE and USER_PSW live in "user_phone_info", not "user_info", so they outlast the
	 * login clear; the rest of these keys are in "user_info".
	 */
	public static final String USER_PHONE = "userphone";
	public static final String USER_PSW = "userpsw";
	public static final String USER_NAME = "name";
	/**
	 * GRADID is a different key from USER_GRADEID; getUserGradeid reads "gradeid", not this one.
	 */
	public static final String  GRADID= "grade_tag_id";
	public static final String USERNAME="username";
	public static final String USER_AGE = "age";
	public static final String USER_SEX = "sex";
	public static final String USER_ID = "id";
	public static final String USER_KEY = "key";
	public static final String USER_GRADEID = "gradeid";

	/**
	 * Returns the grade name saved by saveUserInfonew or setGradeName, "" if none, null for a null
	 * Context.
	 */
	public static String getGradeName(Context mContext) {
		if(mContext==null) return null;
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(GRADENAME, "");
	}
	/**
	 * apply() makes the new name readable at once in-process while the disk write is deferred.
	 */
	public static void setGradeName(Context mContext, String grade) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(GRADENAME, grade);
		editor.apply();
	}
	/**
	 * Only saveUserInfonew writes USER_GRADEID.
	 */
	public static String getUserGradeid(Context mContext) {
		if(mContext==null) return null;
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(USER_GRADEID, "");
	}

	/**
	 * BID sits in "user_info", so a login resets it to "".
	 */
	public static String getBid(Context mContext) {
		if(mContext==null) return null;
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(BID, "");
	}

	public static void setBid(Context mContext, String bid) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(BID, bid);
		editor.commit();
	}

	/**
	 * Clears the jump override so isLogin2 falls through to the AgainLogin and user-id checks.
	 */
	public static void delejump(Context context) {
		if(context==null) return;
		SharedPreferences preferences = context.getSharedPreferences(
				"beisuxuetangPreferences", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("jump", false);
			editor.commit();
		}
	}
	/**
	 * Login flag uses apply() while the jump and UPDATE flags use commit(); in-process reads see
	 * either at once.
	 */
	public static void saveLogin(Context context) {
		if(context==null) return;
		SharedPreferences preferences = context.getSharedPreferences(
				"beisuxuetangPreferences", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("Login", true);
			editor.apply();
		}
	}
	/**
	 * Writes false, so isLogin2 stops returning "2" on the next call.
	 */
	public static void deleAgainLogin(Context context) {
		if(context==null) return;
		SharedPreferences preferences = context.getSharedPreferences(
				"beisuxuetangPreferences", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("AgainLogin", false);
			editor.commit();
		}
	}
	/**
	 * Stores the given string under the COURSE_COVERNAME key in "user_info", separate from the
	 * COURSE_COVER key used by setUserCOURSE_COVER.
	 */
	public static void setUserCOURSE_COVERNAME(Context mContext, String coursecover) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(COURSE_COVERNAME, coursecover);
		editor.commit();
	}
	/**
	 * Reads the lower-case TITLE key "title", not the public Title constant "Title".
	 */
	public static String getTitle(Context mContext) {
		if(mContext==null) return null;
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(TITLE, "");
	}
	/**
	 * commit() makes the title readable by getTitle as soon as this returns.
	 */
	public static void setTitle(Context mContext, String title) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(TITLE, title);
		editor.commit();
	}

	/**
	 * Returns "" after logout, since clearUserInfo leaves this key empty, and null for a null
	 * Context.
	 */
	public static String getUserUSER_KEY(Context mContext) {
		if(mContext==null) return null;
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(USER_KEY, "");
	}
	/**
	 * isLogin2 uses this value to decide whether a user is logged in.
	 */
	public static String getUserUSER_ID(Context mContext) {
		if(mContext==null) return null;
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(USER_ID, "");
	}

	/**
	 * The preferences null check is defensive; a null Context alone gives false.
	 */
	public static boolean isjump(Context context) {
		if(context==null) return false;
		SharedPreferences sharedPrefs = context.getSharedPreferences("beisuxuetangPreferences", Context.MODE_PRIVATE);
		if (sharedPrefs != null) {
			return sharedPrefs.getBoolean("jump", false);
		}
		return false;
	}

	/**
	 * True only after setAgainLogin and before deleAgainLogin.
	 */
	public static boolean isAgainLogin(Context context) {
		if(context==null) return false;
		SharedPreferences sharedPrefs = context.getSharedPreferences("beisuxuetangPreferences", Context.MODE_PRIVATE);
		if (sharedPrefs != null) {
			return sharedPrefs.getBoolean("AgainLogin", false);
		}
		return false;
	}
	/**
	 * Checks in a fixed order and the first match wins: jump gives "1", AgainLogin gives "2", a
	 * stored user id accepted by StringUtils.isNotEmptypro gives "999", otherwise "1". Example:
	 * jump false, AgainLogin true, id "42" gives "2", not "999", because the AgainLogin check
	 * comes first.
	 */
	public static String isLogin2(Context context){
		if(context==null) return "1";
		// Checked first, so a set jump flag masks both AgainLogin and a stored user id.
		if(isjump(context)){
			return "1";
		}
		if(isAgainLogin(context)){
			return "2";
		}
		// A null Context never reaches here, since it returned "1" above.
		if (StringUtils.isNotEmptypro(getUserUSER_ID(context))) {
			return "999";
		}
		return "1";
	}

	/**
	 * Stores the evaluation state as a string in "user_info", so the login clear resets it to "".
	 */
	public static void setUserCepingTrue(Context mContext, String isceping) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(ISCEPING, isceping);
		editor.commit();
	}
	/**
	 * No null guard: callers must pass a non-null Context.
	 */
	public static String getUserCepingTrue(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		return sharedPrefs.getString(ISCEPING, "");
	}

	/**
	 * Separate key from ISCEPING, both cleared together when "user_info" is cleared.
	 */
	public static void setUserCepingIsbuy(Context mContext, String isceping) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(ISCEPINGISBUY, isceping);
		editor.commit();
	}
	public static String getUserCepingIsbuy(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		return sharedPrefs.getString(ISCEPINGISBUY, "");
	}
	/**
	 * Prompt text kept under ROMPT "rompt"; getUserCepingrompt returns "" until this runs.
	 */
	public static void setUserCepingrompt(Context mContext, String rompt) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(ROMPT, rompt);
		editor.commit();
	}
	public static String getUserCepingrompt(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		return sharedPrefs.getString(ROMPT, "");
	}
	
	
	/**
	 * Returns "" when no payment type is stored and null for a null Context.
	 */
	public static String getPaytype(Context mContext) {
		if(mContext==null) return null;
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(PAYTYPE, "");
	}
	public static void setPaytype(Context mContext, String paytype) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(PAYTYPE, paytype);
		editor.commit();
	}

	/**
	 * Phone number goes to "user_phone_info", so it is kept after logout and after
	 * saveUserInfonew.
	 */
	public static void setUserphone(Context mContext, String userphone) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_phone_info", Context.MODE_PRIVATE).edit();
		editor.putString(USER_PHONE, userphone);
		editor.commit();
	}
	/**
	 * Logout helper for "user_info" only; the login flags in "beisuxuetangPreferences" are left as
	 * they are.
	 */
	public static void clearUserInfo(Context mContext) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(USER_ID, "");
		editor.putString(USER_KEY, "");
		// SharedPreferences.Editor runs clear() before the puts on commit whatever the call order,
		// so the file ends with USER_ID and USER_KEY present as "", which getters read the same as
		// missing.
		editor.clear();
		editor.commit();
	}


	/**
	 * Stores the given string under USER_NAME "name", the key saveUserInfonew fills from getName;
	 * it is not the USERNAME "username" key.
	 */
	public static void setUserUSER_NAME(Context mContext, String age) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(USER_NAME, age);
		editor.apply();
	}
	public static String getUserUSER_NAME(Context mContext) {
		if(mContext==null) return null;
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(USER_NAME, "");
	}

	/**
	 * Reads "user_phone_info"; "" until setUserphone has run.
	 */
	public static String getUserphone(Context mContext) {
		if(mContext==null) return null;
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("user_phone_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(USER_PHONE, "");
	}
	/**
	 * Reads USERNAME "username", a different key from getUserUSER_NAME's "name".
	 */
	public static String getUserName(Context mContext) {
		if(mContext==null) return null;
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(USERNAME, "");
	}
	public static void setUserName(Context mContext, String name) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(USERNAME, name);
		editor.apply();
	}

	/**
	 * apply() clears the flag in memory at once; isLogin and IsLogin see false on their next call.
	 */
	public static void deleLogin(Context context) {
		if(context==null) return;
		SharedPreferences preferences = context.getSharedPreferences(
				"beisuxuetangPreferences", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("Login", false);
			editor.apply();
		}
	}
	/**
	 * Writes "" under the caller's key in "beisu_home_info" rather than removing it; a getString
	 * with default "" reads both the same.
	 */
	public static void deleleShDataList(Context context,String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences("beisu_home_info", Context.MODE_PRIVATE).edit();
		editor.putString(key, "");
		editor.commit();
	}


	/**
	 * Sets AgainLogin so isLogin2 returns "2" unless the jump flag is also set.
	 */
	public static boolean setAgainLogin(Context context) {
		if(context==null) return false;
		SharedPreferences preferences = context.getSharedPreferences(
				"beisuxuetangPreferences", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("AgainLogin", true);
			editor.commit();
		}
		return false;
	}

	/**
	 * No null guard. Value lives beside the phone number in "user_phone_info" and survives the
	 * user_info clears.
	 */
	public static String getUser_psw(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("user_phone_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(USER_PSW, "");
	}
	/**
	 * commit() writes synchronously before returning.
	 */
	public static void setUser_psw(Context mContext, String userpsw) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_phone_info", Context.MODE_PRIVATE).edit();
		editor.putString(USER_PSW, userpsw);
		editor.commit();
	}

	// 保存数据
	public static void setString_info(Context context, String info,String name) {
		// Parameter order is value first, then key: info is stored under name in "beisu_info".
		SharedPreferences.Editor editor = context.getSharedPreferences("beisu_info", Context.MODE_PRIVATE).edit();
		editor.putString(name, info);
		editor.commit();
	}
	// 获取保存的数据
	public static String getString_info(Context context,String name) {
		// Any key not yet written returns "".
		SharedPreferences sharedPrefs = context.getSharedPreferences("beisu_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(name, "");
	}

	// 保存数据
	public static void setString_recite_info(Context context, String info,String name) {
		// Same value-then-key order as setString_info, but into "aidiandu_info", so the same key
		// in the two files holds separate values.
		SharedPreferences.Editor editor = context.getSharedPreferences("aidiandu_info", Context.MODE_PRIVATE).edit();
		editor.putString(name, info);
		editor.commit();
	}
	// 获取保存的数据
	public static String getString_recite_info(Context context,String name) {
		// Reads only "aidiandu_info"; values written with setString_info are not visible here.
		SharedPreferences sharedPrefs = context.getSharedPreferences("aidiandu_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(name, "");
	}

	/**
	 * Returns "" after any login, since saveUserInfonew clears this key.
	 */
	public static String getCeping(Context mContext) {
		if(mContext==null) return null;
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(CEPING, "");
	}
	/**
	 * Stored under CEPING "IfiytekCeping" in "user_info".
	 */
	public static void setCeping(Context mContext, String info) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(CEPING, info);
		editor.commit();
	}
	/**
	 * No null guard, unlike most getters for "user_info".
	 */
	public static String getAvatar(Context mContext) {
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(USER_AVATAR, "");
	}
	/**
	 * saveUserInfonew calls this before clearing so the channel is carried over each login.
	 */
	public static String getCHANNEL(Context mContext) {
		if(mContext==null) return null;
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(CHANNEL, "");
	}
	/**
	 * Value survives saveUserInfonew but not clearUserInfo.
	 */
	public static void setCHANNEL(Context mContext, String channel) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(CHANNEL, channel);
		editor.commit();
	}
	/**
	 * Same "Login" flag as IsLogin; both return false for a null Context.
	 */
	public static boolean isLogin(Context context) {
		if(context==null) return false;
		SharedPreferences sharedPrefs = context.getSharedPreferences("beisuxuetangPreferences", Context.MODE_PRIVATE);
		if (sharedPrefs != null) {
			return sharedPrefs.getBoolean("Login", false);
		}
		return false;
	}

	// 保存广告数据
	public static void setString_ads_info(Context context, String info,String name) {
		// Value-then-key order; entries go into "qq_ads_info", untouched by the user_info clears.
		SharedPreferences.Editor editor = context.getSharedPreferences("qq_ads_info", Context.MODE_PRIVATE).edit();
		editor.putString(name, info);
		editor.commit();
	}

	// 获取保存的数据
	public static String getString_ads_info(Context context,String name) {
		// Missing key returns "".
		SharedPreferences sharedPrefs = context.getSharedPreferences("qq_ads_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(name, "");
	}

	/**
	 * Prefix joined with the id, so each id has its own entry: eassy_id "12" gives key
	 * "question_type_12".
	 */
	private static final String QUESTION_TYPE = "question_type_";
	/**
	 * The whole list is serialized to one JSON string with Gson; storing again for the same id
	 * replaces it.
	 */
	public static void saveQuestionTypeList(Context context, String eassy_id, List<QuestionType.DataBean> datas) {
		SharedPreferences sharePreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String datasJson = gson.toJson(datas);
		SharedPreferences.Editor editor = sharePreferences.edit();
		// Stored in "user_info", so every cached question list is dropped at login and logout.
		editor.putString(QUESTION_TYPE + eassy_id, datasJson);
		editor.commit();
	}

	/**
	 * Deserializes with a TypeToken so Gson builds QuestionType.DataBean elements instead of
	 * generic maps.
	 */
	public static List<QuestionType.DataBean> getQuestionTypeList(Context context,String eassy_id) {
		List<QuestionType.DataBean> datas = new ArrayList<>();
		SharedPreferences sharePreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		String datasJson = sharePreferences.getString(QUESTION_TYPE + eassy_id, "");
		if(datasJson!="") {
			Gson gson = new Gson();
			// The parsed list replaces the empty list created above.
			datas = gson.fromJson(
					datasJson,
					new TypeToken<List<QuestionType.DataBean>>(){}.getType());
			return datas;
		}else{
			return null;
		}
	}


	//讯飞测评次数
	public static void setEvaluation_Num(Context context, int evaluation_num) {
		// Count stored as an int; getEvaluation_Num returns 0 when none is stored.
		SharedPreferences.Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putInt(Evaluation_Num, evaluation_num);
		editor.commit();
	}
	/**
	 * No null guard; the value is reset to 0 by a login clear.
	 */
	public static int getEvaluation_Num(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getInt(Evaluation_Num, 0);
	}

	//课程封面
	public static void setUserCOURSE_COVER(Context mContext, String coursecover) {
		// Kept in "user_info" under COURSE_COVER, separate from COURSE_COVERNAME.
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(COURSE_COVER, coursecover);
		editor.commit();
	}
	//课程封面
	public static String getUserCOURSE_COVER(Context mContext) {
		// Null Context gives null; no stored cover gives "".
		if(mContext==null) return null;
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(COURSE_COVER, "");
	}
	/**
	 * Defaults to "0" rather than "", so callers comparing to "0" treat a missing value as not
	 * answered.
	 */
	public static String getEvaluation_is_dati(Context context) {
		SharedPreferences sharedPrefs = context
				.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		return sharedPrefs.getString(Evaluation_IS_DATI, "0");
	}
	/**
	 * commit() makes the new value visible to getEvaluation_is_dati immediately.
	 */
	public static void setEvaluation_is_dati(Context context, String is_dati) {
		SharedPreferences.Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(Evaluation_IS_DATI,is_dati);
		editor.commit();
	}

	/**
	 * Result text is stored as a string; getEvaluation_Jieguo_1 returns "" when unset.
	 */
	public static void setEvaluation_Jieguo_1(Context mContext, String jieguo_1) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putString(Evaluation_Jieguo_1, jieguo_1);
		editor.commit();
	}
	public static String getEvaluation_Jieguo_1(Context context) {
		SharedPreferences sharedPrefs = context
				.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		return sharedPrefs.getString(Evaluation_Jieguo_1, "");
	}
	/**
	 * Score stored as an int; getEvaluation_deifen_1 returns 0 when none is stored.
	 */
	public static void setEvaluation_deifen_1(Context context, int Evaluation_deifen_1) {
		SharedPreferences.Editor editor = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
		editor.putInt(Evaluation_DEIFEN_1, Evaluation_deifen_1);
		editor.commit();
	}

	/**
	 * Both a stored 0 and a missing score read as 0.
	 */
	public static int getEvaluation_deifen_1(Context context) {
		SharedPreferences sharedPrefs = context
				.getSharedPreferences("user_info",Context.MODE_PRIVATE);
		return sharedPrefs.getInt(Evaluation_DEIFEN_1, 0);
	}
	/**
	 * TASK lives in "aidiandutask", so saveUserInfonew clears it only through deleTASK.
	 */
	public static boolean isTASK(Context context) {
		if(context==null) return false;
		SharedPreferences sharedPrefs = context.getSharedPreferences("aidiandutask", Context.MODE_PRIVATE);
		if (sharedPrefs != null) {
			return sharedPrefs.getBoolean("TASK", false);
		}
		return false;
	}
	/**
	 * Called by saveUserInfonew when the bean's istasklistread is "1".
	 */
	public static void deleTASK(Context context) {
		if(context==null) return;
		SharedPreferences preferences = context.getSharedPreferences(
				"aidiandutask", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("TASK", false);
			editor.commit();
		}
	}
	/**
	 * Sets TASK true; the log call runs before the write.
	 */
	public static void saveTASK(Context context) {
		if(context==null) return;
		LogU.Le("MainActivity", "CCCCCCCCCCCCCistasklistreadsaveTASK");
		SharedPreferences preferences = context.getSharedPreferences(
				"aidiandutask", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("TASK", true);
			editor.commit();
		}
	}

	/**
	 * Uses the cached "ProConfig" file, not the Context's own files, once the cache is filled.
	 */
	public static boolean getBoolean(Context context, String key, boolean defValue) {
		SharedPreferences sp = getSharedPreferences(context);
		return sp.getBoolean(key, defValue);
	}

	/**
	 * commit() writes synchronously to "ProConfig".
	 */
	public static void setBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Lazily fills the static cache; the Context passed on the first call is the one used, later
	 * Contexts are ignored.
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		if (mSharePreferences == null) {
			mSharePreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		}
		return mSharePreferences;
	}


	/**
	 * Returns the value saved by setJpshKind, "" after a login clear.
	 */
	public static String getJpshKind(Context mContext) {
		if(mContext==null) return null;
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(JPUSHKIND, "");
	}

	/**
	 * Returns the value saved by setJpshUrl, "" after a login clear.
	 */
	public static String getJpshUrl(Context mContext) {
		if(mContext==null) return null;
		SharedPreferences sharedPrefs = mContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(JPUSHURL, "");
	}

	/**
	 * Single key in "user_info_mybook", so the list outlives the "user_info" clears.
	 */
	private static final String HOME_MYBOOK = "home_my_book";
	/**
	 * Serializes the whole list with Gson into one string; a new call replaces the previous list.
	 */
	public static void saveHomeTypeList(Context context, List<HomeBaseBean.DataBean> datas) {
		SharedPreferences sharePreferences = context.getSharedPreferences("user_info_mybook", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String datasJson = gson.toJson(datas);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString(HOME_MYBOOK, datasJson);
		editor.commit();
	}

	/**
	 * Starts from an empty list and returns it when no parse happens, unlike getQuestionTypeList
	 * which returns null in that branch.
	 */
	public static List<HomeBaseBean.DataBean> getHomeTypeList(Context context) {
		List<HomeBaseBean.DataBean> datas = new ArrayList<>();
		SharedPreferences sharePreferences = context.getSharedPreferences("user_info_mybook", Context.MODE_PRIVATE);
		String datasJson = sharePreferences.getString(HOME_MYBOOK, "");
		// Logs the raw stored JSON at each stage.
		LogU.Le("MainHomeTab", "要停止kogn 22de =" + datasJson);

		if(datasJson!="") {
			LogU.Le("MainHomeTab", "要停止kogn 3333de =" + datasJson);
			Gson gson = new Gson();
			// TypeToken gives Gson the element type so it builds HomeBaseBean.DataBean objects.
			datas = gson.fromJson(
					datasJson,
					new TypeToken<List<HomeBaseBean.DataBean>>(){}.getType());
			LogU.Le("MainHomeTab", "要停止kogn444444de =" + datasJson);
		}
		return datas;
	}

	private static final String USER_IS_VIP = "user_is_vip";
	/**
	 * Stored in its own "user_vip_info" file, so the login clear leaves it alone.
	 */
	public static void setUserIsVip(Context context, String is_vip) {
		SharedPreferences.Editor editor = context.getSharedPreferences("user_vip_info", Context.MODE_PRIVATE).edit();
		editor.putString(USER_IS_VIP, is_vip);
		editor.commit();
	}
	/**
	 * Defaults to "1" when nothing has been stored, not "".
	 */
	public static String getUserIsVip(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences("user_vip_info", Context.MODE_PRIVATE);
		return sharedPrefs.getString(USER_IS_VIP, "1");
	}
	private static final String End_TIME = "end_time";
	/**
	 * apply() defers the disk write; the value is readable in-process at once.
	 */
	public static void setEndTime(Context context, String endTime) {
		SharedPreferences.Editor editor = context.getSharedPreferences("end_time", Context.MODE_PRIVATE).edit();
		editor.putString(End_TIME, endTime);
		editor.apply();
	}
	/**
	 * Null Context gives null; unset gives "".
	 */
	public static String getEndTime(Context context) {
		if(context == null) return null;
		SharedPreferences sharedPrefs = context.getSharedPreferences("end_time", Context.MODE_PRIVATE);
		return sharedPrefs.getString(End_TIME, "");
	}
	private static final String START_TIME = "start_time";
	/**
	 * Stored in its own "start_time" file, apart from end_time and up_start_time.
	 */
	public static void setStartTime(Context context, String startTime) {
		SharedPreferences.Editor editor = context.getSharedPreferences("start_time", Context.MODE_PRIVATE).edit();
		editor.putString(START_TIME, startTime);
		editor.apply();
	}
	/**
	 * Null Context gives null; unset gives "".
	 */
	public static String getStartTime(Context context) {
		if(context == null) return null;
		SharedPreferences sharedPrefs = context.getSharedPreferences("start_time", Context.MODE_PRIVATE);
		return sharedPrefs.getString(START_TIME, "");
	}
	//储存上传开始的时间
	private static final String UP_START_TIME = "up_start_time";
	/**
	 * Upload start time, kept in "up_start_time" separately from START_TIME.
	 */
	public static void setUpStartTime(Context context, String startTime) {
		SharedPreferences.Editor editor = context.getSharedPreferences("up_start_time", Context.MODE_PRIVATE).edit();
		editor.putString(UP_START_TIME, startTime);
		editor.apply();
	}
	/**
	 * Null Context gives null; unset gives "".
	 */
	public static String getUpStartTime(Context context) {
		if(context == null) return null;
		SharedPreferences sharedPrefs = context.getSharedPreferences("up_start_time", Context.MODE_PRIVATE);
		return sharedPrefs.getString(UP_START_TIME, "");
	}


	private static final String APP_USE_TIME = "app_use_time";
	/**
	 * Stored as an int in "app_use_time"; units are whatever the caller uses.
	 */
	public static void setAppUseTime(Context context, int appUseTime) {
		SharedPreferences.Editor editor = context.getSharedPreferences("app_use_time", Context.MODE_PRIVATE).edit();
		editor.putInt(APP_USE_TIME, appUseTime);
		editor.apply();
	}
	/**
	 * Null Context and unset both give 0.
	 */
	public static int getAppUseTime(Context context) {
		if(context == null) return 0;
		SharedPreferences sharedPrefs = context.getSharedPreferences("app_use_time", Context.MODE_PRIVATE);
		return sharedPrefs.getInt(APP_USE_TIME, 0);
	}
	
	//单次是否应该进行次上传
	private static final String UP_FLAG = "up_flag";
	/**
	 * A Boolean argument is unboxed by putBoolean, so passing null throws a NullPointerException.
	 */
	public static void setFlag(Context context, Boolean flag) {
		SharedPreferences.Editor editor = context.getSharedPreferences("up_flag", Context.MODE_PRIVATE).edit();
		editor.putBoolean(UP_FLAG, flag);
		editor.apply();
	}
	/**
	 * A null Context gives false, while a stored-nothing state gives true.
	 */
	public static boolean getFlag(Context context) {
		if(context == null) return false;
		SharedPreferences sharedPrefs = context.getSharedPreferences("up_flag", Context.MODE_PRIVATE);
		// Default true means an upload is allowed until setFlag stores false.
		return sharedPrefs.getBoolean(UP_FLAG, true);
	}

	private static final String BENDI_V = "bendi_v";
	/**
	 * Stored as an int in its own "bendi_v" file.
	 */
	public static void setBendiV(Context context, int v) {
		SharedPreferences.Editor editor = context.getSharedPreferences("bendi_v", Context.MODE_PRIVATE).edit();
		editor.putInt(BENDI_V, v);
		editor.apply();
	}

	/**
	 * Null Context and unset both give 0.
	 */
	public static int getBendiV(Context context) {
		if(context == null) return 0;
		SharedPreferences sharedPrefs = context.getSharedPreferences("bendi_v", Context.MODE_PRIVATE);
		return sharedPrefs.getInt(BENDI_V, 0);
	}
}
