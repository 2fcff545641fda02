/*
 * The constructor adds an image button to the activity's window manager as its own window, and
 * removeAllWindow takes it away; a click opens the user centre. The context has to be an Activity,
 * because it is cast and its window manager is used.
 */
package com.fennolor.sdk.plugin.floatView;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.fennolor.sdk.plugin.FennoLorSDK;

/**
 *	悬浮工具条：游戏窗口上的一个小按钮，点击打开个人中心
 */
public class FloatViewController {

	private Activity mActivity;
	private ImageButton mFloatButton;

	public FloatViewController(Context context) {
		mActivity = (Activity) context;
		mFloatButton = new ImageButton(context);
		mFloatButton.setImageResource(FennoLorSDK.getResourceId("sdk_img_user", "drawable"));
		mFloatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FennoLorSDK.startUserCenter();
			}
		});
		// The window is not focusable, so key input stays with the game; it is placed at the
		// top-left corner.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		mActivity.getWindowManager().addView(mFloatButton, params);
	}

	public void removeAllWindow() {
		mActivity.getWindowManager().removeView(mFloatButton);
	}
}
