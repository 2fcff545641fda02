/*
 * Runs a Google Play in-app purchase and has every resulting purchase checked by the game server
 * before the billing layer is told the outcome. pay first confirms Play services through
 * checkGooglePayEnv, then calls GoogleBillingV3Pay. On success, it stores the billing layer's
 * ServerValidateCallback, sets a countdown to the number of purchases, and posts one receipt check
 * per purchase. Each reply ends in onOrderCheckEnd, which decrements the counter; at zero it calls
 * onComplete if every check passed, or onError otherwise. The counter, error flag and callback are
 * fields of the singleton, so they are shared across pay calls.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.fennolor.googlebillingv3.GoogleBillingV3Pay;
import com.fennolor.googlebillingv3.GoogleBillingV3PayCallback;
import com.fennolor.googlebillingv3.ServerValidateCallback;
import com.fennolor.googlebillingv3.util.Purchase;
import com.fennolor.sdk.constant.HttpConstant;
import com.fennolor.sdk.http.HttpUtil;
import com.fennolor.sdk.http.ZLCompleteCallback;
import com.fennolor.sdk.util.LogUtil;
import com.fennolor.sdk.util.StringUtil;

import java.util.Hashtable;
import java.util.List;

public class ZLGooglePay {
	private static final String TAG_HEAD="ZLGooglePay ";
	private static ZLGooglePay mInstance;
	/**
	 * Lazily creates the single instance, locking only when none exists yet.
	 */
	public static ZLGooglePay getInstance() {
		if (mInstance == null) {
			synchronized (ZLGooglePay.class) {
				if (mInstance == null)
					mInstance = new ZLGooglePay();
			}
		}
		return mInstance;
	}
	
	/**
	 * Number of receipt checks still awaiting a reply; set by setUpOrderCheck and decremented in
	 * onOrderCheckEnd.
	 */
	private int mRestCheckCount=0;
	/**
	 * Set once any check in the current batch fails, and cleared only by setUpOrderCheck.
	 */
	private boolean mbCheckErrorHapped=false;
	private ServerValidateCallback mBillingPayCallback;
	
	public void pay(final Activity activity, final String productid, final String publickey, final String extraInfo) {
		if (!checkGooglePayEnv(activity))
		{
			return;
		}
		GoogleBillingV3Pay.getInstance().pay(activity, productid, publickey, extraInfo, new GoogleBillingV3PayCallback(){
			@Override
			public void onPaySuccess(List<Purchase> purchaseList,ServerValidateCallback billingPayCallback)
			{
				FennoLorSDK.showDailogLoading(activity,FennoLorSDK.getResourceMsg("info_get_pay_orderinfo"));
				
				mBillingPayCallback = billingPayCallback;
				// The counter is reset before any request is sent, so replies cannot reach
				// onOrderCheckEnd while it still holds an old value.
				setUpOrderCheck(purchaseList.size());
				for (Purchase purchase : purchaseList)
				{
					final String accesstoken = FennoLorSDK.getAccessToken();
					// The purchase's developer payload is sent to the server as bill_id, together
					// with the signed JSON and signature from Google Play.
					final String orderid=purchase.getDeveloperPayload();
					final Hashtable<String, String> paramTable = StringUtil.ofTable("appid",HttpConstant.getZlAppId(),
							"openid",FennoLorSDK.getUserId(), "sig",FennoLorSDK.getLocalSignature(),"token",accesstoken,
							"bill_id",orderid,
							"device_uuid",FennoLorSDK.getDeviceId(),
							"signed_data",purchase.getOriginalJson(),"signature",purchase.getSignature());
					
					// Each purchase gets its own response handler, whose boolean result feeds the
					// shared countdown.
					final CheckGoogleReceiptResponse payResponse = new CheckGoogleReceiptResponse(activity, new ZLCompleteCallback()
					{
						
						@Override
						public void onComplete(boolean param)
						{
							onOrderCheckEnd(param);
							
						}
					});
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							HttpUtil.httpPostAsync(HttpConstant.getZlSvrUrl() + "/api/check_google_receipt_with_openid",
									paramTable, payResponse);
						}
					});
				}
				
			}
		});
	}
	public boolean checkGooglePayEnv(final Activity activity)
	{
		boolean ret = false;
		int errorcode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
		if (errorcode == ConnectionResult.SUCCESS)
		{
			ret = true;
		}
		else
		{
			// When Play services are not ready, Google's error dialog is shown with request code
			// 1001 and false is returned, so pay stops.
			final Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, errorcode, 1001);

			if (dialog != null)
			{
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialogInterface)
					{
					}
				});
				dialog.show();
				// When Google offers no resolution for the error, the positive button is rebound
				// so it only dismisses the dialog.
				if (GoogleApiAvailability.getInstance().getErrorResolutionPendingIntent(activity, errorcode, 1001) == null)
				{
					Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
					if (button != null)
					{
						button.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								dialog.dismiss();
							}
						});
					}
				}
			}
		}

		return ret;
	}

	/**
	 * For example, with two purchases the counter starts at 2; a true reply takes it to 1. A false
	 * reply then sets the error flag and takes it to 0, so onError runs and the loading dialog is
	 * closed.
	 */
	public void onOrderCheckEnd(boolean isOK)
	{
		LogUtil.LogE("GooglePay onOrderCheckEnd:"+isOK);
		if (!isOK)
		{
			mbCheckErrorHapped = true;
		}
		mRestCheckCount--;
		if (mRestCheckCount == 0)
		{
			// With no stored billing callback, the batch end is ignored.
			if(mBillingPayCallback == null)
				return;
			
			if(!mbCheckErrorHapped)
			{
				// Only the error path closes the loading dialog here.
				mBillingPayCallback.onComplete();
			}
			else
			{
				mBillingPayCallback.onError();
				FennoLorSDK.closeDailog();
			}
		}

	}
	public void setUpOrderCheck(int checknum)
	{
		mRestCheckCount=checknum;
		mbCheckErrorHapped=false;
	}
	/**
	 * Returns false only for server code "10123". Every other code, including "0" and codes not
	 * listed, returns true, and the listed codes are only logged.
	 */
	public boolean checkGooglePayErrorCode(String errorcode){
		boolean canConsume = true;
		if(!errorcode.equals("0")){
			if(errorcode.equals("10122")){
				LogUtil.LogD("checkGooglePayErrorCode error:googlePlay signature error");
			}else if(errorcode.equals("10123")){
				canConsume = false;
				LogUtil.LogE("checkGooglePayErrorCode error:googlePlay server no reply error");
			}else if(errorcode.equals("10124")){
				LogUtil.LogD("checkGooglePayErrorCode error:googlePlay payload invalid error");
			}else if(errorcode.equals("10125")){
				LogUtil.LogD("checkGooglePayErrorCode error:googlePlay procedure error");
			}else if(errorcode.equals("10126")){
				LogUtil.LogD("checkGooglePayErrorCode error:googlePlay failed already exist error");
			}else if(errorcode.equals("10139")){
				LogUtil.LogD("checkGooglePayErrorCode error:googlePlay packageName error");
			}else if(errorcode.equals("10140")){
				LogUtil.LogD("checkGooglePayErrorCode error:googlePlay parse data error");
			}else if(errorcode.equals("10141")){
				LogUtil.LogD("checkGooglePayErrorCode error:googlePlay product already consume error");
			}
		}
		return canConsume;
	}

	// errorcode is a Google Play billing response code
	public String getErrorHelpTips(int errorcode)
	{
		// Codes 2, 3, 4, 5, 7 and 8 map to localized tip strings; any other code, including 0 and
		// 6, gives null.
		String errorTips = null;
		switch(errorcode)
		{
			case 2:
				errorTips=FennoLorSDK.getResourceString("googlepay_service_unavailable");
				break;
			case 3:
				errorTips=FennoLorSDK.getResourceString("googlepay_billing_unavailable");
				break;
			case 4:
				errorTips=FennoLorSDK.getResourceString("googlepay_item_unavailable");
				break;
			case 5:
				errorTips=FennoLorSDK.getResourceString("googlepay_developer_error");
				break;
			case 7:
				errorTips=FennoLorSDK.getResourceString("googlepay_already_owned");
				break;
			case 8:
				errorTips=FennoLorSDK.getResourceString("googlepay_not_owned");
				break;
			default:
				errorTips=null;
				break;


		}

		return errorTips;
	}
	
}
