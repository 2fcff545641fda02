// Stand-in for the unified SDK framework's SDKInterface: what a game calls on the channel it loaded,
// and the types it passes.
package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.fennolor.sdk.core.param.OrderParams;

import java.util.HashMap;

public interface SDKInterface {
	enum UserInfoType {
		CREATE_ROLE, ENTER_GAME, LEVEL_UP
	}

	interface CompleteCallBack {
		void onComplete();
	}

	interface CustomActionCallBack {
		void onResult(String result);
	}

	// the game's one listener; event is initSucceed, loginSucceed, loginFailed, logoutSucceed,
	// paySucceed, payFailed or payCancelled
	interface ResultListener {
		void onResult(String event, String message);
	}

	// the signed-in account: token and user id as the channel sets them
	class Account {
		private String mToken;
		private String mUserId;

		public String getToken() {
			return mToken;
		}

		public void setToken(String token) {
			mToken = token;
		}

		public String getUserId() {
			return mUserId;
		}

		public void setUserId(String userId) {
			mUserId = userId;
		}
	}

	void init(Activity activity, ResultListener listener);

	boolean isInit();

	void login();

	void logout();

	void pay(OrderParams orderParams);

	Account getAccount();

	int getChannelId();

	String getChannelName();

	String getChannelAppid();

	String getAppid();

	String getPayInfo(String param);

	void submitUserInfo(UserInfoType userInfoType, UserInfo userInfo, CompleteCallBack completeCallBack);

	boolean onKeyDown(int keyCode, KeyEvent event, CompleteCallBack callBack);

	void onActivityResult(int requestCode, int resultCode, Intent data, CompleteCallBack callBack);

	String customAction(String functionName, HashMap<String, String> params, CustomActionCallBack callBack);
}
