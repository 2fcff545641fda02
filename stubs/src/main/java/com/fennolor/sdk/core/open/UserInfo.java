// Stand-in for the unified SDK framework's UserInfo: the game's role info handed to submitUserInfo;
// no channel here reads any of it.
package com.fennolor.sdk.core.open;

public class UserInfo {
}
