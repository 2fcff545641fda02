// Stand-in for the Facebook SDK's SharePhoto: one image and its caption.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/**
 * Unlike the Facebook SDK's getImageUrl and getCaption, this stub exposes them only through
 * toBundle.
 */
public final class SharePhoto extends ShareModel {
	private SharePhoto(Bundle fields) {
		super(fields);
	}

	public static class Builder {
		private final Bundle fields = new Bundle();

		public Builder setCaption(String caption) {
			fields.putString("caption", caption);
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			fields.putParcelable("imageUrl", imageUrl);
			return this;
		}

		public SharePhoto build() {
			return new SharePhoto(fields);
		}
	}
}
