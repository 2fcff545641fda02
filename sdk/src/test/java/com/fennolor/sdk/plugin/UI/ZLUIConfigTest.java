package com.fennolor.sdk.plugin.UI;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The server's hide list: each hidden platform goes with one separator, so no separator is left at an end or doubled. */
@RunWith(RobolectricTestRunner.class)
public class ZLUIConfigTest {
	// the view ids as the screens list them: platform, separator, platform, ...
	private static final List<Integer> FIRST_LOGIN = Arrays.asList(10, 11, 12, 13, 14);	// facebook | googleplay | vk
	private static final List<Integer> QUICK_LOGIN = Arrays.asList(20, 21, 22, 23, 24, 25, 26);	// fennolor | facebook | googleplay | vk

	@After
	public void restoreDefault() {
		// The config is a single shared instance, so each test puts back the default list, which
		// hides vk.
		ZLUIConfig.getInstance().setHidePlatformList(new ArrayList<String>(Arrays.asList("vk")));
	}

	// the ids left visible when the server hides these platforms
	private static List<Integer> visible(boolean firstLogin, String... hidden) {
		ZLUIConfig.getInstance().setHidePlatformList(Arrays.asList(hidden));
		List<Integer> ids = new ArrayList<Integer>(firstLogin ? FIRST_LOGIN : QUICK_LOGIN);
		// getHideIds gets its own copy, so nothing it does to its argument changes ids.
		ids.removeAll(ZLUIConfig.getInstance().getHideIds(firstLogin, new ArrayList<Integer>(ids)));
		return ids;
	}

	@Test
	public void onePlatformGoesWithOneSeparator() {
		assertEquals(Arrays.asList(12, 13, 14), visible(true, "facebook"));
		assertEquals(Arrays.asList(20, 21, 22, 23, 24), visible(false, "vk"));
		// A platform that is not on the screen hides nothing.
		assertEquals(QUICK_LOGIN, visible(false, "twitter"));
	}

	@Test
	public void severalPlatformsInAnyOrder() {
		assertEquals(Arrays.asList(10), visible(true, "googleplay", "vk"));
		// The two neighbouring platforms take 22 to 25, each with one separator, leaving 20, 21
		// and 26.
		assertEquals(Arrays.asList(20, 21, 26), visible(false, "facebook", "googleplay"));
		assertEquals(Arrays.asList(20), visible(false, "facebook", "googleplay", "vk"));
		assertEquals(Arrays.asList(20), visible(false, "googleplay", "vk", "facebook"));
	}
}
