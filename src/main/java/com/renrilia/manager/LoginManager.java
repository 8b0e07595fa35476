/*
 * Keeps one process-wide login state. The first getInstance call creates the instance and its
 * UserData, and later calls return that same instance whatever context they pass. Login is judged
 * from the user number and the authorization value held in that UserData, and logout blanks both
 * and clears the payment flag.
 */
package com.renrilia.manager;

import android.content.Context;

import com.renrilia.data.UserData;
import com.renrilia.util.SharedPref;
import com.renrilia.util.StringUtils;

public class LoginManager {

	private static LoginManager instance = null;
	private UserData user = null;
	private Context mContext = null;
	
	private LoginManager(final Context context) {
		mContext = context;
		user = new UserData(context);
	}
	
	private static void init(Context context) {
		if(instance == null) {
			instance = new LoginManager(context);
		}
	}
	
	public static LoginManager getInstance(Context context) {
		
		if(instance == null) {
			instance = new LoginManager(context);
		}
		return instance;
	}
	
	public UserData getUser() {
		return this.user;
	}
	
	public void setUser(UserData user) {
		this.user = user;
	}
	
	public void logout() {
		user.setUserNo("");
		user.setHPC_AUT("");
		user.setMb_smilepay(false);
	}
	
	/**
	 * Returns true only when StringUtils judges neither the user number nor the authorization
	 * value empty or whitespace; if either is missing, the result is false.
	 */
	public boolean isLogin() {
		boolean isLogin = false;
		
		new SharedPref(mContext, "HPC-mobile");
		
		if(!StringUtils.isEmptyOrWhiteSpace(user.getUserNo()) && !StringUtils.isEmptyOrWhiteSpace(user.getHPC_AUT())) {
			isLogin = true;
		}
		
		return isLogin;
	}
}
