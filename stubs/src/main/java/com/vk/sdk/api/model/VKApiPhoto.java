// Stand-in for the VK SDK's VKApiPhoto: a photo already on VK, named by its attachment string "photo<owner>_<id>".
package com.vk.sdk.api.model;

public class VKApiPhoto {
	private final String attachment;

	public VKApiPhoto(String attachment) {
		this.attachment = attachment;
	}

	public String toAttachmentString() {
		return attachment;
	}
}
