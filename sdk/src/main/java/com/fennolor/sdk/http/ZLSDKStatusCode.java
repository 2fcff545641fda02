/*
 * Integer status constants in groups. Operation outcomes use the values 0 to 10 in success and
 * failure pairs, and 10000 stands for a successful connection. Error causes are negative: -1 to
 * -12, plus -100 and -9999. Every value is distinct, so each code maps back to exactly one
 * constant.
 */
package com.fennolor.sdk.http;

public class ZLSDKStatusCode {

    // 登录成功
    public static final int LOGIN_SUCCESS = 0;
    // 登录失败
    public static final int LOGIN_FAIL = 1;
    // 绑定成功
    public static final int BIND_SUCCESS = 2;
    // 绑定失败
    public static final int BIND_FAIL = 3;
    // 切换成功
    public static final int SWITHCH_SUCCESS = 4;
    // 切换失败
    public static final int SWITHCH_FAIL = 5;

    // 注销成功
    public static final int LOGOUT_SUCCESS = 6;
    // 注销失败
    public static final int LOGOUT_FAIL = 7;

    // 支付成功
    public static final int PAY_SUCCESS = 8;
    // 支付失败
    public static final int PAY_FAIL = 9;
    // 支付取消
    public static final int PAY_CANCEL = 10;

    // 请求连接成功
    public static final int CONNECT_SUCCESS = 10000;

    // 参数错误码
    public static final int PARAM_ERROR = -1;
    // 连接错误
    public static final int HTTP_ERROR = -2;
    // 网络无法使用
    public static final int NETWORK_UNUSE = -3;
    // 计费错误（如计费点为空，计费点价格不存在）
    public static final int PRODUCTINFO_ERROR = -4;
    // 用户ID为空
    public static final int USER_ID = -5;

    // 计费回调参数错误
    public static final int PAYRESULT_FAIL = -6;
    // 用户取消
    public static final int USER_CANCEL = -7;
    // json解析错误
    public static final int JSON_ERROR = -8;
    // 加密异常
    public static final int ENCODE_ERROR = -9;
    // SDK创建订单失败
    public static final int SDK_CREATEORDER_ERROR = -10;
    // 没有登录或者缓存过期
    public static final int NOT_LOGIN_ERROR = -11;
    // 没有找到专区对应支付渠道
    public static final int CASH_ERROR = -12;

    /**
     * Set apart from the consecutive -1 to -12 error codes, so a range check over those codes does
     * not include it.
     */
    public static final int CONNECT_ERROR  = -9999;

    // context 不为Activity
    public static final int CONTEXT_ERROR = -100;

}
