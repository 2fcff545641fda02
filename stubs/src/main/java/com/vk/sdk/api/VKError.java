// Stand-in for the VK SDK's VKError: why a VK request failed (VK_CANCELED when the user cancelled).
package com.vk.sdk.api;

public class VKError {
	public static final int VK_API_ERROR = -101;
	public static final int VK_CANCELED = -102;

	public final int errorCode;
	public final String errorMessage;

	public VKError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "VKError{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
	}
}
