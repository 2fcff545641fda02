// Stand-in for the VK SDK's VKShareDialogBuilder: holds the post (text, link, photos, images) and its listener;
// show() adds a VKShareDialog for it.
package com.vk.sdk.dialogs;

import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.vk.sdk.VKServiceActivity;
import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKUploadImage;

import java.util.ArrayList;

public class VKShareDialogBuilder {
	private String text;
	private String linkTitle;
	private String linkUrl;
	private VKPhotoArray uploadedPhotos;
	private VKUploadImage[] attachmentImages;
	private VKShareDialog.VKShareDialogListener listener;

	public VKShareDialogBuilder setText(String text) {
		this.text = text;
		return this;
	}

	public VKShareDialogBuilder setAttachmentLink(String linkTitle, String linkUrl) {
		this.linkTitle = linkTitle;
		this.linkUrl = linkUrl;
		return this;
	}

	public VKShareDialogBuilder setUploadedPhotos(VKPhotoArray photos) {
		uploadedPhotos = photos;
		return this;
	}

	public VKShareDialogBuilder setAttachmentImages(VKUploadImage[] images) {
		attachmentImages = images;
		return this;
	}

	public VKShareDialogBuilder setShareDialogListener(VKShareDialog.VKShareDialogListener listener) {
		this.listener = listener;
		return this;
	}

	public void show(FragmentManager manager, String tag) {
		ArrayList<String> photos = new ArrayList<String>();
		if (uploadedPhotos != null) {
			for (VKApiPhoto photo : uploadedPhotos) {
				photos.add(photo.toAttachmentString());
			}
		}
		ArrayList<Bitmap> images = new ArrayList<Bitmap>();
		if (attachmentImages != null) {
			for (VKUploadImage image : attachmentImages) {
				images.add(image.image);
			}
		}
		Bundle args = new Bundle();
		args.putString(VKServiceActivity.EXTRA_SHARE_TEXT, text);
		args.putString(VKServiceActivity.EXTRA_SHARE_LINK_TITLE, linkTitle);
		args.putString(VKServiceActivity.EXTRA_SHARE_LINK_URL, linkUrl);
		args.putStringArrayList(VKServiceActivity.EXTRA_SHARE_PHOTOS, photos);
		args.putParcelableArrayList(VKServiceActivity.EXTRA_SHARE_IMAGES, images);
		VKShareDialog dialog = new VKShareDialog();
		dialog.setArguments(args);
		dialog.listener = listener;
		// Adds a fragment without a view that goes straight to VKServiceActivity, unlike the VK
		// SDK, whose share dialog shows the post for the user to edit and send.
		manager.beginTransaction().add(dialog, tag).commit();
	}
}
