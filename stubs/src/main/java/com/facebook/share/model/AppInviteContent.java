// Stand-in for the Facebook SDK's AppInviteContent: the app link and preview image of an invite.
package com.facebook.share.model;

import android.os.Bundle;

public final class AppInviteContent extends ShareModel {
	private AppInviteContent(Bundle fields) {
		super(fields);
	}

	public static class Builder {
		private final Bundle fields = new Bundle();

		public Builder setApplinkUrl(String applinkUrl) {
			fields.putString("applinkUrl", applinkUrl);
			return this;
		}

		public Builder setPreviewImageUrl(String previewImageUrl) {
			fields.putString("previewImageUrl", previewImageUrl);
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent(fields);
		}
	}
}
