// Stand-in for the VK SDK's VKImageParameters: the format an image is uploaded in.
package com.vk.sdk.api.photo;

public class VKImageParameters {
	public final String imageType;

	private VKImageParameters(String imageType) {
		this.imageType = imageType;
	}

	public static VKImageParameters pngImage() {
		return new VKImageParameters("png");
	}
}
