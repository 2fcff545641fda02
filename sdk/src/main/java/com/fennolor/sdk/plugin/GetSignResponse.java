/*
 * Handles the reply to a signature request. On retcode 0 it stores the returned signature and its
 * life in the shared account info, then notifies the optional callback. It then reports
 * CONNECT_SUCCESS with the current server index to the SDK listener. On a transport error it
 * either switches to the next server URL and requests the signature again, or reports
 * CONNECT_ERROR.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;

import com.fennolor.sdk.constant.ErrorConstant;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpResponseListener;
import com.fennolor.sdk.http.ZLGetSignCallbackListener;
import com.fennolor.sdk.http.ZLSDKStatusCode;
import com.fennolor.sdk.util.JSONUtil;
import com.fennolor.sdk.util.LogUtil;

import java.util.Map;

public class GetSignResponse implements HttpResponseListener
{
	protected ZLGetSignCallbackListener zlGetSignCallbackListener;
	protected Activity mContext;

	public GetSignResponse(Activity ctx, ZLGetSignCallbackListener callbackListener)
	{
		mContext = ctx;
		zlGetSignCallbackListener=callbackListener;
	}

	@Override
	public void onResponse(String responseText)
	{
		LogUtil.LogD("GetSignResponse="+responseText);

		Map<String, String> retMap = JSONUtil.getStringMap(responseText);
		// The dialog is closed before the retcode is examined, so error replies also leave it
		// dismissed.
		FennoLorSDK.closeDailog();
		String retcode = retMap.get("retcode");

		if((retcode == null) || ("".equals(retcode)))
		{
			return;
		}

		if (!retcode.equals("0"))
		{
			if (!FennoLorSDK.checkErrorType(retcode))
			{
				FennoLorSDK.showDailogError(mContext, ErrorConstant.GetErrorDesc(retcode), null);
				LogUtil.LogE("GetSignResponse error: " + retcode);
			}
			return;
		}

		try 
		{
			// Both values are saved before any listener is told, so the callbacks below can read
			// the new signature.
			FennoLorSDK.mAccountInfo.SaveSignature(retMap.get("sig"));
			FennoLorSDK.mAccountInfo.SaveSignLife(retMap.get("life"));
			
			if(zlGetSignCallbackListener !=null)
				zlGetSignCallbackListener.onResponse();
			
			// The SDK-wide listener is optional; the index sent tells it which server answered.
			if (FennoLorSDK.mListener != null)
			{
				FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.CONNECT_SUCCESS,
						String.valueOf(HttpConstant.getZlSvrIndex()));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			FennoLorSDK.showDailogError(mContext,
					FennoLorSDK.getResourceString("parameter_error"), null);
		}
	}

	@Override
	public void onError(String errorText)
	{
		FennoLorSDK.closeDailog();
		// A true result from changeNextUrl repeats the signature request through getSignaInfo; a
		// false result stops retrying and reports CONNECT_ERROR with the current index.
		if (!HttpConstant.changeNextUrl())
		{
			if (FennoLorSDK.mListener != null)
			{
				FennoLorSDK.mListener.onResponse(ZLSDKStatusCode.CONNECT_ERROR,
						String.valueOf(HttpConstant.getZlSvrIndex()));
			}
		} else
		{
			FennoLorSDK.getSignaInfo();
		}
	}
}
