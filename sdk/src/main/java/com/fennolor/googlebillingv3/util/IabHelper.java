/*
 * Binds to the Play Store's in-app billing service and wraps its calls to query owned items, buy
 * an item and consume purchases, turning each outcome into an IabResult. startSetup has to connect
 * first, because every query, purchase and consume goes through mService, which only
 * onServiceConnected sets. Inventory queries and consumes run on a new thread and post their
 * listener call to the main looper. A purchase starts on the caller's thread and ends when the
 * host activity passes its result to handleActivityResult. mAsyncOperation allows one operation at
 * a time and is cleared just before a listener is called, so the callback may start the next one.
 */
package com.fennolor.googlebillingv3.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Google Play 应用内购买 (In-app Billing v3) 客户端: 绑定 Play 商店的计费服务, 查询/购买/消耗商品.
// 异步操作在后台线程执行, 结果投递到主线程; 同一时间只能有一个异步操作.
public class IabHelper {
	/**
	 * Codes from the billing service itself; 0 is the only value IabResult.isSuccess accepts, and
	 * startSetup also reports 3 when the service cannot be found or bound.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// 本地错误码
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	/**
	 * Every call that takes an item type passes "inapp" with API version 3, so subscriptions are
	 * never queried or bought through this class.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * The application context is stored, so the helper keeps no reference to the Context passed
	 * in; bindService and the package lookups go through it.
	 */
	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Worker threads post their results here, so query and consume listeners run on the main
	 * thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private String mDebugTag = "IabHelper";

	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; the query, purchase and
	 * consume calls all dereference it.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Name of the running async operation, or null when idle; it is used only for the guard and
	 * the exception message.
	 */
	private String mAsyncOperation;

	/**
	 * Set by launchPurchaseFlow once the purchase screen is about to start; handleActivityResult
	 * compares against them, and a non-null listener marks a pending purchase.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable, String tag) {
		mDebugLog = enable;
		mDebugTag = tag;
	}

	// 绑定 Play 商店的计费服务; 设备上没有该服务时 (没有 Play 商店) 以 response 3 失败
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// On success, setup finishes inside this callback: the listener is called from
		// onServiceConnected, not from startSetup.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				mService = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try {
					// A RemoteException becomes -1001, so the listener gets a result in either
					// case; only response 0 gets the "Setup successful." message.
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				logDebug("Billing setup, response " + response);
				listener.onIabSetupFinished(new IabResult(response,
						response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing v3 not supported."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		// The bind intent is limited to the Play Store package. If no such service resolves, or
		// bindService returns false, the listener is called at once with response 3. Otherwise it
		// is called later, from onServiceConnected.
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
				|| !mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			logDebug("Billing service unavailable on device.");
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	// 查询已购买且未消耗的商品
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		// Throws IabAsyncInProgressException before any thread starts when another operation is
		// running.
		flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The listener gets this Inventory on the main thread even when the result is a
				// failure; it then holds the items added before the failure.
				final Inventory inv = new Inventory();
				final IabResult result = queryPurchases(inv);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						flagEndAsync();
						listener.onQueryInventoryFinished(result, inv);
					}
				});
			}
		}).start();
	}

	private IabResult queryPurchases(Inventory inv) {
		try {
			Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
			int response = getResponseCode(owned);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				return new IabResult(response, "Error refreshing inventory (querying owned items).");
			}
			// Parallel lists: entry i of the signature list signs entry i of the data list.
			ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			if (dataList == null || signatureList == null) {
				return new IabResult(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
			}
			// Stops at the first item whose signature does not verify, so one bad item fails the
			// whole refresh with -1003.
			for (int i = 0; i < dataList.size(); i++) {
				if (!verifyPurchase(dataList.get(i), signatureList.get(i))) {
					return new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for an owned item.");
				}
				// A JSON error in the Purchase constructor is caught below and reported as -1002.
				inv.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
			}
			return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
	}

	// 向 Play 要购买界面并启动它; 结果回到 act.onActivityResult, 交给 handleActivityResult
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		// The flag is set before the service call, and each failure path below clears it again.
		flagStartAsync("launchPurchaseFlow");
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			// A bundle without RESPONSE_CODE counts as 0 here; see getResponseCode.
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored only after a buy intent was obtained, so a result that arrives while no
			// purchase screen was started is not taken as a purchase.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The result arrives in act.onActivityResult under requestCode, and the host must
			// forward it to handleActivityResult; the async flag stays set until then.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			// Clearing the listener makes handleActivityResult ignore any later result with this
			// request code.
			mPurchaseListener = null;
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		} catch (RemoteException e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
		}
	}

	// 购买界面的结果; 是本次购买的结果时返回 true
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false, and leaves the async flag alone, for other request codes or when no
		// purchase is pending.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		// The listener is taken and cleared before it is called, so a repeated result with the
		// same code returns false and the callback may start a new purchase.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		flagEndAsync();

		IabResult result;
		Purchase purchase = null;
		// RESULT_CANCELED gives response 1 whatever the extras hold; any other code except
		// RESULT_OK, or RESULT_OK with null data, gives -1006.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || data == null) {
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response, result code " + resultCode);
		} else {
			// The checks run in order: response code, presence of data and signature, signature
			// check, then JSON parse; purchase is non-null only when all of them pass. RESULT_OK
			// extras without RESPONSE_CODE read as 0, so they go on to the data checks.
			int response = getResponseCode(data.getExtras());
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				result = new IabResult(response, "Problem purchasing item.");
			} else if (purchaseData == null || dataSignature == null) {
				result = new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature");
			} else if (!verifyPurchase(purchaseData, dataSignature)) {
				result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
			} else {
				try {
					purchase = new Purchase(purchaseData, dataSignature);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} catch (JSONException e) {
					result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
				}
			}
		}
		logDebug("Purchase finished: " + result);
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
		// The single purchase is wrapped in a one-element list, and the single listener receives
		// element 0 of both lists.
		consumeAsync(Collections.singletonList(purchase), listener, null);
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) throws IabAsyncInProgressException {
		consumeAsync(purchases, null, listener);
	}

	/**
	 * Each public overload passes exactly one non-null listener.
	 */
	private void consumeAsync(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
			final OnConsumeMultiFinishedListener multiListener) throws IabAsyncInProgressException {
		flagStartAsync("consume");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<IabResult> results = new ArrayList<IabResult>();
				for (Purchase purchase : purchases) {
					// Consumes run one after another on the worker thread; a failed consume does
					// not stop the rest, and results[i] belongs to purchases[i].
					results.add(consume(purchase));
				}
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						flagEndAsync();
						if (singleListener != null) {
							singleListener.onConsumeFinished(purchases.get(0), results.get(0));
						}
						if (multiListener != null) {
							multiListener.onConsumeMultiFinished(purchases, results);
						}
					}
				});
			}
		}).start();
	}

	private IabResult consume(Purchase purchase) {
		try {
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			logDebug("Consume " + purchase.getSku() + ", response " + response);
			return new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku "
					: "Error consuming sku ") + purchase.getSku());
		} catch (RemoteException e) {
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
		}
	}

	// 用应用的公钥 (base64 X.509) 验证 Play 对购买数据的签名, SHA1withRSA
	private boolean verifyPurchase(String signedData, String signature) {
		try {
			// Any exception, such as a bad key, bad base64 or an unknown algorithm, makes this
			// return false; it is logged only when debug logging is on, and callers report it as
			// -1003.
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			// The signature is checked over the UTF-8 bytes of the JSON string exactly as received
			// from the service.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			logDebug("Signature verification failed: " + e);
			return false;
		}
	}

	private static int getResponseCode(Bundle bundle) {
		// A null bundle, or a RESPONSE_CODE that is missing or not a Number, reads as 0; for
		// example, a Long 0 gives 0 through intValue.
		Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
		return code instanceof Number ? ((Number) code).intValue() : BILLING_RESPONSE_RESULT_OK;
	}

	private void flagStartAsync(String operation) throws IabAsyncInProgressException {
		// For example, calling queryInventoryAsync while a purchase is pending throws with a
		// message naming "launchPurchaseFlow".
		if (mAsyncOperation != null) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		mAsyncOperation = operation;
	}

	private void flagEndAsync() {
		mAsyncOperation = null;
	}

	/**
	 * Logs only after enableDebugLogging(true, tag); until then the tag is "IabHelper".
	 */
	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(mDebugTag, msg);
		}
	}
}
