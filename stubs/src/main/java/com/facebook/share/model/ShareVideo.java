// Stand-in for the Facebook SDK's ShareVideo: a video file on the device.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class ShareVideo extends ShareModel {
	private ShareVideo(Bundle fields) {
		super(fields);
	}

	public static class Builder {
		private final Bundle fields = new Bundle();

		public Builder setLocalUrl(Uri localUrl) {
			fields.putParcelable("localUrl", localUrl);
			return this;
		}

		public ShareVideo build() {
			return new ShareVideo(fields);
		}
	}
}
