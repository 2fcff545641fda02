// Stand-in for the Facebook SDK's ShareContent: what ShareDialog can share (a link, photos or a video).
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent extends ShareModel {
	ShareContent(Bundle fields) {
		super(fields);
	}
}
