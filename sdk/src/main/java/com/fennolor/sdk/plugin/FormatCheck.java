/*
 * Validates account-form input: usernames, phone numbers and password pairs. The username and
 * password checks stop at the first rule broken, show a short toast naming it and return false.
 * The phone check shows nothing to the user and only logs when the pattern fails. All methods are
 * static and keep no state.
 */
package com.fennolor.sdk.plugin;

import android.content.Context;

import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatCheck {
    private static final String TAG = FormatCheck.class.getSimpleName();

    public static boolean checkUsername(String name) {
        // Starts false and becomes true only once the name is non-empty, starts with a-z and
        // passes the length check.
        boolean rtn_check = false;
        if (StringUtil.isEmpty(name)) {
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_input_username"));
        } else {
            // The first character must be a lowercase ASCII letter, and the length message is
            // reused for this error; e.g. "1abc" fails here before its length is ever checked.
            if (name.charAt(0) < 'a' || name.charAt(0) > 'z') {
                FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_length_username"));
                return false;
            }

            // Bounds 3 and 16 are applied by StringUtil.checkLength.
            if (!StringUtil.checkLength(name, 3, 16)) {
                FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_length_username"));
            } else {
                rtn_check = true;
            }
        }
        return rtn_check;
    }

    public static boolean checkPhoneNum(String phonenum) {
        // Null and any length other than 11 are rejected before the regex runs. The pattern then
        // requires a leading 1 followed by ten digits, e.g. 13800000000 passes and 23800000000
        // fails.
        if (phonenum == null || phonenum.length() != 11) {
            return false;
        }
        Pattern p = Pattern.compile("^1[0-9]{10}$");
        Matcher m = p.matcher(phonenum);
        if (!m.matches()) {
            LogUtil.LogE("checkPhoneNum is not phonenum");
            return false;
        }
        return true;
    }

    public static boolean checkPassword(String password, String confirmpwd, Context ctx) {
        // A null context fails silently, with no toast.
        if (ctx == null) {
            return false;
        }

        if (password == null || confirmpwd == null) {
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_password_null"));
            LogUtil.LogE("checkPassword is null");
            return false;
        }

        if (StringUtil.isEmpty(password) || StringUtil.isEmpty(confirmpwd)) {
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_password_null"));
            return false;
        }

        // Equality is checked before length, so a mismatched pair reports the mismatch even when
        // both strings are also too short.
        if (!password.equals(confirmpwd)) {
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_differ_password"));
            LogUtil.LogE("checkPassword password is not equals repassword");
            return false;
        }

        // Both strings are equal by this point. Lengths 6 through 18 pass, while 5 or 19
        // characters fail.
        if (password.length() < 6 || password.length() > 18 || confirmpwd.length() < 6 || confirmpwd.length() > 18) {
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_password_length"));
            LogUtil.LogE("checkPassword password repassword length error");
            return false;
        }

        // Only the ASCII space is rejected; tabs and other whitespace pass this test.
        if (password.indexOf(" ") != -1) {
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_password_have_space"));
            LogUtil.LogE("checkPassword password repassword has space");
            return false;
        }
        // find() rejects a password containing even one character in the range U+4E00 to U+9FA5
        // anywhere, rather than requiring the whole string to match.
        String regex = "[\\u4E00-\\u9FA5]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(password);
        if (m.find()) {
            FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_msg_password_have_chinese"));
            LogUtil.LogE("checkPassword password repassword type error");
            return false;
        }
        return true;
    }

}
