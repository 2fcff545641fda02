// Stand-in for the Facebook SDK's ShareLinkContent: a link with its title, description and image.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/**
 * Unlike the Facebook SDK class, which has getters, this stub exposes its fields only through
 * toBundle.
 */
public final class ShareLinkContent extends ShareContent {
	private ShareLinkContent(Bundle fields) {
		super(fields);
	}

	public static class Builder {
		private final Bundle fields = new Bundle();

		public Builder setContentUrl(Uri contentUrl) {
			fields.putParcelable("contentUrl", contentUrl);
			return this;
		}

		public Builder setContentTitle(String contentTitle) {
			fields.putString("contentTitle", contentTitle);
			return this;
		}

		public Builder setContentDescription(String contentDescription) {
			fields.putString("contentDescription", contentDescription);
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			fields.putParcelable("imageUrl", imageUrl);
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(fields);
		}
	}
}
