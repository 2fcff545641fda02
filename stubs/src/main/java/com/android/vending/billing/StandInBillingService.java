// Stand-in for the Play Store's in-app billing service (bound with action
// com.android.vending.billing.InAppBillingService.BIND, package com.android.vending). It answers unpaid:
// getBuyIntent gives response 3 (billing unavailable) until a test calls setSelling(true). When selling,
// the buy intent opens PurchaseActivity, which completes the purchase: its result carries the purchase
// JSON signed SHA1withRSA with StandInPlatformKey. Owned purchases stay until consumed by token.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StandInBillingService extends Service {

	private static boolean sSelling;
	// purchase token -> {packageName, purchase JSON, signature}
	private static final Map<String, String[]> sOwned = new LinkedHashMap<>();

	public static void setSelling(boolean selling) {
		sSelling = selling;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IInAppBillingService.Stub() {
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				return apiVersion >= 3 ? 0 : 3;
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				Bundle bundle = new Bundle();
				if (!sSelling) {
					bundle.putInt("RESPONSE_CODE", 3);
					return bundle;
				}
				Intent buy = new Intent(StandInBillingService.this, PurchaseActivity.class)
						.putExtra("packageName", packageName).putExtra("productId", sku)
						.putExtra("developerPayload", developerPayload);
				bundle.putInt("RESPONSE_CODE", 0);
				bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(StandInBillingService.this, 0, buy,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
				return bundle;
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				// The type and continuationToken are ignored: all of the package's purchases come
				// back in one bundle, without the INAPP_PURCHASE_ITEM_LIST and
				// INAPP_CONTINUATION_TOKEN entries that Play's bundle carries.
				ArrayList<String> data = new ArrayList<>();
				ArrayList<String> signatures = new ArrayList<>();
				synchronized (sOwned) {
					for (String[] owned : sOwned.values()) {
						if (owned[0].equals(packageName)) {
							data.add(owned[1]);
							signatures.add(owned[2]);
						}
					}
				}
				Bundle bundle = new Bundle();
				bundle.putInt("RESPONSE_CODE", 0);
				bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
				bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
				return bundle;
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				// The packageName is not checked, so any package can consume any token.
				synchronized (sOwned) {
					return sOwned.remove(purchaseToken) != null ? 0 : 8;
				}
			}
		};
	}

	// The Play purchase screen: the user confirms at once. Its result is what Play hands back.
	public static class PurchaseActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent buy = getIntent();
			String token = UUID.randomUUID().toString();
			try {
				String json = new JSONObject()
						.put("orderId", "GPA." + token)
						.put("packageName", buy.getStringExtra("packageName"))
						.put("productId", buy.getStringExtra("productId"))
						.put("purchaseTime", System.currentTimeMillis())
						.put("purchaseState", 0)
						.put("developerPayload", buy.getStringExtra("developerPayload"))
						.put("purchaseToken", token).toString();
				Signature signer = Signature.getInstance("SHA1withRSA");
				signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
						new PKCS8EncodedKeySpec(Base64.getDecoder().decode(StandInPlatformKey.PRIVATE_KEY))));
				signer.update(json.getBytes("UTF-8"));
				String signature = Base64.getEncoder().encodeToString(signer.sign());
				synchronized (sOwned) {
					sOwned.put(token, new String[] {buy.getStringExtra("packageName"), json, signature});
				}
				setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
						.putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			finish();
		}
	}
}
