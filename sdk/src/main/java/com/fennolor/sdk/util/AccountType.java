/*
 * Defines user types as bit flags, a separate set of numbered show types, and name strings for
 * plain and selected icons. The is-checks each test a single bit, and the icon lookups map a user
 * type or a show type to an icon name. User types are tested in a fixed order where the first
 * match wins, while show types are matched by exact equality.
 */
package com.fennolor.sdk.util;

public class AccountType {
    public static String TAG = "AccountType ";
    /**
     * 00000000、
     * [8][7][6][5][4][3][2][1]、
     */
    public static final int commonType = 0x00000000;        //普通用
    public static final int guestType = 0x00000001;        //游客用户
    public static final int bindCellphoneType = 0x00000002;  //手机号注册
    public static final int bindEmailType = 0x00000004;    //邮箱用户
    public static final int thirdaccountType = 0x00000010;        //第三方用户
    /**
     * None of this flag, minorAccountType or forbidenType is tested by the icon lookups, so a type
     * holding only one of them falls through to the user icon.
     */
    public static final int realnameType = 0x00000020;     //实名注册用户
    public static final int minorAccountType = 0x00000040;    //未成年人用户
    public static final int forbidenType = 0x00000008;     //账号封禁

    /**
     * Show types are plain numbers compared with ==, not flags, so they cannot be combined the way
     * user types can.
     */
    public static final int common_showtype = 0x00000001;        //普通用
    public static final int guest_showtype = 0x00000004;        //游客用户
    public static final int cellphone_showtype = 0x00000002;  //手机号注册
    public static final int email_showtype = 0x00000003;    //邮箱用户
    public static final int wechat_showtype = 0x00000005;        //微信用户
    public static final int facebook_showtype = 0x00000006;        //facebook用户
    public static final int google_showtype = 0x00000007;        //google用户
    public static final int vk_showtype = 0x00000008;        //vk用户

    public static final String userIcon = "sdk_img_user";
    public static final String guestIcon = "sdk_img_icon_yk";
    public static final String phoneIcon = "sdk_img_zhuce_icon_ip";
    public static final String emailIcon = "sdk_img_icon_email";
    public static final String googleIcon = "sdk_img_icon_google";
    public static final String wechatIcon = "sdk_img_icon_wechat";
    public static final String facebookIcon = "sdk_img_icon_facebook";
    public static final String vkIcon = "sdk_img_icon_vk";
    public static final String userIconSelect = "sdk_img_user_select";
    public static final String guestIconSelect = "sdk_img_icon_yk_select";
    public static final String phoneIconSelect = "sdk_img_zhuce_icon_ip_select";
    public static final String emailIconSelect = "sdk_img_icon_email_select";
    public static final String googleIconSelect = "sdk_img_icon_google_select";
    public static final String wechatIconSelect = "sdk_img_icon_wechat_select";
    public static final String facebookIconSelect = "sdk_img_icon_facebook_select";
    public static final String vkIconSelect = "sdk_img_icon_vk_select";
    public static final String closeIcon= "sdk_img_icon_close";

    public static final String guestDesc = "";

    /**
     * True only for exactly zero, so any set bit, even one without an icon of its own, makes a
     * user non-common.
     */
    public static boolean isCommonUser(int user_type) {
        return 0 == user_type ? true : false;
    }

    public static boolean isGuestUser(int user_type) {
        // True whenever bit 0x01 is set, whatever other bits are present; AccountSaveInfo uses
        // this to find guest accounts.
        return (guestType == (user_type & guestType)) ? true : false;
    }

    public static boolean isBindCellphone(int user_type) {
        return (bindCellphoneType == (user_type & bindCellphoneType)) ? true : false;
    }

    public static boolean isBindEmail(int user_type) {
        return (bindEmailType == (user_type & bindEmailType)) ? true : false;
    }

    public static boolean isWechatUser(int user_type) {
        // Tests the third-party bit 0x10, which is not tied to any one provider.
        return (thirdaccountType == (user_type & thirdaccountType)) ? true : false;
    }

    public static String getUserTypeIcon(int user_type) {
        // Guest is checked first, so 0x03 (guest plus cellphone) gives guestIcon, while 0x06
        // (cellphone plus email) gives phoneIcon.
        if (isGuestUser(user_type))
            return guestIcon;
        if (isCommonUser(user_type))
            return userIcon;
        if (isBindCellphone(user_type))
            return phoneIcon;
        if (isBindEmail(user_type))
            return emailIcon;
        if (isWechatUser(user_type))
            return wechatIcon;
        return userIcon;
    }

    public static String getUserTypeIconSelect(int user_type) {
        // Same order and fallback as getUserTypeIcon, returning the selected variants.
        if (isGuestUser(user_type))
            return guestIconSelect;
        if (isCommonUser(user_type))
            return userIconSelect;
        if (isBindCellphone(user_type))
            return phoneIconSelect;
        if (isBindEmail(user_type))
            return emailIconSelect;
        if (isWechatUser(user_type))
            return wechatIconSelect;
        return userIconSelect;
    }

    public static String getShowTypeIcon(int showtype) {
        LogUtil.LogD(TAG + "getShowTypeIcon:" + showtype );
        if (common_showtype == showtype)
            return userIcon;
        if (cellphone_showtype == showtype)
            return phoneIcon;
        if (email_showtype == showtype)
            return emailIcon;
        if (guest_showtype == showtype)
            return guestIcon;
        if (wechat_showtype == showtype)
            return wechatIcon;
        if (facebook_showtype == showtype)
            return facebookIcon;
        if (google_showtype == showtype)
            return googleIcon;
        if (vk_showtype == showtype)
            return vkIcon;
        // Any value outside 1 to 8, including the 0 that AccountSaveInfo.getShowType returns for
        // missing data, gives the user icon.
        return userIcon;
    }

    public static String getShowTypeIconSelect(int showtype) {
        LogUtil.LogD(TAG + "getShowTypeIconSelect:" + showtype );
        if (common_showtype == showtype)
            return userIconSelect;
        if (cellphone_showtype == showtype)
            return phoneIconSelect;
        if (email_showtype == showtype)
            return emailIconSelect;
        if (guest_showtype == showtype)
            return guestIconSelect;
        if (wechat_showtype == showtype)
            return wechatIconSelect;
        if (facebook_showtype == showtype)
            return facebookIconSelect;
        if (google_showtype == showtype)
            return googleIconSelect;
        if (vk_showtype == showtype)
            return vkIconSelect;
        return userIconSelect;
    }
}
