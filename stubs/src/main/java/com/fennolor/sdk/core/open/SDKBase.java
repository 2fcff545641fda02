// Stand-in for the unified SDK framework's SDKBase, the host that a channel plug-in extends: keeps the
// game's activity and the channel's init config (read by its ConfigReader from the app's assets), runs
// the channel's init/login/logout/pay when the game asks, and hands the channel's answers back to the
// game's ResultListener.
package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class SDKBase implements SDKInterface {
	private static final String TAG = "SDKBase";
	private static Activity sActivity;
	private ResultListener mListener;
	private Map<String, Param> mInitConfig;
	private Account mAccount = new Account();
	private boolean mInit = false;

	public abstract int getChannelId();

	public abstract String getChannelName();

	protected abstract String getVersion();

	public abstract String getChannelAppid();

	public abstract String getPayInfo(String param);

	protected abstract ConfigReader getConfigReader();

	protected abstract void initImpl();

	protected abstract void doLoginImpl();

	protected abstract void doLogoutImpl();

	protected abstract void doPayImpl(OrderParams orderParams);

	public static Activity getActivity() {
		return sActivity;
	}

	// the config file missing or not the channel's JSON is a broken build: init throws
	public void init(Activity activity, ResultListener listener) {
		sActivity = activity;
		mListener = listener;
		LogUtil.i(TAG, "init " + getChannelName() + " (" + getChannelId() + ") " + getVersion());
		try {
			mInitConfig = getConfigReader().read();
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("can't read assets/" + ConfigReader.CONFIG_FILE, e);
		}
		initImpl();
	}

	public boolean isInit() {
		return mInit;
	}

	public void login() {
		doLoginImpl();
	}

	public void logout() {
		doLogoutImpl();
	}

	public void pay(OrderParams orderParams) {
		doPayImpl(orderParams);
	}

	public Account getAccount() {
		return mAccount;
	}

	public String getAppid() {
		return getChannelAppid();
	}

	protected Map<String, Param> getInitConfig() {
		return mInitConfig;
	}

	// the channel has nothing to do with it
	public void submitUserInfo(UserInfoType userInfoType, UserInfo userInfo, CompleteCallBack completeCallBack) {
		if (completeCallBack != null) {
			completeCallBack.onComplete();
		}
	}

	// false: the channel leaves the key to the game
	public boolean onKeyDown(int keyCode, KeyEvent event, CompleteCallBack callBack) {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, CompleteCallBack callBack) {
	}

	// "": no channel action of that name
	public String customAction(String functionName, HashMap<String, String> params, CustomActionCallBack callBack) {
		return "";
	}

	protected void initSucceed(String message) {
		mInit = true;
		notifyGame("initSucceed", message);
	}

	protected void loginSucceed(String message) {
		notifyGame("loginSucceed", message);
	}

	protected void loginFailed(String message) {
		notifyGame("loginFailed", message);
	}

	protected void logoutSucceed() {
		mAccount = new Account();
		notifyGame("logoutSucceed", "");
	}

	protected void paySucceed(String message) {
		notifyGame("paySucceed", message);
	}

	protected void payFailed(String message) {
		notifyGame("payFailed", message);
	}

	protected void payCancelled(String message) {
		notifyGame("payCancelled", message);
	}

	private void notifyGame(String event, String message) {
		LogUtil.i(TAG, event + ": " + message);
		mListener.onResult(event, message);
	}
}
