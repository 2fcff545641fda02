/*
 * Runs one in-app purchase as a short-lived screen. It reads the product id, public key and
 * payload from its launching intent, sets up IabHelper, then queries the inventory. Purchases
 * already owned are handed to the host for server validation and consumed before a new purchase
 * flow starts; if there are none, the purchase flow starts at once. Each step is an async listener
 * that starts the next one, and every path that calls finish() first records an outcome through
 * GoogleBillingV3Pay.setResult, which the caller then receives.
 */
package com.fennolor.googlebillingv3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fennolor.googlebillingv3.util.IabHelper;
import com.fennolor.googlebillingv3.util.IabResult;
import com.fennolor.googlebillingv3.util.Inventory;
import com.fennolor.googlebillingv3.util.Purchase;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingV3Activity extends Activity{

    /**
     * The request code given to launchPurchaseFlow, so the purchase screen's result comes back
     * through onActivityResult to IabHelper.
     */
    static final int RC_REQUEST = 10001;
    private IabHelper mIabHelper;

    /**
     * Read once in onCreate; used by each purchase launch, which can start from either the query
     * path or the consume path.
     */
    private String mPurchaseSku;
    private String mPublicKey;
    private String mDevelopPayload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // These extras are the ones GoogleBillingV3Pay.pay puts under the GoogleBillingV3Util
        // keys.
        Bundle bundle = intent.getExtras();
        mPurchaseSku = bundle.getString(GoogleBillingV3Util.INTENT_KEY_PRODUCT_ID);
        mPublicKey = bundle.getString(GoogleBillingV3Util.INTENT_KEY_PUBLIC_KEY);
        mDevelopPayload = bundle.getString(GoogleBillingV3Util.INTENT_KEY_PAYLOAD);

        mIabHelper = new IabHelper(GoogleBillingV3Activity.this, mPublicKey);
        // Helper debug logging follows the same switch as GoogleBillingV3Util.LogE.
        mIabHelper.enableDebugLogging(GoogleBillingV3Util.isLogEnable(), "googlePay");
        // Setup is asynchronous, and the flow continues in mSetupFinishedListener.
        mIabHelper.startSetup(mSetupFinishedListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Nothing more is done when the helper is missing or accepts the result; only results it
        // declines go to super.
        if(mIabHelper == null || mIabHelper.handleActivityResult(requestCode, resultCode, data)){

        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    IabHelper.OnIabSetupFinishedListener mSetupFinishedListener
            = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult iabResult) {

            if (iabResult == null || iabResult.isFailure()) {
                // The response code is 6 when no result object exists; otherwise it is the
                // helper's own response code.
                int code = 6;
                if(iabResult != null){
                    code = iabResult.getResponse();
                }

                GoogleBillingV3Util.LogE("OnIabSetupFinishedListener failed"
                        + (iabResult != null? iabResult.getMessage() : ""));
				String msg = iabResult != null? iabResult.toString() : "set up failed";
				GoogleBillingV3Pay.getInstance().setResult(GoogleBillingV3Activity.this, GoogleBillingV3Util.GOOGLE_PAY_SETUP_FAILED, code, msg);
                GoogleBillingV3Util.LogE("onIabSetupFinished failed");

                finish();
                return;
            }

            ArrayList<String> productList = new ArrayList<String>();
            productList.add(mPurchaseSku);

            try {
                // If the helper refuses with IabAsyncInProgressException, the attempt is reported
                // as GOOGLE_QUERY_FAILED and the screen closes.
                mIabHelper.queryInventoryAsync(mQueryFinishedListener);
                GoogleBillingV3Util.LogE("queryInventoryAsync start");
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();

				GoogleBillingV3Pay.getInstance().setResult(GoogleBillingV3Activity.this, GoogleBillingV3Util.GOOGLE_QUERY_FAILED, 6, "last pay be in processing");
                GoogleBillingV3Util.LogE("queryInventoryAsync failed");

                finish();
            }
        }
    };

    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener
            = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {

            // A failed query and an empty inventory both lead straight to a new purchase, and
            // neither is reported as a failure. For example, an inventory with 0 owned purchases
            // launches the flow here.
            if (result == null || result.isFailure()
					|| inv == null || inv.getAllPurchases().size() == 0) {
                GoogleBillingV3Util.LogE("onQueryInventoryFinished failed"
                        + (result != null? result.getMessage() : ""));

				try {
					mIabHelper.launchPurchaseFlow(GoogleBillingV3Activity.this
												  , mPurchaseSku, RC_REQUEST
												  , mPurchaseFinishedListener, mDevelopPayload);
					GoogleBillingV3Util.LogE("launchPurchaseFlow start");
				} catch (IabHelper.IabAsyncInProgressException e1) {
					e1.printStackTrace();
					
					GoogleBillingV3Pay.getInstance().setResult(GoogleBillingV3Activity.this, GoogleBillingV3Util.GOOGLE_PAY_FAILED, 6, "last pay be in processing");
					GoogleBillingV3Util.LogE("launchPurchaseFlow failed");
					
					finish();
				}
				// Returning here keeps the owned-purchase branch below from running after a
				// launch.
				return;
            }

			// From here the inventory holds at least one purchase. The list is final so the
			// anonymous callback can consume it.
			final List<Purchase> purchaseList = inv.getAllPurchases();
            GoogleBillingV3Util.LogE("onQueryInventoryFinished purchaseList size="+purchaseList.size() );

			if(purchaseList.size() > 0 ){
				// The host's onPaySuccess gets every owned purchase at once. This screen waits
				// until the host calls onComplete or onError.
				GoogleBillingV3Pay.getInstance().serverValidatePurchase(purchaseList, new ServerValidateCallback(){

						@Override
						public void onComplete() {
							try {
								// All validated purchases are consumed together, and the result
								// arrives in mConsumeMultiFinishedListener.
								mIabHelper.consumeAsync(purchaseList, mConsumeMultiFinishedListener);
							} catch (IabHelper.IabAsyncInProgressException e2) {
								e2.printStackTrace();

								GoogleBillingV3Pay.getInstance().setResult(GoogleBillingV3Activity.this, GoogleBillingV3Util.GOOGLE_CONSUME_FAILED, 6, "pay consume failed");
								GoogleBillingV3Util.LogE("onConsumeFinished failed");
								finish();
							}
						}

						@Override
						public void onError() {
							GoogleBillingV3Pay.getInstance().setResult(GoogleBillingV3Activity.this, GoogleBillingV3Util.GOOGLE_VALIDATE_ERROR, 6, "pay failed, serer validate error");
							GoogleBillingV3Util.LogE("ServerValidateCallback error");
							finish();
						}
					});
			}
        }
    };
	

    IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener
    		= new IabHelper.OnConsumeMultiFinishedListener() {
        	@Override
        	public void onConsumeMultiFinished(List<Purchase> purchaseList, List<IabResult> iabResultList) {

				try {
					mIabHelper.launchPurchaseFlow(GoogleBillingV3Activity.this, mPurchaseSku, RC_REQUEST, mPurchaseFinishedListener, mDevelopPayload);
					GoogleBillingV3Util.LogE("launchPurchaseFlow start");
				} catch (IabHelper.IabAsyncInProgressException e1) {
					e1.printStackTrace();
					
					GoogleBillingV3Pay.getInstance().setResult(GoogleBillingV3Activity.this, GoogleBillingV3Util.GOOGLE_PAY_FAILED, 6, "last pay be in processing");
					GoogleBillingV3Util.LogE("launchPurchaseFlow failed");
					
					finish();
				}
			}
		};
    
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener
            = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            // A consume failure reports the helper's response code, or 6 when there is no result.
            if (result == null || purchase == null || result.isFailure()) {
                GoogleBillingV3Util.LogE("onQueryInventoryFinished failed"
                        + (result != null ? result.getMessage() : ""));
                int code = 6;
                if(result != null){
                    code = result.getResponse();
                }
				String msg = result != null? result.toString() : "consume failed";
				GoogleBillingV3Pay.getInstance().setResult(GoogleBillingV3Activity.this, GoogleBillingV3Util.GOOGLE_CONSUME_FAILED, code, msg);
                GoogleBillingV3Util.LogE("onConsumeFinished failed");
                finish();
                return;
            }

			// Consuming the newly bought item ends the whole pay flow, so this is the only success
			// outcome the activity reports.
			GoogleBillingV3Pay.getInstance().setResult(GoogleBillingV3Activity.this, GoogleBillingV3Util.GOOGLE_CONSUME_SUCCESS, 6, "pay consume success");
			GoogleBillingV3Util.LogE("onConsumeFinished success");
			finish();
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {

            if (result == null || result.isFailure()) {
                GoogleBillingV3Util.LogE("onQueryInventoryFinished failed"
                        + (result != null ? result.getMessage() : ""));
				
				int code = 6;
				if(result != null){
					code = result.getResponse();
				}

				// response code 1: the user canceled the purchase
				if(result != null && result.getResponse() == 1){
					GoogleBillingV3Pay.getInstance().setResult(GoogleBillingV3Activity.this, GoogleBillingV3Util.GOOGLE_PAY_CANCEL, code, "pay canceled");
				}else{
					GoogleBillingV3Pay.getInstance().setResult(GoogleBillingV3Activity.this, GoogleBillingV3Util.GOOGLE_PAY_FAILED, code, "pay failed:"+(result != null? result.getMessage(): ""));
				}
                GoogleBillingV3Util.LogE("onIabPurchaseFinished failed");
                finish();
                return;
            }

            GoogleBillingV3Util.LogE("onIabPurchaseFinished success");

			// The new purchase goes to the host for validation, and consumption waits for its
			// answer.
			GoogleBillingV3Pay.getInstance().serverValidatePurchase(purchase, new ServerValidateCallback(){

					@Override
					public void onComplete() {
						GoogleBillingV3Util.LogE("ServerValidateCallback Complete");

						try {
							// Consumption happens only after validation completes, so a purchase
							// the host rejects stays unconsumed.
							mIabHelper.consumeAsync(purchase, mConsumeFinishedListener);
							GoogleBillingV3Util.LogE("consumeAsync start");
						} catch (IabHelper.IabAsyncInProgressException e) {
							e.printStackTrace();

							// This is reported as GOOGLE_CONSUME_ERROR, which is kept apart from
							// GOOGLE_CONSUME_FAILED, the code used when the consume call itself
							// fails.
							GoogleBillingV3Pay.getInstance().setResult(GoogleBillingV3Activity.this, GoogleBillingV3Util.GOOGLE_CONSUME_ERROR, 6, "pay failed, last pay be in progressing");
							GoogleBillingV3Util.LogE("consumeAsync failed");

							finish();
						}
					}

					@Override
					public void onError() {
						// A rejection by the host ends the flow before any consumption.
						GoogleBillingV3Pay.getInstance().setResult(GoogleBillingV3Activity.this, GoogleBillingV3Util.GOOGLE_VALIDATE_ERROR, 6, "pay failed, serer validate error");
						GoogleBillingV3Util.LogE("ServerValidateCallback error");
						finish();
					}

				});
        }
    };
}
