/*
 * Looks up the current app's credentials for one platform from a bundled asset. getAppData reads
 * the asset as text and decodes it with Decoder. It parses the result as JSON, selects the object
 * under the app's package name and, inside that, the object under the platform's key name. It
 * returns that object's appid and appkey in a Bundle. Every failure along the way yields null, so
 * callers must treat null as missing configuration.
 */
package com.fennolor.sharesdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.fennolor.fileEncode.Decoder;
import com.fennolor.sharesdk.ZLThirdLogUtil;
import com.fennolor.sharesdk.ZLThirdSDKConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ZLThirdAppDataProvider {

    /**
     * Key names used both in the returned Bundle and in each platform's JSON object.
     */
    public final static String BUNDLE_APPID = "appid";
    public final static String BUNDLE_APPKEY = "appkey";

    /**
     * Path relative to the APK's assets directory.
     */
    private final static String PROVIDER_FILE = "fennolor/sharesdk/data.bin";

    /**
     * Example: for package com.example.app and PLATFORM_TYPE_VK, the decoded JSON must contain
     * {"com.example.app": {"vk": {"appid": ..., "appkey": ...}}}, and the two strings are copied
     * under the same keys.
     */
    public static Bundle getAppData(Context context, int platformtype) {
        if (context == null) {
            ZLThirdLogUtil.logE("getAppData context is null");
            return null;
        }

        String platformname = getTypeName(platformtype);
        // Unsupported platform types return null without logging.
        if (platformname == null) {
            return null;
        }

        // loadConfig returns null only for a null context; a missing or unreadable asset yields
        // whatever text was read before the failure, possibly an empty string.
        String encodestr = loadConfig(context);
        if (encodestr == null) {
            ZLThirdLogUtil.logE("load app data error");
            return null;
        }

        String decodestr = decodeConfig(encodestr);
        JSONObject jsonobj = parseConfig(decodestr);
        if (jsonobj == null) {
            ZLThirdLogUtil.logE("parse app data error");
            return null;
        }

        Bundle bundle = null;
        try {
            String packagename = context.getPackageName();
            // A missing package or platform object, or a missing appid or appkey, throws
            // JSONException, and the whole lookup returns null rather than a partly filled Bundle.
            JSONObject packagedata = jsonobj.getJSONObject(packagename);
            JSONObject appdata = packagedata.getJSONObject(platformname);
            bundle = new Bundle();
            bundle.putString(BUNDLE_APPID, appdata.getString(BUNDLE_APPID));
            bundle.putString(BUNDLE_APPKEY, appdata.getString(BUNDLE_APPKEY));
        } catch (JSONException e) {
            e.printStackTrace();
            ZLThirdLogUtil.logE("load "+platformname+" data error");
            return null;
        }
        return bundle;
    }

    private static String loadConfig(Context context) {
        if (context == null) {
            ZLThirdLogUtil.logE("loadConfig context is null");
            return null;
        }

        // Assets are read through the app's Resources, so the file must be packaged under assets
        // at PROVIDER_FILE.
        AssetManager mgr = context.getResources().getAssets();
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            is = mgr.open(PROVIDER_FILE);
            isr = new InputStreamReader(is);
            reader = new BufferedReader(isr);
            String line;
            // readLine strips line terminators, so lines are joined without separators, and the
            // decoded result cannot depend on line breaks.
            while((line=reader.readLine()) != null){
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the others
            // close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    private static String decodeConfig(String encodestr) {
        // Decoding is left entirely to Decoder; its output must be JSON object text for
        // parseConfig.
        return Decoder.decode(encodestr);
    }

    /**
     * Returns null when the text is not a valid JSON object.
     */
    private static JSONObject parseConfig(String decodestr) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(decodestr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return obj;
    }

    /**
     * Maps platform constants to the key names used in the JSON; any other value returns null.
     */
    private static String getTypeName(int type) {
        String typestr = null;
        switch (type) {
            case ZLThirdSDKConstant.PLATFORM_TYPE_QQ: {
                typestr = "qq";
                break;
            }
            case ZLThirdSDKConstant.PLATFORM_TYPE_WX: {
                typestr = "wechat";
                break;
            }
            case ZLThirdSDKConstant.PLATFORM_TYPE_WB: {
                typestr = "weibo";
                break;
            }
            case ZLThirdSDKConstant.PLATFORM_TYPE_FB: {
                typestr = "facebook";
                break;
            }
            case ZLThirdSDKConstant.PLATFORM_TYPE_GP: {
                typestr = "googleplay";
                break;
            }
            case ZLThirdSDKConstant.PLATFORM_TYPE_VK: {
                typestr = "vk";
                break;
            }
        }
        return typestr;
    }

}
