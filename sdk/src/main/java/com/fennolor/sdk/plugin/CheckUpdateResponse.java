/*
 * Handles the update-check reply. Every outcome except the update prompt ends by calling the
 * listener with code 0 and an empty string, so the caller carries on as if no update exists. Only
 * retcode 10068 with a complete, strictly newer and correctly signed version record leads to a
 * dialog. That dialog either opens the download link or ends the process.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.util.Base64;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.RSAUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckUpdateResponse implements HttpResponseListener {

	private Activity mContext = null;
	private int curVersion;

	private ZLCallbackListener zlCallbackListener;

	public CheckUpdateResponse(Activity ctx, int versionCode,
			ZLCallbackListener callbackListener) {
		mContext = ctx;
		curVersion = versionCode;
		zlCallbackListener = callbackListener;
	}

	@Override
	public void onResponse(String responseText) {
		LogUtil.LogD("CheckUpdateResponse=" + responseText);

		Map<String, String> retMap = JSONUtil.getStringMap(responseText);
		FennoLorSDK.closeDailog();

		String retcode = retMap.get("retcode");
		if ((retcode == null) || ("".equals(retcode))) {
			// A missing retcode, like retcode 0 just below, means there is nothing to update.
			zlCallbackListener.onResponse(0, "");
			return;
		}

		if (retcode.equals("0")) {
			zlCallbackListener.onResponse(0, "");
			return;
		}

		if (retMap.get("retcode") != null
				&& ("10068".equals(retcode))) // 版本需要更新
		{
			try {
				// Integer.valueOf throws on a missing or non-numeric version, and that lands in
				// the catch block below.
				final int newVersion = Integer.valueOf(retMap.get("version"));
				final String newVersionstr = retMap.get("version").toString();
				final String downloadurl = retMap.get("downloadurl").toString();
				final String packagemd5 = retMap.get("packagemd5").toString();
				String sign = retMap.get("sign").toString();
				// 检测返回值完整性
				if (newVersion < 0 || (downloadurl == null)
						|| ("".equals(downloadurl)) || (packagemd5 == null)
						|| ("".equals(packagemd5)) || (sign == null)
						|| ("".equals(sign))) {
					zlCallbackListener.onResponse(0,
							"");
					return;
				}

				// The update is dropped when the local version is unknown (zero or below) or the
				// offered one is not strictly greater; e.g. current 5 with offered 5 is dropped,
				// while offered 6 goes on to the signature check.
				if (curVersion <= 0 || newVersion <= curVersion) // 防止版本回滚，升级失败
				{
					zlCallbackListener.onResponse(0,
							"");
					return;
				}

				// The signed text is the three values joined in sorted key order (downloadurl,
				// packagemd5, version) with no separators, so the server's signature must cover
				// exactly that string.
				Map<String, String> params_map = new HashMap<String, String>();
				params_map.put("version", newVersionstr);
				params_map.put("downloadurl", downloadurl);
				params_map.put("packagemd5", packagemd5);
				List<String> keys = new ArrayList<String>(params_map.keySet());
				Collections.sort(keys);

				StringBuilder signstr = new StringBuilder();
				for (String key : keys) {
					signstr.append(params_map.get(key));
				}

				// 检验返回应答签名
				if (!RSAUtil.verify(signstr.toString().getBytes(),
						HttpConstant.getAppKey(), Base64.decode(sign))) {
					zlCallbackListener.onResponse(0,
							"");
					return;
				}

				// Reached only after the signature check passes. Dialog code 1 opens the download
				// URL in a viewing activity, and code 0 calls System.exit, which terminates the
				// whole app process.
				FennoLorSDK.showDailogWithType(FennoLorSDK.mContext,
						FennoLorSDK.getResourceString("info_check_update_tip"),
						new ZLCallbackListener() {
							@Override
							public void onResponse(int requestCode,
									String responseText) {
								// 确定键
								if (1 == requestCode) {
									Intent intent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse(downloadurl));
									mContext.startActivity(intent);
								} else if (requestCode == 0) {
									System.exit(0);
								}
							}
						});

			} catch (Exception e) {
				// Any parse or crypto failure still releases the caller with code 0 before the
				// parameter-error dialog appears.
				e.printStackTrace();
				zlCallbackListener.onResponse(0, "");
				FennoLorSDK.showDailogError(mContext,
						FennoLorSDK.getResourceString("parameter_error"), null);
			}
		} else {
			zlCallbackListener.onResponse(0, "");
		}
	}

	@Override
	public void onError(String errorText) {
		// On a network failure the caller continues exactly as it does on a no-update reply.
		zlCallbackListener.onResponse(0, "");
	}
}
