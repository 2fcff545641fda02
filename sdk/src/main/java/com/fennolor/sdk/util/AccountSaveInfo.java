/*
 * Persists recent logins in one SharedPreferences store. Each account's string map is saved as
 * JSON under its AccountKey key string, and a separate list of keys, newest first and capped at
 * ten, is saved as a JSON array under the order key. saveAccountInfo, pollFirst and
 * removeAccountType each reread that list with getAccountList, change it and write it back, with
 * any info change, in one commit. Readers such as getCurAccount, getGuestAccount and the field
 * getters find a key in that list, then read its stored map. The same store also holds a
 * signature, its expiry in epoch seconds, and arbitrary local key-value pairs.
 */
package com.fennolor.sdk.util;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSaveInfo {
    private static final String TAG = AccountSaveInfo.class.getSimpleName();

    /**
     * Static, so every instance uses the store last passed to a constructor or to
     * reSetSharedPreferences; it must be set before any other call, because the methods
     * dereference it directly.
     */
    private static SharedPreferences mAccountInfo = null;
    /**
     * Oldest entries beyond this count are dropped from both the order list and the store by
     * saveAccountInfo.
     */
    private static final int Max_Count = 10;
    private static final String OrderKey = "_PLATFORM_ORDER";
    /**
     * Static like the store, so the flag is shared by all instances and changes only through
     * setIsLogined.
     */
    private static boolean mIsLogined = false;


    public static final String SaveSignatureKey = "SIGNATURE";
    public static final String SaveSignLifeKey = "SIGN_LIFE";

    /**
     * Replaces the shared store for every existing instance, not just this one.
     */
    public AccountSaveInfo(SharedPreferences mAccountInfo) {
        AccountSaveInfo.mAccountInfo = mAccountInfo;
    }

    public void reSetSharedPreferences(SharedPreferences p) {
        mAccountInfo = p;
    }

    public void setIsLogined(boolean isLogined) {
        mIsLogined = isLogined;
    }

    public boolean isLogined() {
        return mIsLogined;
    }

    /**
     * 获得某种登录类型的登录信息
     *
     * @param accountType
     * @param userId
     * @return map
     */
    public Map<String, String> getAccountInfo(int accountType, String userId) {
        return getAccountMap(new AccountKey(accountType, userId));
    }

    /**
     * 获取登录信息MAP
     * 获得某种登录类型的登录信息
     *
     * @param accountKey
     * @return
     */
    public Map<String, String> getAccountMap(AccountKey accountKey) {
        Map<String, String> result = new HashMap<String, String>();
        // Returns an empty map, never null, when the key or its user id is null or when no entry
        // is stored, so callers can call get on the result directly.
        if (null == accountKey || null == accountKey.getUserId()) {
            LogUtil.LogE(TAG + "getAccountType accountKey or userId is null !");
        } else {
            String tmpString = mAccountInfo.getString(accountKey.getKeyString(), "");
            if (null == tmpString || tmpString.equals("")) {
                LogUtil.LogE(TAG + "getAccountType accountType is empty !");
            } else {
                result.putAll(JSONUtil.getStringMap(tmpString));
            }
        }
        return result;
    }

    /**
     * 是否是游戏试玩用户，检测userId
     *
     * @return boolean
     */
    public boolean checkGuestUser(String userName) {
        boolean bGuest = false;
        if (null == userName || "".equals(userName)) {
            LogUtil.LogE(TAG + "userName is null !");
        } else {
            // Compares the name with the stored "userid" of the most recent guest account in the
            // order list; the result is false when there is no such account.
            AccountKey guestAccountKey = getGuestAccount();
            if (guestAccountKey == null) {
                LogUtil.LogE(TAG + "guestAccountKey is null !");
            } else {
                Map<String, String> map = getAccountMap(guestAccountKey);
                if (map == null) {
                    LogUtil.LogE(TAG + "map is null !");
                } else {
                    bGuest = userName.equals(map.get("userid"));
                }
            }
        }
        return bGuest;
    }

    /**
     * 将账号列表转换为JSON字串
     *
     * @param lastOrder
     * @return String
     */
    private String getJsonString(List<AccountKey> lastOrder) {
        // Each key is stored as its own JSON string, so the array holds strings that
        // getAccountList decodes one by one with AccountKey.fromJson.
        List<String> accounts = new ArrayList<String>();
        if (lastOrder == null || lastOrder.isEmpty())
            return JSONUtil.toJsonString(accounts);
        for (AccountKey key : lastOrder)
            accounts.add(key.toJson());
        return JSONUtil.toJsonString(accounts);
    }

    /**
     * 将某一AccountKey置于列表最前
     *
     * @param key
     */
    public boolean pollFirst(AccountKey key) {
        if (null == key)
            return false;

        List<AccountKey> curList = getAccountList();
        // Only reorders keys already in the list, and leaves the account's info entry untouched;
        // returns false for a key not in the list.
        if (curList == null || !curList.contains(key))
            return false;

        curList.remove(key);
        curList.add(0, key);
        SharedPreferences.Editor editor = mAccountInfo.edit();
        editor.putString(OrderKey, getJsonString(curList));
        editor.commit();
        return true;
    }

    /**
     * 保存账号信息
     *
     * @param accountType
     * @param map
     */
    public boolean saveAccountInfo(int accountType, Map<String, String> map) {
        boolean bSuss = false;
        if (map == null || map.isEmpty()) {
            LogUtil.LogE(TAG + "saveAccountInfo map is error !");
        } else if (accountType < 0) {
            LogUtil.LogE(TAG + "saveAccountTypeInfo accountType is error !");
        } else {
            String userId = map.get("userid");
            // The map must carry a non-empty "userid" entry, which forms the key together with a
            // non-negative accountType.
            if (StringUtil.isEmpty(userId)) {
                LogUtil.LogE(TAG + "saveAccountInfo userId error !");
            } else {
                AccountKey key = new AccountKey(accountType, userId);
                List<AccountKey> curList = getAccountList();
                // Removing the key first keeps one entry per key, so re-saving an existing account
                // moves it to the front without growing the list.
                curList.remove(key);
                curList.add(0, key);
                SharedPreferences.Editor editor = mAccountInfo.edit();
                // Example: with ten saved keys and a new one inserted at the front, the size
                // becomes eleven, and the key at index 10, the oldest, loses both its list slot
                // and its info entry.
                if (curList.size() > Max_Count) {
                    AccountKey tmpKey = curList.get(Max_Count);
                    editor.remove(tmpKey.getKeyString());
                    curList.remove(tmpKey);
                }
                editor.putString(key.getKeyString(), JSONUtil.toJsonString(map));
                editor.putString(OrderKey, getJsonString(curList));
                // The info map and the updated order are written in one commit, so they change
                // together.
                editor.commit();
                bSuss = true;
            }
        }
        return bSuss;
    }

    /**
     * 删除某个登陆账号
     *
     * @param key
     * @return boolean
     */
    public boolean removeAccountType(AccountKey key) {
        boolean result = false;
        if (key == null) {
            LogUtil.LogE(TAG + "removeAccountType accountKey is null !");
        } else {
            // Returns true even when the key was not in the list; the info entry and the list
            // entry are removed in one commit.
            List<AccountKey> curList = getAccountList();
            curList.remove(key);
            SharedPreferences.Editor editor = mAccountInfo.edit();
            editor.remove(key.getKeyString());
            editor.putString(OrderKey, getJsonString(curList));
            editor.commit();
            result = true;
        }
        return result;
    }

    /**
     * 获得最近登陆账号列表
     * 获取登录列表
     *
     * @return List
     */
    public List<AccountKey> getAccountList() {
        List<AccountKey> result = new ArrayList<AccountKey>();
        // An absent order entry yields an empty list; entries that AccountKey.fromJson cannot
        // parse are skipped, so the result may be shorter than the stored array.
        String jsonString = mAccountInfo.getString(OrderKey, "");
        if (jsonString == null || jsonString.equals("")) {
            LogUtil.LogE(TAG + "getAccountList orderString is empty !");
        } else {
            List<String> lst = JSONUtil.getStringList(jsonString);
            for (String str : lst) {
                AccountKey accountKey = AccountKey.fromJson(str);
                if (accountKey != null) {
                    result.add(accountKey);
                }
            }
        }

        return result;
    }

    /**
     * 获得游客帐号登录
     *
     * @return AccountKey
     */
    public AccountKey getGuestAccount() {
        List<AccountKey> lst = getAccountList();
        AccountKey result = null;
        if (null == lst || lst.isEmpty()) {
            return result;
        }
        // The list is newest first, so this returns the most recently saved or promoted key that
        // has the guest bit, or null if none does.
        for (AccountKey key : lst) {
            if (AccountType.isGuestUser(key.getAccountType())) {
                result = key;
                break;
            }
        }
        return result;
    }

    /**
     * 获取最后一次登录的帐号信息
     *
     * @return AccountKey
     */
    public AccountKey getCurAccount() {
        List<AccountKey> accountKeys = getAccountList();
        // Index 0 is the account last saved by saveAccountInfo or moved forward by pollFirst.
        return (null == accountKeys || accountKeys.isEmpty() ? null : accountKeys.get(0));
    }


    /**
     * 获取渠道登录校验信息
     *
     * @param map
     * @return String
     */
    public String getAccountInfoStr(Map<String, String> map) {
        Map<String, String> platform = map;
        if (platform == null || platform.isEmpty()) {
            // A null or empty map falls back to the stored info of the current account; if that is
            // also empty, the result is an empty string.
            platform = getAccountMap(getCurAccount());
        }
        String param = "";
        if (platform == null || platform.isEmpty()) {
            LogUtil.LogE(TAG + "getSession platform is null !");
        } else {
            // Nine fields are copied, each through StringUtil.formatString, into a map that is
            // serialized on its own. Its string goes under "accountinfo", with the raw usertype
            // value beside it under "accountype".
            Map<String, String> uField = new HashMap<String, String>();
            uField.put("userid", StringUtil.formatString(platform.get("userid")));
            uField.put("usertype", StringUtil.formatString(platform.get("usertype")));
            uField.put("token", StringUtil.formatString(platform.get("token")));
            uField.put("deviceId", StringUtil.formatString(platform.get("deviceId")));
            uField.put("username", StringUtil.formatString(platform.get("username")));
            uField.put("nickname", StringUtil.formatString(platform.get("nickname")));
            uField.put("showtype", StringUtil.formatString(platform.get("showtype")));
            uField.put("cellphone", StringUtil.formatString(platform.get("cellphone")));
            uField.put("last_logintime", StringUtil.formatString(platform.get("last_logintime")));

            Map<String, String> field = new HashMap<String, String>();
            field.put("accountinfo", JSONUtil.toJsonString(uField));
            field.put("accountype", platform.get("usertype"));
            param = JSONUtil.toJsonString(field);
        }
        return param;
    }


    /**
     * 获取昵称
     * 用来显示用户昵称、邮箱、手机号
     *
     * @param
     * @return String
     */
    public String getNickname(AccountKey key) {
        // Reads the stored "username" entry; a null key gives an empty string.
        String result = (key == null ? "" : StringUtil.formatString(getAccountMap(key).get("username")));
        return result;
    }

    /**
     * 获取账号展示帐号名
     */
    public String getShowName(AccountKey key) {
        String result = (key == null ? "" : StringUtil.formatString(getAccountMap(key)
                .get("showname")));
        // When "showname" is empty, the stored "username" is used instead, which reads the store a
        // second time.
        if (key != null && (result == null || result.equals(""))) {
            result = StringUtil.formatString(getAccountMap(key).get("username"));
        }
        return result;
    }

    /**
     * 获取帐号logo
     */
    public int getShowType(AccountKey key) {
        int showtype = 0;
        if (key != null) {
            String Sshowtype = StringUtil.formatString(getAccountMap(key).get("showtype"));
            // Missing or non-numeric values leave 0, which matches no AccountType show type, so
            // getShowTypeIcon returns the user icon for it.
            if (Sshowtype != null && !Sshowtype.isEmpty()) {
                try {
                    showtype = Integer.parseInt(Sshowtype);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return showtype;
    }

    /**
     * 获得用户真实姓名
     *
     * @param key
     * @return String
     */
    public String getBaseName(AccountKey key) {
        return (key == null ? "" : StringUtil.formatString(getAccountMap(key).get("realname")));
    }


    /**
     * 获得账号保存token
     **/
    public String getSaveToken(AccountKey key) {
        return (key == null ? "" : StringUtil.formatString(getAccountMap(key)
                .get("token")));
    }

    /**
     * 获取游客token
     *
     * @return String
     */
    public String getGuestToken() {
        List<AccountKey> lst = getAccountList();
        String guestToken = "";
        // Walks the list in the same order as getGuestAccount, so the token comes from the most
        // recent guest account; it is empty when there is none.
        for (AccountKey key : lst) {
            if (AccountType.isGuestUser(key.getAccountType())) {
                guestToken = StringUtil.formatString(getAccountMap(key).get("token"));
                break;
            }
        }
        return guestToken;
    }

    /**
     * 获取INFO中的TOKEN
     **/
    public String getToken(AccountKey key) {
        // Unlike getSaveToken, no formatting is applied, so a missing token or a null key gives
        // null.
        return getAccountMap(key).get("token");
    }

    /**
     * 获取保存的signature
     *
     * @return String
     */
    public String getSaveSignature() {
        String saveSignature = mAccountInfo.getString(SaveSignatureKey, "");
        if (saveSignature == null || saveSignature.equals("")) {
            LogUtil.LogE(TAG + "saveSignature is empty !");
            saveSignature = "";
        }
        return saveSignature;
    }

    public String getSaveSignLife() {
        // The stored value is an absolute expiry in epoch seconds, written by SaveSignLife; an
        // empty string comes back when none is stored or when it has passed.
        String saveLife = mAccountInfo.getString(SaveSignLifeKey, "");
        if (saveLife == null || saveLife.equals("")) {
            LogUtil.LogE(TAG + "saveLife is empty !");
            saveLife = "";
        } else {
            Date curDate = new Date(System.currentTimeMillis());
            long lifeTime = curDate.getTime() / 1000;
            // Example: a stored "4600" read when the clock is at 5000 seconds has expired, so ""
            // is returned.
            if (Integer.parseInt(saveLife) < lifeTime) {
                LogUtil.LogE(TAG + "timeout request for new signature!");
                saveLife = "";
            }
        }
        return saveLife;
    }

    public void SaveSignature(String data) {
        // Empty or null data is only logged; the value is still written.
        if (data == null || data.equals("")) {
            LogUtil.LogE(TAG + " signature is empty !");
        }
        SharedPreferences.Editor editor = mAccountInfo.edit();
        editor.remove(SaveSignatureKey);
        editor.putString(SaveSignatureKey, data);
        editor.commit();
    }

    public void SaveSignLife(String data) {
        if (data == null || data.equals("")) {
            LogUtil.LogE(TAG + " signature is empty !");
        }
        Date curDate = new Date(System.currentTimeMillis());
        // data is a lifetime in seconds added to the current epoch seconds; for example, "3600" at
        // 1000 seconds stores "4600".
        long lifeTime = (long) curDate.getTime() / 1000 + Integer.parseInt(data);
        SharedPreferences.Editor editor = mAccountInfo.edit();
        editor.remove(SaveSignLifeKey);
        editor.putString(SaveSignLifeKey, String.valueOf(lifeTime));
        editor.commit();

    }

    public String getLocalSaveInfo(String key) {
        String saveInfo = "";
        if (key == null || key.equals("")) {
            LogUtil.LogE(TAG + " saveKey is empty !");
        } else {
            // Reads from the same store as the account entries, so any key can be read here,
            // including an account key string or the order key.
            saveInfo = mAccountInfo.getString(key, "");
            if (saveInfo == null || saveInfo.equals("")) {
                LogUtil.LogE(TAG + " saveInfo is empty !");
                saveInfo = "";
            }
        }
        return saveInfo;
    }


    public Boolean saveLocalInfo(String key, String data) {
        Boolean bSuss = false;
        // Both key and value must be non-empty; otherwise nothing is written and false is
        // returned. Keys share the store with the account entries and the order list.
        if (key == null || key.equals("") || data == null || data.equals("")) {
            LogUtil.LogE(TAG + " saveinfo is empty !");
        } else {
            SharedPreferences.Editor editor = mAccountInfo.edit();
            editor.remove(key);
            editor.putString(key, data);
            editor.commit();
            bSuss = true;
        }
        return bSuss;
    }
}
