/*
 * Keeps one shared instance that caches the current UserInfo in a static field and stores account
 * data in two places. Account rows go through PersonService into the "user" table. The device
 * value, a timestamped login token and two one-time flags go into separate SharedPreferences
 * files. storeUserInfo sets the cached UserInfo and writes its row, and updateUserName looks rows
 * up by that cached user's name, so a store must come first.
 */
package com.soldevan.sdk.union.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.database.PersonService;

import java.util.List;
import java.util.Map;

public class UserManager {
	/**
	 * Cached current user, shared by every caller through the static field; it stays null until
	 * storeUserInfo or getUserInfo sets it.
	 */
	private static UserInfo userInfo;
	private static UserAction userAction = UserAction.getInstance();
	private static UserManager instance = new UserManager();
	public static boolean isMove = false;
	
	private UserManager(){
		
	}
	
	public static UserManager getInstance(){
		return instance;
	}
	
	public List<Map<String, Object>> checkUserInfo(Context context, String name) {
		PersonService ps=new PersonService(context);
		return ps.checkUserInfo("user", "name", name);
	}
	
	public void clearPassword(Activity activity) {
	}
	
	public void deleteUserInfo(Activity activity, String name) {
		PersonService ps = new PersonService(activity);
		ps.delete(name);
	}

	public String getDV(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("dv", Context.MODE_PRIVATE);
		return sharedPreferences.getString("dv", null);
	}
	
	public String getLoginToken(Activity activity,String name){
		SharedPreferences sharedPreferences = activity.getSharedPreferences("loginToken", Activity.MODE_PRIVATE);

		long lastTime = sharedPreferences.getLong("time", 0);
		// Seconds, matching what saveLoginToken writes under "time"; the 172800 below is 48 ×
		// 3600.
		long currentTime = System.currentTimeMillis()/1000;
		// token is valid for 48 hours
		if(currentTime<(lastTime+172800)) {
			// Example: a token saved at 1000 is returned by a read at 173799 but gives "" at
			// 173800. With no saved time, lastTime is 0, so any current clock counts as expired.
			return sharedPreferences.getString(name, "");
		}else{
			return "";
		}
	}
	
	public Bundle getStoredUSerInfo(Context context) {


		Log.d("获取保存在本地的账号密码");
		// Passes no column filter and then uses only the first row returned; an empty result is
		// treated as no stored account.
		List<Map<String,Object>> list = new PersonService(context).checkUserInfo("user", null, null);
		if(list.size()<=0){
			Log.d("第一次登录，没有用户信息");
			return null;
		}
		// Each column is read with toString, so a row missing one of these columns throws instead
		// of yielding null.
		String id = list.get(0).get("id").toString();
		String name = list.get(0).get("name").toString();
		String password = list.get(0).get("pass").toString();
		String normalPass = list.get(0).get("normalPass").toString();
		int status = Integer.valueOf(list.get(0).get("status").toString());
		list.get(0).get("time").toString();
		Log.d("--id:"+id+"--name:"+name+"--status:"+status);
		// An empty stored password goes into the bundle as null, not as an empty string.
		if (TextUtils.isEmpty(password)){
			password = null;
		}
		
      	  // A raw status of 0 is mapped to STATUS_LOGOUT; other values pass through unchanged.
      	  if(status == 0){
      		  status = Constants.User.STATUS_LOGOUT;
      	  }
		Bundle bundle = new Bundle();
		bundle.putString("user_name",name);
		bundle.putString("password",password);
		bundle.putString("normalPass",normalPass);
		bundle.putInt("status",status);
		Log.d("获取本地用户信息成功:"+name);
		return bundle;
	}

	public UserInfo getUserInfo() {
		// Lazily creates an empty UserInfo; storeUserInfo later replaces this placeholder.
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		return userInfo;
	}

	public boolean isFirstXQLogin(Context context) {
		boolean has = context.getSharedPreferences("HasFirstXQLogin",
				Activity.MODE_PRIVATE).getBoolean("isHas", false);

		return has;
	}
	
	public boolean isSaveFistLoginPhoto(Context context) {
		boolean has = context.getSharedPreferences("HasFirstLoginPhoto",
				Activity.MODE_PRIVATE).getBoolean("isHas", false);

		return has;
	}
	
		public void saveDV(Context context,String value){
			SharedPreferences.Editor editor = context.getSharedPreferences("dv", Activity.MODE_PRIVATE).edit();
			editor.putString("dv", value);
			editor.commit();
		}

	public void saveLoginToken(Activity activity, String name, String value) {
		SharedPreferences.Editor editor = activity.getSharedPreferences("loginToken", Activity.MODE_PRIVATE).edit();
		editor.putString("name", name);
		editor.putString("token", value);
		editor.putLong("time", System.currentTimeMillis()/1000);
		editor.commit();
		Log.d("保存token:name" + name);
	}
	
	public void setHasFirstLoginPhoto(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("HasFirstLoginPhoto",
				Activity.MODE_PRIVATE).edit();
		editor.putBoolean("isHas", true);
		editor.commit();
	}
	
	public void setHasFirstXQLogin(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("HasFirstXQLogin",
				Activity.MODE_PRIVATE).edit();
		editor.putBoolean("isHas", true);
		editor.commit();
	}

	public void storeUserInfo(Context context, UserInfo userInfo, String normalPass) {
		UserManager.userInfo = userInfo;

		PersonService ps = new PersonService(context);
		
		List<Map<String, Object>> isContains = ps.checkUserInfo("user", "name", userInfo.getUserName());
		// A row already found under the same user name is deleted before saving. The new row's
		// time is in milliseconds, unlike the seconds used for the login token.
		if (isContains.size()>0) {
			ps.delete(userInfo.getUserName());
		}
		if (TextUtils.isEmpty(normalPass)) {
			normalPass = "";
		}
		ps.save(userInfo.getUserName(), userInfo.getPassword(), userInfo.getStatus(), System.currentTimeMillis(),normalPass);
		

	}

	public void updateUserName(Context context, String name) {
		
		PersonService ps = new PersonService(context);
		// Uses the cached user's current name, so storeUserInfo must have set the static field
		// first; the cached UserInfo itself is not renamed.
		List<Map<String, Object>> isContains = ps.checkUserInfo("user", "name", userInfo.getUserName());
		if (isContains.size()>0) {
			ps.update("name", name, "name",userInfo.getUserName());
		}
		
	}
}
