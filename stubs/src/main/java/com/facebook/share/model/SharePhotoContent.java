// Stand-in for the Facebook SDK's SharePhotoContent: a list of photos ("photos": one Bundle per SharePhoto).
package com.facebook.share.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
	private SharePhotoContent(Bundle fields) {
		super(fields);
	}

	public static class Builder {
		private final ArrayList<Bundle> photos = new ArrayList<Bundle>();

		/**
		 * A null photo throws here, while the Facebook SDK's builder skips it.
		 */
		public Builder addPhoto(SharePhoto photo) {
			photos.add(photo.toBundle());
			return this;
		}

		public Builder setPhotos(List<SharePhoto> photoList) {
			photos.clear();
			for (SharePhoto photo : photoList) {
				addPhoto(photo);
			}
			return this;
		}

		public SharePhotoContent build() {
			Bundle fields = new Bundle();
			fields.putParcelableArrayList("photos", new ArrayList<Bundle>(photos));
			return new SharePhotoContent(fields);
		}
	}
}
