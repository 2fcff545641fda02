/*
 * Hides child views of a LinearLayout by resource id, setting each found view to GONE so it takes
 * no space. Ids with no matching view are only logged.
 */
package com.fennolor.sdk.plugin.UI;

import android.view.View;
import android.widget.LinearLayout;

import com.fennolor.sdk.util.LogUtil;

import java.util.List;

public class ZLLayoutHelper {

    public static void HideViewByAlignLift(LinearLayout box, List<Integer> hideids) {
        for (Integer id : hideids) {
            View hideview = box.findViewById(id);
            LogUtil.LogI("ZLLayoutHelper hide view id :" + id);
            if (hideview != null) {
                hideview.setVisibility(View.GONE);
            }
        }

    }
}
