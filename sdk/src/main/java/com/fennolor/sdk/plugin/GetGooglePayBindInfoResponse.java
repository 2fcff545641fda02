/*
 * Handles the server reply that prepares a Google Play purchase. It decrypts the per-order public
 * key with the app key and starts the Google pay flow for the product and bill id. When the
 * current pay info is a googlepay order and every bill field is present, the bill id is also
 * stored in that shared map. Server error codes, a missing key and parse failures each end the
 * flow with a dialog or toast.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.RSAUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Map;

public class GetGooglePayBindInfoResponse implements HttpResponseListener {
    protected Activity mContext;
    protected ZLPayInfo mZLPayInfo;

    public GetGooglePayBindInfoResponse(Activity ctx, ZLPayInfo zlPayInfo) {
        mContext = ctx;
        mZLPayInfo = zlPayInfo;
    }

    @Override
    public void onResponse(String responseText) {
        LogUtil.LogD("GetGooglePayBindInfoResponse=" + responseText);

        Map<String, String> retMap = JSONUtil.getStringMap(responseText);
        // The SDK dialog is dismissed first, so every later path starts with none shown.
        FennoLorSDK.closeDailog();
        String retcode = retMap.get("retcode").toString();

        if ((retcode == null) || ("".equals(retcode))) {
            return;
        }

        // Codes that FennoLorSDK.checkErrorType accepts return without a dialog; all other
        // non-zero codes show their error description.
        if (!retcode.equals("0")) {
            if (!FennoLorSDK.checkErrorType(retcode)) {
                FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode), null);
                LogUtil.LogE("GetGooglePayBindInfoResponse error: " + retcode);
            }
            return;
        }

        final String bill_id;
        final String order_id;
        final String product_id;
        final String amount;
        final String currency;

        try {
            // Each field passes through formatString. The key arrives RSA-encrypted and is decoded
            // with RSAShortDecode using the app key.
            String encrypted_publickey = StringUtil.formatString(retMap.get("encrypted_publickey"));
            final String publickey = RSAUtil.RSAShortDecode(HttpConstant.getAppKey(), encrypted_publickey);
            bill_id = StringUtil.formatString(retMap.get("bill_id"));
            order_id = StringUtil.formatString(retMap.get("order_id"));
            product_id = StringUtil.formatString(retMap.get("product_id"));
            amount = StringUtil.formatString(retMap.get("amount"));
            currency = StringUtil.formatString(retMap.get("currency"));

            // A missing key clears the SDK's activities and shows a server-error toast, and the
            // purchase is never started.
            if (publickey == null || publickey.equals("")) {
                FennoLorSDK.clearActivitys();
                FennoLorSDK.showShortToast(FennoLorSDK.getResourceString("error_pay_server"));
                return;
            }

            // The pay call is handed to the main thread, while the pay-info update below runs on
            // the current thread.
            FennoLorSDK.runOnMainThread(new Runnable() {
                public void run() {
                    ZLGooglePay.getInstance().pay(mContext, product_id, publickey, bill_id);
                }
            });

            // The bill id is written only when a current pay info exists, all five fields are
            // non-empty and its pay_type is googlepay; e.g. an empty currency leaves the pay info
            // unchanged even though the purchase has already been started.
            if (FennoLorSDK.get_curPayInfo() != null && bill_id != null && !bill_id.equals("") &&
                order_id != null && !order_id.equals("") && product_id != null &&
                !product_id.equals("") && amount != null && !amount.equals("") &&
                currency != null && !currency.equals("") &&
                ((String) FennoLorSDK.get_curPayInfo().get("pay_type")).equals("googlepay")) {
                FennoLorSDK.get_curPayInfo().put("bill_id", bill_id);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString("parameter_error"), null);
        }
    }

    @Override
    public void onError(String errorText) {
        // errorText is logged and then resolved as a resource name for the dialog text.
        LogUtil.LogE("GetGooglePayBindInfoResponse " + errorText);
        FennoLorSDK.showDailogError(mContext, FennoLorSDK.getResourceString(errorText), null);
    }

}
