/*
 * Drives the SDK's pay job as a game would: a test inits the SDK against the account server, logs
 * a fresh account in through the SDK's screens, calls pay, and then steps through the
 * GoogleBillingV3Activity that pay starts for result before handing that activity's result back to
 * the SDK. The listener code that the test waits for marks the outcome: 8 after a paid purchase, 9
 * when billing is unavailable or a signature fails, and 10 after a cancel. The server's bill
 * status confirms what the SDK reported. The helpers must run in order for each purchase:
 * billing() stores the request code that handBack() later passes on, and purchaseScreen() must
 * come before buy().
 */
package com.fennolor.sdk.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.StandInBillingService;
import com.fennolor.googlebillingv3.GoogleBillingV3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.IntentSenderRequest;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameTestSupport {
	/**
	 * Static because the server lives for the whole class, so each login gets a name the server
	 * has not seen yet: payer1, payer2, and so on.
	 */
	private static int accounts;
	/**
	 * Set by billing() and read by handBack(), so both must work on the same purchase.
	 */
	private int billingRequestCode;

	// logs a new named account in through the SDK's screens
	private void login() throws Exception {
		String name = "payer" + (++accounts);
		server.addAccount(name, "secret1");
		Activity first = startSdk(ZLFirstLoginActivity.class);
		click(first, "button_login");
		logIn(nextScreen(first, ZLLoginActivity.class), name, "secret1");
	}

	private void pay(String amount) {
		// Pay answers through the shared listener, so its codes join init's and login's in
		// answers; waitForAnswer removes only the answer it matches.
		FennoLorSDK.pay(game, "gem100", "order1", amount, "USD", "s1", "http://game/callback", "payer", "ext", listener);
	}

	// what pay started for result: the GoogleBillingV3Activity (earlier screens may still be listed)
	private IntentForResult startedBilling() throws Exception {
		waitUntil("billing to start", () -> shadowOf(game).peekNextStartedActivityForResult() != null && GoogleBillingV3Activity.class.getName()
				.equals(shadowOf(game).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		// Takes the same start from the plain started-activity list too, so that list stays in
		// step with the for-result list for the next pay.
		shadowOf(game).getNextStartedActivity();
		return shadowOf(game).getNextStartedActivityForResult();
	}

	// the started GoogleBillingV3Activity, built as Android would
	private GoogleBillingV3Activity billing() throws Exception {
		IntentForResult started = startedBilling();
		billingRequestCode = started.requestCode;
		// Built from the started intent so that its setup sees the extras that pay put there, such
		// as the develop_payload that cancelBill reads.
		return Robolectric.buildActivity(GoogleBillingV3Activity.class, started.intent).setup().get();
	}

	// the Play purchase screen that the billing activity asked for
	private static IntentSenderRequest purchaseScreen(Activity billing) throws Exception {
		// The request only appears after the billing activity's own looper work, so it is polled
		// rather than read once.
		waitUntil("purchase screen", () -> shadowOf(billing).getLastIntentSenderRequest() != null);
		return shadowOf(billing).getLastIntentSenderRequest();
	}

	// the user confirms in Play: the purchase screen's result
	private static Activity buy() {
		// The purchase screen is started through the application rather than the billing activity,
		// so it is taken from the application's started list.
		Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(StandInBillingService.PurchaseActivity.class, buy).setup().get();
	}

	// the game's activity hands the billing activity's result to the SDK
	private void handBack(Activity billing) throws Exception {
		waitUntil("billing to finish", billing::isFinishing);
		// Passes the billing activity's result code and intent exactly as the game's
		// onActivityResult would.
		FennoLorSDK.handleActivityResult(billingRequestCode, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
	}

	// registers the Play Store's billing service with the package manager; hands back its binder
	private static IInAppBillingService registerBillingService() {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ResolveInfo ri = new ResolveInfo();
		ri.serviceInfo = new ServiceInfo();
		ri.serviceInfo.packageName = "com.android.vending";
		ri.serviceInfo.name = StandInBillingService.class.getName();
		// Lets a service query for the bind intent resolve to the billing service class.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(bind, ri);
		IBinder binder = Robolectric.setupService(StandInBillingService.class).onBind(bind);
		// Makes bindService for this intent deliver this binder, so the test can ask the same
		// service what is still owned.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", StandInBillingService.class.getName()), binder);
		return IInAppBillingService.Stub.asInterface(binder);
	}

	@Test
	public void payWithoutBillingServiceFails() throws Exception {
		// No billing service is registered in this test, so the billing activity cannot bind and
		// the SDK answers 9 while the bill stays open.
		StandInBillingService.setSelling(false);
		initGame();
		login();
		pay("6");
		handBack(billing());
		String billId = waitForAnswer(9);
		assertEquals("open", server.billStatus(billId));
		assertEquals(FennoLorSDK.getResourceString("googlepay_billing_unavailable"), errorShown());
	}

	@Test
	public void payWithPlay() throws Exception {
		StandInBillingService.setSelling(true);
		// Registered before initGame so the service can be bound once the billing activity starts.
		IInAppBillingService play = registerBillingService();
		initGame();
		login();

		pay("6");
		GoogleBillingV3Activity billing = billing();
		IntentSenderRequest request = purchaseScreen(billing);
		Activity bought = buy();
		// Delivers the purchase screen's result under the request code that the billing activity
		// asked with.
		shadowOf(billing).callOnActivityResult(request.requestCode, shadowOf(bought).getResultCode(), shadowOf(bought).getResultIntent());
		handBack(billing);
		assertEquals("paid", server.billStatus(waitForAnswer(8)));
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// An empty owned list shows that the SDK consumed the purchase after the server marked the
		// bill paid.
		assertTrue("not consumed", play.getPurchases(3, pkg, "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());

		// the user cancels in Play
		pay("6");
		billing = billing();
		request = purchaseScreen(billing);
		// A cancel arrives with no data: the SDK answers 10 and leaves the bill open.
		shadowOf(billing).callOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
		handBack(billing);
		assertEquals("open", server.billStatus(waitForAnswer(10)));

		// a purchase whose signature does not verify
		pay("6");
		billing = billing();
		request = purchaseScreen(billing);
		bought = buy();
		Intent tampered = shadowOf(bought).getResultIntent();
		// Overwrites the signature's first four characters so it no longer matches the purchase
		// data.
		tampered.putExtra("INAPP_DATA_SIGNATURE", "AAAA" + tampered.getStringExtra("INAPP_DATA_SIGNATURE").substring(4));
		shadowOf(billing).callOnActivityResult(request.requestCode, shadowOf(bought).getResultCode(), tampered);
		handBack(billing);
		assertEquals("open", server.billStatus(waitForAnswer(9)));
	}

	@Test
	public void payChecksItsArguments() throws Exception {
		initGame();
		FennoLorSDK.logout();	// the login flag is static: nobody is logged in, as in a fresh process
		pay("6");
		assertEquals(FennoLorSDK.getResourceString("error_pay_nouser"), errorShown());
		login();
		// An amount that is not a number is refused with parameter_error before any billing
		// starts.
		pay("six");
		assertEquals(FennoLorSDK.getResourceString("parameter_error"), errorShown());
		// A null listener is refused with the same error.
		FennoLorSDK.pay(game, "gem100", "order1", "6", "USD", "s1", "http://game/callback", "payer", "ext", null);
		assertEquals(FennoLorSDK.getResourceString("parameter_error"), errorShown());
	}

	@Test
	public void cancelBill() throws Exception {
		initGame();
		login();
		pay("6");
		// develop_payload carries the bill id, as the billStatus lookups below show.
		String first = startedBilling().intent.getStringExtra("develop_payload");
		// Cancels for another pay type; the check at 292 shows the googlepay bill is still open.
		FennoLorSDK.isSDKShowing("onestore", "1");
		// the SDK's requests run one after another: once the next pay has its bill, another type's cancel would have arrived
		pay("6");
		String second = startedBilling().intent.getStringExtra("develop_payload");
		assertEquals("open", server.billStatus(first));
		// The googlepay cancel runs on a request thread, so the test polls until the latest bill
		// reads cancelled.
		FennoLorSDK.isSDKShowing("googlepay", "1");
		waitUntil("bill cancelled", () -> "cancelled".equals(server.billStatus(second)));
	}
}
