/*
 * Identifies a saved login by its account type plus its user id. It gives that pair a string key,
 * a JSON form and value equality, which AccountSaveInfo relies on to store, find and reorder keys.
 */
package com.fennolor.sdk.util;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public final class AccountKey implements Serializable {
    private static final String TAG = AccountKey.class.getSimpleName();

    private final int accountType;
    private final String userId;

    private static final String accountTypeTag = "accountType";
    private static final String userIdTag = "userid";

    public AccountKey(int accountType, String userId) {
        this.userId = userId;
        this.accountType = accountType;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 得到登录方式唯一字串
     */
    public String getKeyString() {
        // Example: type 1 and user "abc" give "1@abc"; AccountSaveInfo uses this string as the
        // preferences key for that account's info map.
        return accountType + "@" + userId;
    }

    public String toJson() {
        String result = null;
        try {
            JSONObject json = new JSONObject();
            json.put(userIdTag, StringUtil.formatString(userId));
            // The type is written as a string; fromJson reads it back as text and parses it only
            // after the isNumberic check.
            json.put(accountTypeTag, String.valueOf(accountType));
            result = json.toString();
        } catch (Exception ex) {
            LogUtil.LogE(TAG + " toJson ", ex);
        }
        // Returns null when anything inside the try throws; the failure is only logged.
        return result;
    }

    public static AccountKey fromJson(String str) {
        if (!StringUtil.isEmpty(str)) {
            Map<String, String> jsonMap = JSONUtil.getStringMap(str);
            String userId = jsonMap.get(userIdTag);
            String accountType = jsonMap.get(accountTypeTag);
            // A missing userid or a non-numeric type yields null after logging, as does input that
            // StringUtil.isEmpty accepts, so AccountSaveInfo.getAccountList skips such entries.
            if (userId == null || !StringUtil.isNumberic(accountType)) {
                LogUtil.LogE(TAG + " fromJson Exception " + str);
            } else
                return new AccountKey(Integer.valueOf(accountType), userId);
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        AccountKey other = (AccountKey) obj;

        // A null user id equals only another null one, so List.remove and contains in
        // AccountSaveInfo match on both the type and the user id.
        if (userId == null && other.userId != null || userId != null
                && !userId.equals(other.userId))
            return false;

        if (accountType != other.accountType)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals; for example, type 2 with a null user id hashes to
        // 62.
        return accountType * 31 + (userId == null ? 0 : userId.hashCode());
    }

    @Override
    public String toString() {
        return "AccountKey[accountType=" + accountType + ", userid='" + userId + "']";
    }
}
