/*
 * Static string helpers for the SDK's input forms and HTTP layer: checks on typed text (digits,
 * length, a single CJK character, forbidden punctuation), Android key listeners that limit which
 * characters a field accepts, pair-wise builders for maps and tables, stream reading, MD5 hex
 * digests and query-string formatting. Several checks call isEmpty first, so null and
 * whitespace-only text fail them before any pattern runs.
 */
package com.fennolor.sdk.util;

import android.text.InputType;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;

import com.fennolor.sdk.plugin.FennoLorSDK;

import org.apache.commons.codec.binary.Hex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	private final static String  TAG                       = StringUtil.class.getSimpleName();

	/**
	 * Returns nothing: when any character of str is in the class below, including the full-width
	 * forms, it only shows a localized toast, so callers cannot branch on the result. Uses find,
	 * so one match anywhere is enough.
	 */
	public static void compileExChar (String str) {

		String REGEX_LIMITSTRING = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

		Pattern p = Pattern.compile (REGEX_LIMITSTRING);
		Matcher m = p.matcher (str);
		if (m.find ()) {
			FennoLorSDK.showShortToast (FennoLorSDK.getResourceString ("error_input_character_invalid"));
		}
	}

	/**
	 * Each filter is a NumberKeyListener, which drops any typed character not returned by
	 * getAcceptedChars; TYPE_CLASS_TEXT keeps a text keyboard rather than a numeric one. This one
	 * allows ASCII letters, digits, '.' and '@'.
	 */
	public static KeyListener createEmailKeyFilter() {

		KeyListener keyListener = new NumberKeyListener () {
			@Override
			protected char[] getAcceptedChars () {
				String filter = "1234567890qwertyuiopasdfghjklzxcvbnm" + "QWERTYUIOPASDFGHJKLZXCVBNM" + ".@";
				return filter.toCharArray ();
			}

			@Override
			public int getInputType () {
				return InputType.TYPE_CLASS_TEXT;
			}
		};
		return keyListener;
	}

	/**
	 * Digits only, though the input type is still text.
	 */
	public static KeyListener createCaptchaKeyFilter() {

		KeyListener keyListener = new NumberKeyListener () {
			@Override
			protected char[] getAcceptedChars () {
				String filter = "1234567890";
				return filter.toCharArray ();
			}

			@Override
			public int getInputType () {
				return InputType.TYPE_CLASS_TEXT;
			}
		};
		return keyListener;
	}

	/**
	 * Letters, digits and most ASCII punctuation; space is not in the set.
	 */
	public static KeyListener createPasswordKeyFilter() {

		KeyListener keyListener = new NumberKeyListener () {

			@Override
			protected char[] getAcceptedChars () {
				String filter = "1234567890qwertyuiopasdfghjklzxcvbnm" + "QWERTYUIOPASDFGHJKLZXCVBNM" + "`-=[]\\;,./~!@#$%^*()_+}{:?&;><'\"";
				return filter.toCharArray ();
			}

			@Override
			public int getInputType () {
				return InputType.TYPE_CLASS_TEXT;
			}
		};
		return keyListener;
	}

	/**
	 * Same set as the email filter plus '_'.
	 */
	public static KeyListener createAccountKeyFilter() {

		KeyListener keyListener = new NumberKeyListener () {

			@Override
			protected char[] getAcceptedChars () {
				String filter = "1234567890qwertyuiopasdfghjklzxcvbnm" + "QWERTYUIOPASDFGHJKLZXCVBNM" + ".@_";
				return filter.toCharArray ();
			}

			@Override
			public int getInputType () {
				return InputType.TYPE_CLASS_TEXT;
			}
		};
		return keyListener;
	}

	public static String formatString (String src, String defaultvalue) {

		return src == null ? defaultvalue : src;
	}

	public static String formatString (String src) {

		return src == null ? "" : src;
	}

	/**
	 * Null and whitespace-only input fail through isEmpty; otherwise matches needs the whole
	 * string to be ASCII digits, so "012" is true and " 12" is false.
	 */
	public static boolean isNumberic (String str) {

		if (isEmpty (str)) {
			return false;
		}
		Pattern pattern = Pattern.compile ("[0-9]*");
		return pattern.matcher (str).matches ();
	}

	public static boolean isPhoneNumber (String str) {

		return isNumberic (str);
	}

	/**
	 * Only checks for an '@'; str must not be null.
	 */
	public static boolean isEmailAddr (String str) {

		return str.contains ("@");
	}

	// 根据一个个的字符串快速生成MAP，是以第一个为key，第二个为值，第三个和第四个分别是第二对字符串的key和值
	public static Map<String, String> ofMap (String... args) {

		Map<String, String> map = new HashMap<String, String> ();
		if (args == null || args.length == 0) {
			LogUtil.LogE (TAG + "RSAEncode ofMap params is null or  size = 0!");
		} else {
			// Pairs are read in order and an odd trailing argument is dropped: five arguments give
			// size 2, using args[0..3]. Null keys or values become "", and a repeated key keeps
			// its last value.
			int size = args.length / 2;
			for (int i = 0; i < size; i++) {
				map.put (formatString (args[i * 2]), formatString (args[i * 2 + 1]));
			}
		}
		return map;
	}

	// 根据一个个的字符串快速生成Hashtable，是以第一个为key，第二个为值，第三个和第四个分别是第二对字符串的key和值
	public static Hashtable<String, String> ofTable (String... args) {

		Hashtable<String, String> map = new Hashtable<String, String> ();
		if (args == null || args.length == 0) {
			LogUtil.LogE (TAG + "ofTable params is null or  size = 0!");
		} else {
			int size = args.length / 2;
			for (int i = 0; i < size; i++) {

				// formatString matters here because Hashtable throws NullPointerException on a
				// null key or value.
				map.put (formatString (args[i * 2]), formatString (args[i * 2 + 1]));
			}
		}
		return map;
	}

	/**
	 * Decodes with the platform default charset and appends '\n' after every line, so "a\r\nb"
	 * becomes "a\nb\n". Returns null for a null stream or a read error; once reading starts the
	 * stream is closed on every path.
	 */
	public static String inputStreamToString (InputStream inputStream) {

		if (inputStream == null) {
			LogUtil.LogE (TAG + "inputStreamToString inputStream is null !");
			return null;
		}
		String line = null;
		BufferedReader reader = new BufferedReader (new InputStreamReader (inputStream));
		StringBuilder sb = new StringBuilder ();
		try {
			while ((line = reader.readLine ()) != null) {
				sb.append (line).append ("\n");
			}
		} catch (IOException e) {
			e.printStackTrace ();
			return null;
		} finally {
			try {
				inputStream.close ();
			} catch (IOException e) {
				e.printStackTrace ();
				LogUtil.LogE (TAG + "convertStreamToString", e);
			}
		}
		return sb.toString ();

	}

	/**
	 * Whitespace-only strings count as empty because of trim.
	 */
	public static boolean isEmpty (String str) {

		return (str == null || str.trim ().equals (""));
	}

	/**
	 * The pattern is anchored and one character long, so only a string that is exactly one
	 * character in U+4E00 to U+9FA5 passes; "中文" fails.
	 */
	public static boolean checkLegal (String str) {

		if (isEmpty (str)) {
			return false;
		}
		String regStr = "^[\\u4E00-\\u9FA5]{1}$";
		Pattern p = Pattern.compile (regStr);
		Matcher m = p.matcher (str);
		return m.find ();
	}

	/**
	 * Bounds are inclusive and use the untrimmed length in UTF-16 units: "ab" with min 2 and max 4
	 * passes; blank input fails whatever the bounds.
	 */
	public static boolean checkLength (String str, int min, int max) {

		if (isEmpty (str)) {
			return false;
		}
		int len = str.length ();
		if (len >= min && len <= max) {
			return true;
		}
		return false;
	}

	/**
	 * Null hashes the same as "", the text is encoded as UTF-8, and the 16-byte digest becomes 32
	 * lowercase hex characters; any checked failure is rethrown unchecked.
	 */
	public static String md5 (String data) {

        try {
        	data = data  == null ? "" : data;
            MessageDigest mdTemp = MessageDigest.getInstance ("MD5");
            mdTemp.update (data.getBytes ("UTF-8"));

            return new String (Hex.encodeHex (mdTemp.digest ()));
        } catch (Exception e) {
            throw new RuntimeException (e);
        }
    }
	
	public static String formatParams (Hashtable<String, String> httpParams) throws UnsupportedEncodingException {
		
		// This early return is needed because deleteCharAt on an empty buffer would throw.
		if (httpParams.isEmpty ()) {
			return "";
		}
		StringBuffer stringBuffer = new StringBuffer ("");
        // Each entry adds key=value& with only the value URL-encoded, so {a="x y"} gives "a=x+y";
        // Hashtable iteration order is unspecified, so parameter order can vary between calls.
        for (Map.Entry<String, String> entry : httpParams.entrySet ()) {
            stringBuffer.append (entry.getKey ()).append ("=");
            String value = entry.getValue ();
            if (value != null) {
                stringBuffer.append (URLEncoder.encode (value, "UTF-8")).append ("&");
            }else{
                stringBuffer.append ("").append ("&");
            }
        }
        // Drops the trailing '&' left by the last entry.
        stringBuffer.deleteCharAt (stringBuffer.length () - 1);
        return stringBuffer.toString ();
	}
}
