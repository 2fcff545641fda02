// Stand-in for the VK SDK's VKScope: names of the permissions a login asks for.
package com.vk.sdk;

public final class VKScope {
	public static final String FRIENDS = "friends";
	public static final String WALL = "wall";
	public static final String PHOTOS = "photos";
	public static final String NOHTTPS = "nohttps";
	public static final String MESSAGES = "messages";
	public static final String DOCS = "docs";
}
