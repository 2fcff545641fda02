/*
 * Checks that every SDK screen and dialog builds from its layout, first in landscape and then in
 * portrait. Each test inits the SDK against a closed port, so init answers -9999 without reaching
 * a server. It then opens each activity with the extras the SDK passes and looks up the listed
 * view ids. On the first-login and quick-login screens it also checks that hiding vk leaves the
 * platform before it visible and fully on screen. The dialog test shows each SDK dialog and reads
 * its texts from the dialog shown last.
 */
package com.fennolor.sdk.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fennolor.sdk.plugin.UI.ZLUIConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Starts in landscape; the orientation test then adds the port qualifier to switch to portrait.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class ScreensTest extends GameTestSupport {

	// init as a game calls it; waits till the sig request to the closed port failed, so that it closes no dialog later
	private void initSdk() throws Exception {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		FennoLorSDK.init(game, listener, "1001", "test-app-key", new ArrayList<String>(Arrays.asList("http://127.0.0.1:1")),
				new ArrayList<String>(Arrays.asList("127.0.0.1")));
		waitForAnswer(-9999);
	}

	// opens the screen as the SDK does and checks that it kept its layout and has every view it looks up
	private Activity open(Class<? extends Activity> cls, String ids) {
		// The same extras that the SDK hands its screens, so a screen that reads them finds
		// values.
		Intent intent = new Intent(game, cls).putExtra("userid", "1").putExtra("token", "t").putExtra("showname", "guest1");
		Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
		// A screen that finds no layout finishes itself, so isFinishing catches a missing layout
		// file for the current postfix.
		assertFalse(cls.getSimpleName() + " found no layout", screen.isFinishing());
		// Ids are separated by single spaces, so a double space would look up an empty name.
		for (String name : ids.split(" ")) {
			assertNotNull(cls.getSimpleName() + " has no " + name, screen.findViewById(id(name)));
		}
		return screen;
	}

	// VK hidden (the SDK's default): it and the separator before it go, the platform before them stays, with room to tap it
	private static void assertVkHidden(Activity screen, String shown, String separator, String vk) {
		View platform = screen.findViewById(id(shown));
		assertEquals(View.VISIBLE, platform.getVisibility());
		// Worked check: at[0]=600 with width 120 in an 800-wide window ends at 720, which fits; a
		// platform pushed to 700 would fail.
		int[] at = new int[2];
		platform.getLocationInWindow(at);
		assertTrue(shown + " has no width", platform.getWidth() > 0);
		assertTrue(shown + " ends past the window", at[0] + platform.getWidth() <= screen.getWindow().getDecorView().getWidth());
		assertEquals(View.GONE, screen.findViewById(id(separator)).getVisibility());
		assertEquals(View.GONE, screen.findViewById(id(vk)).getVisibility());
	}

	private void openAll() {
		// Set explicitly because ZLUIConfig is a singleton whose hide list other code may have
		// changed.
		ZLUIConfig.getInstance().setHidePlatformList(new ArrayList<String>(Arrays.asList("vk")));
		assertVkHidden(open(ZLFirstLoginActivity.class, "button_login button_quick button_close button_regist txt_version_type"
				+ " view_facebook_login view_separator_1 view_google_login view_separator_2 view_vk_login"),
				"view_google_login", "view_separator_2", "view_vk_login");
		assertVkHidden(open(ZLQuickLoginActivity.class, "button_common_login button_return txt_selecter img_logintype popupview"
				+ " button_selecter view_history_fennolor_login view_history_separator_1 view_history_facebook_login"
				+ " view_history_separator_2 view_history_googleplay_login view_history_separator_3 view_history_vk_login"),
				"view_history_googleplay_login", "view_history_separator_3", "view_history_vk_login");
		open(ZLLoginActivity.class, "button_return button_login button_quick txt_register txt_getpassword txt_username txt_password");
		open(ZLRegisterActivity.class, "button_return button_register txt_username txt_user_pwd txt_user_repwd txt_user_agreement icon_user");
		open(ZLRetrievePasswordActivity.class, "button_return button_getpassword button_getcaptcha txt_phonenum txt_captcha txt_password");
		open(ZLGuestLoginSecureActivity.class, "button_guest_login_sure button_guest_login_cancel");
		open(ZLGuestLoginActivity.class, "txt_guestname");
		open(ZLGuestUpdateActivity.class, "button_return button_guestupdate txt_username txt_user_pwd txt_user_repwd"
				+ " txt_user_agreement txt_update_name icon_user icon_ip");
		open(ZLAgreementWebActivity.class, "button_return button_close webview_sdk_agreement");
		open(ZLUserCenterWebActivity.class, "webview_sdk_usercenter");
	}

	@Test
	public void everyScreenOpensInBothOrientations() throws Exception {
		initSdk();
		assertEquals("_landscape", FennoLorSDK.getLayoutPostfix());
		openAll();
		// The layout postfix is fixed at init, as the asserts show, so the SDK is inited again
		// after the switch and a new game activity picks up portrait.
		RuntimeEnvironment.setQualifiers("+port");
		initSdk();
		assertEquals("_portrait", FennoLorSDK.getLayoutPostfix());
		openAll();
	}

	// the text of a view of the dialog shown last
	private static String text(String name) {
		// Idles the looper so that a dialog posted to the main looper is showing before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String text = ((TextView) dialog.findViewById(id(name))).getText().toString();
		// A blank text fails here, so text("button_sure") alone checks that the button got its
		// label.
		assertFalse(name + " is empty", text.isEmpty());
		return text;
	}

	@Test
	public void dialogsShowTheirTexts() throws Exception {
		initSdk();
		FennoLorSDK.showDailogError(game, "error text", null);
		assertEquals("error text", text("txt_error"));
		text("button_sure");
		FennoLorSDK.showDailogWithType(game, "tip text", null);
		assertEquals("tip text", text("txt_tip"));
		assertEquals(FennoLorSDK.getResourceString("plugin_tip_cancel"), text("button_cancel"));
		// The loading text is passed as a resource message and compared with the same resource as
		// a plain string.
		FennoLorSDK.showDailogLoading(game, FennoLorSDK.getResourceMsg("info_msg_loading"));
		assertEquals(FennoLorSDK.getResourceString("info_msg_loading"), text("txt_loading"));
		// Both postfix layouts are built whatever the current orientation, so a layout missing in
		// either orientation is caught.
		for (String postfix : new String[] {"_landscape", "_portrait"}) {
			int layout = FennoLorSDK.getResourceId("sdk_alert_dialog" + postfix, "layout");
			assertNotEquals(0, layout);
			// No message or buttons are set, so the texts come from the SDK's default resources.
			new SDKAlertDialog.Builder(game, layout).create().show();
			assertEquals(FennoLorSDK.getResourceString("lib_alert_dialog_msg"), text("text_msg"));
			assertEquals(FennoLorSDK.getResourceString("lib_alert_dialog_positive_text"), text("button_positive"));
			assertEquals(FennoLorSDK.getResourceString("lib_alert_dialog_negative_text"), text("button_negative"));
		}
		// without a layout the builder takes the SDK's own; a custom content view replaces it
		new SDKAlertDialog.Builder(game).setAlertMessage("plain").show();
		assertEquals("plain", text("text_msg"));
		SDKAlertDialog.Builder builder = new SDKAlertDialog.Builder(game);
		TextView custom = new TextView(game);
		builder.setCustomContentView(custom);
		// The custom view's root being the dialog window's decor view shows that it was placed
		// inside the shown dialog.
		assertSame(builder.show().getWindow().getDecorView(), custom.getRootView());
	}
}
