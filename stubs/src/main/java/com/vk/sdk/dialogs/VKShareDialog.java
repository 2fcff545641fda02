// Stand-in for the VK SDK's VKShareDialog: a fragment without a view that starts VKServiceActivity for the post and
// tells its listener how it ended (RESULT_OK with the post id, an error message, or a cancel), then removes itself.
package com.vk.sdk.dialogs;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.vk.sdk.VKServiceActivity;
import com.vk.sdk.api.VKError;

public class VKShareDialog extends Fragment {
	public interface VKShareDialogListener {
		void onVkShareComplete(int postId);

		void onVkShareCancel();

		void onVkShareError(VKError error);
	}

	VKShareDialogListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent intent = new Intent(getActivity(), VKServiceActivity.class).putExtras(getArguments());
			startActivityForResult(intent, VKServiceActivity.SHARE_REQUEST_CODE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getFragmentManager().beginTransaction().remove(this).commit();
		if (listener == null) {
			return;
		}
		data = data != null ? data : new Intent();
		String error = data.getStringExtra(VKServiceActivity.EXTRA_ERROR);
		if (error != null) {
			listener.onVkShareError(new VKError(VKError.VK_API_ERROR, error));
		} else if (resultCode != Activity.RESULT_OK) {
			listener.onVkShareCancel();
		} else {
			listener.onVkShareComplete(data.getIntExtra(VKServiceActivity.EXTRA_POST_ID, 0));
		}
	}
}
