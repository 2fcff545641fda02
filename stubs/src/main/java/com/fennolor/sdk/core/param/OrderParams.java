// Stand-in for the unified SDK framework's OrderParams: the order the game asks the channel to pay.
package com.fennolor.sdk.core.param;

public class OrderParams {
	private final String mProductId;
	private final String mOrderNum;
	private final int mPrice;
	private final int mServerId;
	private final String mExt;

	// ext: the game's JSON extras (the Fennolor channel reads "NotifyUrl")
	public OrderParams(String productId, String orderNum, int price, int serverId, String ext) {
		mProductId = productId;
		mOrderNum = orderNum;
		mPrice = price;
		mServerId = serverId;
		mExt = ext;
	}

	public String getProductId() {
		return mProductId;
	}

	public String getOrderNum() {
		return mOrderNum;
	}

	public int getPrice() {
		return mPrice;
	}

	public int getServerId() {
		return mServerId;
	}

	public String getExt() {
		return mExt;
	}
}
