/*
 * Collects the purchases a query found; addPurchase is package-private, and getAllPurchases
 * returns a copy of the list.
 */
package com.fennolor.googlebillingv3.util;

import java.util.ArrayList;
import java.util.List;

// 查询到的已购买未消耗的商品
public class Inventory {
	private final List<Purchase> mPurchases = new ArrayList<Purchase>();

	void addPurchase(Purchase purchase) {
		mPurchases.add(purchase);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(mPurchases);
	}
}
