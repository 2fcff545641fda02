/*
 * Connects the FennoLorSDK plugin to the SDKBase channel contract. initImpl reads the values
 * FennolorConfigReader produced and starts plugin init with two URL lists and a listener. That
 * listener retries init once on CONNECT_ERROR and passes login results to onLoginSuccess. Login,
 * pay and extra actions call the plugin, and results come back through the listeners, which map
 * status codes to the base class's succeed, failed and cancelled calls. onLoginSuccess uses
 * initParams, which initImpl sets, and it fills USER_NAME, which doPayImpl then sends with each
 * order.
 */
package com.fennolor.unisdk;

import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class FennolorSDK extends SDKBase {
    private static final String VERSION = "0.0.1";
    private static final String CHANNEL_NAME = "Fennolor";
    private static final int CHANNEL_ID = 203;
    private static final String TAG = FennolorSDK.class.getName();
    /**
     * Set from the "userid" in a successful login response and sent as the user name in doPayImpl.
     * It stays "" until a login succeeds.
     */
    private static String USER_NAME = "";
    /**
     * Stays null until initImpl runs. If onLoginSuccess runs before that, reading it throws, and
     * the catch there turns the error into loginFailed.
     */
    Map<String, Param> initParams = null;

    public int getChannelId() {
        return CHANNEL_ID;
    }

    public String getChannelName() {
        return CHANNEL_NAME;
    }

    protected String getVersion() {
        return VERSION;
    }

    public String getChannelAppid() {
        return getInitConfig().get("appId").getStringValue();
    }

    public String getPayInfo(String param) {
        return "";
    }

    /**
     * Supplies the reader whose readChannelInitParams fills the appId, appKey, URL and kochavaId
     * entries read below.
     */
    protected ConfigReader getConfigReader() {
        return new FennolorConfigReader(getActivity());
    }

    protected void initImpl() {
        LogUtil.i(TAG, "sdk init");

        initParams = getInitConfig();
        final String APP_ID = initParams.get("appId").getStringValue();
        final String APP_KEY = initParams.get("appKey").getStringValue();
        final String sdkserver_address = initParams.get("server_oauth_url").getStringValue();
        final String sdkserver_back_address = initParams.get("server_back_url").getStringValue();
        final String strHostUrl = initParams
                .get("server_host_url").getStringValue();
        final String strHostBackUrl = initParams
                .get("server_host_back_url").getStringValue();
        // Order matters within each list: the oauth URL goes before the back URL, and the host URL
        // before the host back URL.
        final ArrayList<String> urlArr = new ArrayList<String>();
        urlArr.add(sdkserver_address);
        urlArr.add(sdkserver_back_address);
        final ArrayList<String> hostArr = new ArrayList<String>();
        hostArr.add(strHostUrl);
        hostArr.add(strHostBackUrl);

        // Init results and login results both arrive on this listener, because the plugin is
        // started with it and doLoginImpl passes no listener of its own.
        ZLCallbackListener listener = new ZLCallbackListener() {
            @Override
            public void onResponse(int retCode, String data) {

                switch (retCode) {
                    // Only the first connection failure retries. The retry's listener has no
                    // CONNECT_ERROR case, so a second failure falls to its default branch and goes
                    // to login_listener. There it becomes loginFailed only if the code is -2 or 3,
                    // and is otherwise dropped.
                    case ZLSDKStatusCode.CONNECT_ERROR:
                        // first init attempt failed, retry once
                        ZLCallbackListener listener = new ZLCallbackListener() {
                            @Override
                            public void onResponse(int retCode, String data) {
                                switch (retCode) {
                                    case ZLSDKStatusCode.LOGIN_SUCCESS:
                                        onLoginSuccess(retCode, data);
                                        break;

                                    case ZLSDKStatusCode.CONNECT_SUCCESS:
                                        LogUtil.d("fennolor", "init success from twice");
                                        // The isInit check keeps initSucceed from being reported a
                                        // second time if init is already marked done.
                                        if (!isInit()) {
                                            initSucceed("sdk init success info");
                                        }
                                        break;

                                    default:
                                        // Any other code is handed to login_listener, so the same
                                        // mapping applies as on the first attempt.
                                        login_listener.onResponse(retCode, data);
                                        break;
                                }

                            }

                        };
                        FennoLorSDK.init(SDKBase.getActivity(), listener,
                                APP_ID, APP_KEY, urlArr, hostArr);
                        break;

                    case ZLSDKStatusCode.CONNECT_SUCCESS:
                        LogUtil.d("fennolor", "init success from once");
                        if (!isInit()) {
                            initSucceed("sdk init success info");
                        }
                        break;

                    case ZLSDKStatusCode.LOGIN_SUCCESS:
                        onLoginSuccess(retCode, data);
                        break;

                    default:
                        login_listener.onResponse(retCode, data);
                        break;
                }


            }
        };

        FennoLorSDK.init(getActivity(), listener,
                APP_ID, APP_KEY, urlArr, hostArr);

        // Read after plugin init has started. A null or empty value only logs an error and does
        // not stop init.
        String kochavaId = initParams.get("kochavaId").getStringValue();

        if (kochavaId == null || kochavaId.equals("")) {
            Log.e("fennolor", "kochava param config error");
        } else {
            FennoLorSDK.initKochavasdkWithAppId(kochavaId);
        }
    }

    /**
     * Only opens the plugin. The result arrives later on the init listener as LOGIN_SUCCESS or as
     * another code forwarded to login_listener.
     */
    protected void doLoginImpl() {
        LogUtil.i("fennolor", "user login");
        FennoLorSDK.start(getActivity());
    }

    /**
     * Reports logout success at once, without calling the plugin.
     */
    protected void doLogoutImpl() {

        LogUtil.i(TAG, "user logout");
        logoutSucceed();
    }


    protected void doPayImpl(OrderParams _orderParams) {
        LogUtil.i(TAG, "doPayImpl begin");
        // The order's ext must be a JSON object with a "NotifyUrl" string. Price and serverId go
        // to the plugin as decimal strings, so a price of 600 becomes "600". The outcome comes
        // back through pay_listener.
        try {
            String url = new JSONObject(_orderParams.getExt())
                    .getString("NotifyUrl");
            FennoLorSDK.pay(getActivity(), _orderParams.getProductId(), _orderParams.getOrderNum(), Integer.toString(_orderParams.getPrice()), "1", Integer.toString(_orderParams.getServerId()), url, USER_NAME, "", pay_listener);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "网络繁忙，请重新支付", Toast.LENGTH_LONG).show();
            payFailed("pay failed info");
            return;
        }

        LogUtil.i("fennolor", "doPayImpl end");

    }

    /**
     * Codes other than LOGIN_SUCCESS, -2 and 3 are ignored, so they report no login result.
     */
    ZLCallbackListener login_listener = new ZLCallbackListener() {
        @Override
        public void onResponse(int retCode, String data) {

            switch (retCode) {
                case ZLSDKStatusCode.LOGIN_SUCCESS:
                    onLoginSuccess(retCode, data);
                    break;

                case -2:
                case 3:
                    loginFailed("Login failed!");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Maps plugin pay codes: 10 to cancelled, logging data as the order id; 8 to success; 9 to
     * failure. Any other code reports nothing.
     */
    ZLCallbackListener pay_listener = new ZLCallbackListener() {
        @Override
        public void onResponse(int retCode, String data) {

            switch (retCode) {
                case 10:
                    payCancelled("pay cancelled!");
                    LogUtil.d("fennolor", "pay cancel orderid = " + data);
                    break;

                case 8:
                    paySucceed("pay success!");
                    break;

                case 9:
                    payFailed("pay failed!");
                    break;

                default:
                    break;
            }

        }
    };


    @Override
    public void submitUserInfo(UserInfoType userInfoType, UserInfo userInfo,
                               CompleteCallBack completeCallBack) {
        super.submitUserInfo(userInfoType, userInfo, completeCallBack);
    }

    /**
     * The back key returns false without reaching the base class. All other keys use the base
     * handling.
     */
    public boolean onKeyDown(int _actionCode, KeyEvent _action, CompleteCallBack _callBack) {
        if (_actionCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(_actionCode, _action, _callBack);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, CompleteCallBack _callback) {
        // The base class handles the result first, then the plugin gets the same request and
        // result codes.
        super.onActivityResult(requestCode, resultCode, data, _callback);
        FennoLorSDK.handleActivityResult(requestCode, resultCode, data);

    }

    /**
     * Only getAppId returns a value. Every other branch, including unknown names, which are just
     * logged, returns "".
     */
    @Override
    public String customAction(String _functionName, HashMap<String, String> _params, CustomActionCallBack customActionCallback) {
        if (_functionName.equals("showUserCenter")) {
            FennoLorSDK.startUserCenter();
        } else if (_functionName.equals("shareGameApp")) {
            shareApp(_params);
        } else if (_functionName.equals("submitExtendInfo")) {
            // Only RoleId is forwarded. Other entries in _params are not passed to the plugin.
            String roleId = _params.get("RoleId");
            if (roleId == null || roleId.equals("")) {
                Log.e("fennolor", "submitExtendInfo RoleId can not found");
            } else {
                HashMap<String, String> extendInfo = new HashMap<String, String>();
                extendInfo.put("RoleId", roleId);
                FennoLorSDK.submitExtendInfo(extendInfo);
            }
        } else if (_functionName.equals("traceEvent")) {
            String event = _params.get("key");
            if (event == null || event.equals("")) {
                Log.e("fennolor", "traceEvent key can not found");
            } else {
                FennoLorSDK.traceEvent(event);
            }
        } else if (_functionName.equals("getAppId")) {
            return getAppid();
        } else {
            Log.e("fennolor", "action not handle--functionName:" + _functionName);
        }
        return "";
    }

    /**
     * All four keys must be present and non-empty. If any one fails, the share is skipped and only
     * an error is logged.
     */
    private void shareApp(Map<String, String> _params) {
        String imageUrl = _params.get("imageUrl");
        String title = _params.get("title");
        String description = _params.get("description");
        String targetUrl = _params.get("targetUrl");
        Log.i("fennolor", "share app");
        if (imageUrl == null || imageUrl.equals("") || title == null || title.equals("") || description == null || description.equals("") || targetUrl == null || targetUrl.equals("")) {
            Log.e("fennolor", "share params error");
        } else {
            HashMap<String, String> forShare = new HashMap<String, String>();
            forShare.put("imageUrl", imageUrl);
            forShare.put("title", title);
            forShare.put("description", description);
            forShare.put("targetUrl", targetUrl);
            FennoLorSDK.shareGameApp(forShare);
        }

    }

    /**
     * Expects data to hold an "accountinfo" string that itself parses as JSON with "token" and
     * "userid". Any parse error or missing key becomes loginFailed.
     */
    private void onLoginSuccess(int retCode, String data) {
        try {
            JSONObject jo = new JSONObject(data);
            JSONObject accountInfo = new JSONObject(jo.getString("accountinfo"));

            String token = accountInfo.getString("token");
            // USER_NAME is updated before the steps below, so a later failure in this method still
            // leaves the new user id in place.
            USER_NAME = accountInfo.getString("userid");

            // For example, token "abc" with appId "100" gives "abc$sdk$1.0$100", and userid "u1"
            // gives "u1$fennolor".
            getAccount().setToken(token + "$sdk$1.0$" + initParams.get("appId").getStringValue());
            getAccount().setUserId(USER_NAME + "$fennolor");

            loginSucceed("");
        } catch (Exception e) {
            loginFailed("Login failed!");
            e.printStackTrace();
        }
    }
}
