// Stand-in for the Facebook SDK's ShareVideoContent: a video with title, description and an optional preview photo.
package com.facebook.share.model;

import android.os.Bundle;

public final class ShareVideoContent extends ShareContent {
	private ShareVideoContent(Bundle fields) {
		super(fields);
	}

	public static class Builder {
		private final Bundle fields = new Bundle();

		public Builder setContentTitle(String contentTitle) {
			fields.putString("contentTitle", contentTitle);
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			fields.putString("contentDescription", contentDescription);
			return this;
		}

		public Builder setVideo(ShareVideo video) {
			fields.putBundle("video", video.toBundle());
			return this;
		}

		/**
		 * A null preview photo throws here; the Facebook SDK's builder accepts null and leaves the
		 * preview unset.
		 */
		public Builder setPreviewPhoto(SharePhoto previewPhoto) {
			fields.putBundle("previewPhoto", previewPhoto.toBundle());
			return this;
		}

		public ShareVideoContent build() {
			return new ShareVideoContent(fields);
		}
	}
}
