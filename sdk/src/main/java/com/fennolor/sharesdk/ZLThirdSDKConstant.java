/*
 * Integer codes shared by the third-party layer, grouped by range: platform types in the 1000s,
 * share targets in the 2000s and share content kinds in the 3000s, plus string keys for the WX
 * response fields. ZLThirdParty uses the platform codes as registry keys and treats
 * PLATFORM_TYPE_ALL as a wildcard for every registered wrapper.
 */
package com.fennolor.sharesdk;

public class ZLThirdSDKConstant {
	// base
    public static final int PLATFORM_TYPE_BASE  = 0;

	// third party type
    public static final int PLATFORM_TYPE_WX    = 1002;
    /**
     * Codes within each group are distinct, so they can key maps; ALL takes the group's base value
     * 1000 and is matched as a wildcard rather than built as a platform.
     */
    public static final int PLATFORM_TYPE_QQ    = 1001;
    public static final int PLATFORM_TYPE_WB    = 1003;
    public static final int PLATFORM_TYPE_FB    = 1004;
    public static final int PLATFORM_TYPE_GP   = 1005;
    public static final int PLATFORM_TYPE_VK    = 1006;
    public static final int PLATFORM_TYPE_ALL 	= 1000;

	/**
	 * INVALID takes the base value 2000 of the share-target group.
	 */
	public static final int SHARE_TYPE_INVALID 	= 2000;
	public static final int SHARE_TYPE_QQ      	= 2001;
	public static final int SHARE_TYPE_QZONE   	= 2002;
	public static final int SHARE_TYPE_WB      	= 2003;
	public static final int SHARE_TYPE_WX      	= 2004;
	public static final int SHARE_TYPE_FB      	= 2005;
	public static final int SHARE_TYPE_VK      	= 2006;

	// share content type
	public static final int SHARE_CONTENT_TYPE_DEFAULT = 3000;
	public static final int SHARE_CONTENT_TYPE_MUSICE = 3001;
	public static final int SHARE_CONTENT_TYPE_IMAGE = 3002;
	public static final int SHARE_CONTENT_TYPE_APP = 3003;
	public static final int SHARE_CONTENT_TYPE_VIDEO = 3004;
	public static final int SHARE_CONTENT_TYPE_TEXT = 3005;
	public static final int SHARE_CONTENT_TYPE_VOICE = 3006;
	public static final int SHARE_CONTENT_TYPE_WEB = 3007;


    /**
     * Package-private keys; each value is the constant's name with its prefix in lower case.
     */
    static class WechatConstant {

        public static final String WX_errCode      = "wx_errCode";
        public static final String WX_errStr       = "wx_errStr";
        public static final String WX_transaction  = "wx_transaction";
        public static final String WX_lang         = "wx_lang";
        public static final String WX_country      = "wx_country";
        public static final String WX_code         = "wx_code";
        public static final String WX_respType     = "wx_respType";

    }
	
}
