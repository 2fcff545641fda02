/*
 * Chooses which login-platform buttons to hide on the login screen. Platform names map to a slot
 * number, shifted by one when this is not the first login. getHideIds turns each slot into view
 * ids in an interleaved id list, which ZLLayoutHelper then hides. The hide list starts as just
 * "vk" and can be replaced from server data.
 */
package com.fennolor.sdk.plugin.UI;

import android.widget.LinearLayout;

import com.fennolor.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZLUIConfig {
	private static ZLUIConfig mInstance = null;
	private List<String> mHidePlatformList = null;
	
	public static ZLUIConfig getInstance() {
        if(mInstance == null) {
        	synchronized (ZLUIConfig.class) {
				if(mInstance == null) {
					mInstance = new ZLUIConfig();
					
					//默认设置屏蔽Vk平台
					mInstance.mHidePlatformList = new ArrayList<String>();
					mInstance.mHidePlatformList.add("vk");
				}
			}
        }
        return mInstance;
    }

	
	/**
	 * allids is read as pairs, where even positions hold platform views and odd positions the item
	 * after each one, such as a separator.
	 */
	public void setSupportPlatformByServer(boolean isFirstLogin, LinearLayout box, ArrayList<Integer> allids) {
		List<Integer> hideids = getHideIds(isFirstLogin, allids);
		ZLLayoutHelper.HideViewByAlignLift(box, hideids);
	}
	
	public synchronized void setHidePlatformList(List<String> list) {
		this.mHidePlatformList = list;
	}
	
	/**
	 * Each slot s hides allids[2s] plus a neighbour. For example, with 5 ids and slot 2, index 4
	 * equals end2, so allids[3] (the separator before it) is hidden; with 6 ids, allids[5] after
	 * it is hidden instead.
	 */
	public synchronized List<Integer> getHideIds(boolean isFisrtLogin, ArrayList<Integer> allids) {
		ArrayList<Integer> Ids = new ArrayList<Integer>();
		int end = allids.size() - 2;
		int end2 = allids.size() - 1;
		List<Integer> indexs = getHideIndices(isFisrtLogin);
		for(Integer integer : indexs) {	
			int index = integer * 2;
			int index2 = integer * 2 + 1;
			
			if(index == end2) {
				if(end >= 0) {
					Ids.add(allids.get(end));
				}
				// Moving both end markers back by one pair means that when the next, lower slot
				// becomes last, it also hides the separator before it.
				end2 -= 2;
				end -= 2;
			}else {		
				LogUtil.LogI("ZLUiConfig hide index:" + index2);
				//防止超出边界
				if(index2 >= 0)	Ids.add(allids.get(index2));
			}
			
			if(index2 == end) {
				end -= 2;
			}
			
			LogUtil.LogI("ZLUiConfig hide index:" + index);
			//防止超出边界
			if(index >= 0)	Ids.add(allids.get(index));			
		}
		
		return Ids;
	}
	
	private List<Integer> getHideIndices(boolean isFisrtLogin) {
		ArrayList<Integer> hideindices = new ArrayList<Integer>();
		if(mHidePlatformList != null) {
			for(String name : mHidePlatformList) {				
				int index = getPlatformIndex(isFisrtLogin, name);
				if(index != -1) hideindices.add(index);
			}
		}else {
			LogUtil.LogE("ShowPlatformList Is Null");
		}
		// getHideIds takes the separator before the last visible platform: hide from the last platform backwards
		Collections.sort(hideindices, Collections.reverseOrder());

		return hideindices;
	}
	
	private int getPlatformIndex(boolean isFirstLogin, String name) {
		int index = getPlatformIndex(name);
		// Unknown names stay -1; otherwise, for example, "vk" gives 2 on first login and 3 after.
		return index == -1 ? index : index + (isFirstLogin ? 0 : 1);	
	}
	
	private int getPlatformIndex(String name) {
		if(name.equals("fennolor") || name.equals("wechat") || name.equals("facebook")) return 0;
		if(name.equals("qq") || name.equals("googleplay")) return 1;
		if(name.equals("weibo") || name.equals("vk")) return 2;
		return -1;
	}
}
