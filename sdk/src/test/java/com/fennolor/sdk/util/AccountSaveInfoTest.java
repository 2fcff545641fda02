/*
 * Checks AccountSaveInfo over the "accounts" SharedPreferences: the account list is newest first
 * and capped at ten, a dropped or removed account loses its saved info, the type 1 account counts
 * as the guest along with its token, and a saved signature lifetime of "-1" reads back empty.
 */
package com.fennolor.sdk.util;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountSaveInfoTest {
	private AccountSaveInfo info;

	@Before
	public void setUp() {
		info = new AccountSaveInfo(RuntimeEnvironment.getApplication().getSharedPreferences("accounts", Context.MODE_PRIVATE));
	}

	private void save(int type, String userid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", userid);
		// Each token is "token" plus the user id, so the guest saved as "2" gives "token2".
		map.put("token", "token" + userid);
		assertTrue(info.saveAccountInfo(type, map));
	}

	@Test
	public void newestFirstAtMostTenAndRemoving() {
		// Eleven saves leave ten: 11 down to 2, with "1" dropped.
		for (int i = 1; i <= 11; i++) {
			save(0, String.valueOf(i));
		}
		List<AccountKey> list = info.getAccountList();
		assertEquals(10, list.size());
		assertEquals("11", info.getCurAccount().getUserId());
		assertEquals("2", list.get(9).getUserId());
		assertTrue(info.getAccountInfo(0, "1").isEmpty());	// the eleventh is gone with its info

		save(0, "5");	// logging in again moves it to the front, once
		assertEquals("5", info.getCurAccount().getUserId());
		assertEquals(10, info.getAccountList().size());

		// The list before removal is 5, 11, 10, 9, 8, 7, 6, 4, 3, 2; removing 5 puts 11 first and
		// leaves nine.
		info.removeAccountType(new AccountKey(0, "5"));
		assertEquals("11", info.getCurAccount().getUserId());
		assertEquals(9, info.getAccountList().size());
		assertTrue(info.getAccountInfo(0, "5").isEmpty());
	}

	@Test
	public void guestAccountAndItsToken() {
		save(0, "1");
		save(1, "2");
		save(0, "3");
		assertEquals(new AccountKey(1, "2"), info.getGuestAccount());
		assertEquals("token2", info.getGuestToken());
		assertTrue(info.checkGuestUser("2"));
		assertFalse(info.checkGuestUser("3"));
		info.removeAccountType(new AccountKey(1, "2"));
		assertNull(info.getGuestAccount());
		assertEquals("", info.getGuestToken());
	}

	@Test
	public void signatureLivesForItsLife() {
		info.SaveSignature("sig1");
		info.SaveSignLife("7200");
		assertEquals("sig1", info.getSaveSignature());
		assertNotEquals("", info.getSaveSignLife());
		info.SaveSignLife("-1");
		assertEquals("", info.getSaveSignLife());
	}
}
