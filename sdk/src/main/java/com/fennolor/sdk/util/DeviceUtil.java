/*
 * Collects device, network and hardware facts from Android system services, system properties and
 * /proc files, and returns each as a normalized string or number. Most getters catch their own
 * exceptions and fall back to an empty string, zero or a fixed default, so callers get a usable
 * value instead of an exception. Several methods build on others: getNetworkAccess prefixes the
 * carrier tag from getDeviceCarrier, getSystemMemory combines the two memory readers, and
 * getUniqueId hashes the Android ID, device ID and MAC together.
 */
package com.fennolor.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.apache.http.conn.util.InetAddressUtils;

public final class DeviceUtil {

	private static final String TAG = DeviceUtil.class.getSimpleName();
	/**
	 * The two values getDeviceType can return; the computed screen diagonal picks between them.
	 */
	protected static final String DEVICE_TYPE_PHONE = "android_phone";
	protected static final String DEVICE_TYPE_PAD = "android_pad";

	/**
	 * 判断当前网络是否可以用
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isNetworkAvailable(Activity mContext) {
		// Stays false for a null context, no active network, or any exception, so false means
		// either offline or unknown.
		boolean bIsAvailable = false;
		try {
			if (mContext != null) {
				ConnectivityManager conMgr = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = conMgr.getActiveNetworkInfo();
				if (activeNetInfo != null) {
					bIsAvailable = conMgr.getActiveNetworkInfo()
							.isAvailable();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG + "isNetworkAvailable Exception ", e);
		}
		return bIsAvailable;
	}

	/**
	 * 获取网络类型 2g 3g 4g wifi
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getNetworkAccess(Activity mContext) {
		String netType = "";
		try {
			if (mContext != null) {
				ConnectivityManager cm = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				if (networkInfo == null)
					netType = "";
				else {
					// Wi-Fi returns straight away, so it alone skips the carrier prefix added
					// below.
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						return "wifi";
					} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

						// Only the listed subtypes are classified; any other mobile subtype, or a
						// connection that is neither Wi-Fi nor mobile, leaves netType empty.
						int subType = networkInfo.getSubtype();
						if (subType == TelephonyManager.NETWORK_TYPE_GPRS
								|| subType == TelephonyManager.NETWORK_TYPE_EDGE
								|| subType == TelephonyManager.NETWORK_TYPE_CDMA) {

							netType = "2g";
						} else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
								|| subType == TelephonyManager.NETWORK_TYPE_HSDPA
								|| subType == TelephonyManager.NETWORK_TYPE_EVDO_A
								|| subType == TelephonyManager.NETWORK_TYPE_EVDO_0
								|| subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {

							netType = "3g";
						} else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
							netType = "4g";
						}
					}
				}
				// Example: a mobile LTE connection on a SIM reporting operator 46001 gives
				// "cu_4g". With no active network or an unrecognized subtype, the result is just
				// the carrier plus "_", such as "cm_" or "_".
				netType = getDeviceCarrier(mContext)+"_"+netType;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG + "isNetworkAvailable Exception ", e);
			// An exception discards any partial result, so callers see "" rather than a half-built
			// string.
			netType = "";
		}
		return netType;
	}

	/**
	 * 获取手机IP服务器登录端
	 * 
	 * @return
	 */
	public static String getPhoneIp() {
		// Always asks for IPv4, so the result is the first non-loopback IPv4 address found, or ""
		// when there is none.
		return getIPAddress(true);
	}

	/**
	 * 获取ip
	 * 
	 * @param useIPv4
	 * @return
	 */
	private static String getIPAddress(boolean useIPv4) {
		String strIp = "";
		try {
			// Returns the first match in the order the interfaces and their addresses are
			// enumerated; Wi-Fi and mobile interfaces are not ranked.
			for (NetworkInterface intf : Collections.list(NetworkInterface
					.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf
						.getInetAddresses())) {
					if (!addr.isLoopbackAddress()) {
						// Upper-casing only affects IPv6 hex digits and any zone suffix; dotted
						// IPv4 text is unchanged.
						String sAddr = addr.getHostAddress().toUpperCase();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
						if (useIPv4) {
							if (isIPv4)
								return sAddr;
						} else {
							if (!isIPv4) {
								// IPv6 text may carry a scope suffix after '%', which is cut off:
								// "FE80::1%WLAN0" becomes "FE80::1".
								int delim = sAddr.indexOf('%');
								String result = delim < 0 ? sAddr
										: sAddr.substring(0, delim);
								return result;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			LogUtil.LogE(TAG + "getIPAddress Exception ", ex);
		}

		// Reached with "" when no address matched or enumeration threw.
		return strIp;
	}

	/**
	 * 获取移动设备唯一标示,英文字母全小写
	 * 
	 * @param context
	 * @return
	 */
	@SuppressLint("MissingPermission") public static String getDeviceId(Context context) {

		String strDeviceId = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			strDeviceId = telephonyManager.getDeviceId();

			// A null value, an empty string, fifteen zeros or "0" all count as no identifier and
			// become ""; any other value is lower-cased.
			if (strDeviceId == null || "".equals(strDeviceId)
					|| "000000000000000".equals(strDeviceId)
					|| "0".equals(strDeviceId)) {
				strDeviceId = "";
			} else {
				strDeviceId = strDeviceId.toLowerCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG + "getDeviceId Exception ", e);
			strDeviceId = "";
		}
		return strDeviceId;
	}

	/**
	 * 获取IMSI
	 * 
	 * @param context
	 * @return
	 */
	@SuppressLint("MissingPermission") public static String getSubscriberId(Context context) {

		String subscriberId = "";

		// No exception is caught here, so a failure from the telephony service reaches the caller
		// instead of yielding "".
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		subscriberId = telephonyManager.getSubscriberId();

		// Same placeholder rules as getDeviceId. Resetting to "" first means a null value never
		// reaches toLowerCase.
		if (TextUtils.isEmpty(subscriberId)
				|| "000000000000000".equals(subscriberId)
				|| "0".equals(subscriberId)) {
			subscriberId = "";
		}

		subscriberId = subscriberId.toLowerCase();

		return subscriberId;

	}

	/**
	 * 获取系统SerialNo
	 * 
	 * @return
	 */
	public static String getSerialNo() {

		String strSerialNo = "";
		// Below API level 9 the property read is skipped and "" is returned.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			strSerialNo = "";
		} else {
			try {
				// SystemProperties is not public API, so it is reached by reflection. Its get(key,
				// default) is static, so the receiver passed to invoke is ignored, and "" comes
				// back when the property is unset. Any reflection failure is swallowed and leaves
				// "".
				Class<?> c = Class.forName("android.os.SystemProperties");
				java.lang.reflect.Method get = c.getMethod("get", String.class,
						String.class);
				strSerialNo = (String) (get.invoke(c, "ro.serialno", ""));

				if (TextUtils.isEmpty(strSerialNo)) {
					strSerialNo = "";
				} else {
					strSerialNo = strSerialNo.toLowerCase();
				}

			} catch (Exception e) {

			}
		}

		return strSerialNo;
	}

	/**
	 * 获取无线局域网的MAC地址
	 * 
	 * @param context
	 * @return
	 */
	public static String getMac(Context context) {
		String strMac = "";
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			strMac = "";

		} else {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			strMac = wifiInfo.getMacAddress();
			if (TextUtils.isEmpty(strMac)) {
				strMac = "";
			} else {
				try {
					// Colons are stripped and letters upper-cased, so "aa:bb:cc:00:11:22" becomes
					// "AABBCC001122".
					strMac = strMac.replace(":", "");
					if (TextUtils.isEmpty(strMac)) {
						strMac = "";
					} else {
						strMac = strMac.toUpperCase();
					}

				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.LogE(TAG + "getMac Exception ", e);
					strMac = "";
				}
			}
		}
		return strMac;
	}

	public static String getAndroidId(Context context) {
		String androidID = "";

		try {
			androidID = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			// Null is mapped to "" so getUniqueId's concatenation never contains the text "null".
			if (androidID == null || androidID.equals("")) {
				androidID = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG + "getAndroidId Exception ", e);
			androidID = "";
		}
		return androidID;
	}

	/**
	 * 获取运营商 
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceCarrier(Context context) {
		String strCarrier = "";

		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			// Maps the SIM operator code to a short tag: 46000, 46002 and 46007 give "cm", 46001
			// gives "cu", 46003 gives "ct", and any other code gives "". A null operator throws on
			// equals; that exception is caught and also gives "".
			if (telephonyManager.getSimOperator().equals("46000")
					|| telephonyManager.getSimOperator().equals("46002")
					|| telephonyManager.getSimOperator().equals("46007")) {
				strCarrier = "cm"; // 移动
			} else if (telephonyManager.getSimOperator().equals("46001")) {
				strCarrier = "cu";// 联通
			} else if (telephonyManager.getSimOperator().equals("46003")) {
				strCarrier = "ct";// 电信
			} else {
				strCarrier = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG + "getDeviceCarrier Exception ", e);
			strCarrier = "";
		}
		return strCarrier;
	}

	/**
	 * 获取本机手机号
	 * 
	 * @param context
	 * @return phone number
	 */
	@SuppressLint("MissingPermission") public static String getPhoneNum(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String phoneNum = telephonyManager.getLine1Number();
			// Keeps only the last 11 characters, so a 14-character value loses its first three.
			// Shorter or empty numbers, and any exception, return null rather than the "" most
			// other getters use.
			if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() >= 11)
				return phoneNum.substring(phoneNum.length() - 11);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取RAM总内存
	 * 
	 * @return MB
	 */
	public static long getSystemTotalMemory(Context context) {
		long memory = 0;
		BufferedReader br;
		try {
			// Only the first line of /proc/meminfo is read, which is the MemTotal entry in kB; its
			// second whitespace-separated token is the number. "MemTotal:  3906250 kB" gives
			// 3906250 / 1024 = 3814 MB. An unreadable file leaves 0.
			br = new BufferedReader(new FileReader("/proc/meminfo"));
			memory = Integer.valueOf(br.readLine().split("\\s+")[1]) / 1024;
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return memory;
	}

	/**
	 * 获取系统剩余内存(可用内存)
	 * 
	 * @param context
	 * @return
	 */
	public static long getSystemAvailableMemory(Context context) {
		long size = 0;
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(memInfo);
			// availMem is in bytes, and two integer divisions by 1024 give whole MB: 1258291200
			// bytes gives 1200.
			size = memInfo.availMem / 1024 / 1024;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	public static String getSystemMemory(Context context) {
		String strMemory = "";

		try {
			String strTotal = String.valueOf(getSystemTotalMemory(context));

			String strAva = String.valueOf(getSystemAvailableMemory(context));

			if (strTotal != null && strAva != null && !"".equals(strTotal)
					&& !"".equals(strAva)) {
				// Formats "total_used" in MB, where total comes from /proc/meminfo and available
				// from ActivityManager. Total 3814 and available 1200 give "3814_2614"; if
				// available exceeds total, the string stays empty.
				if (Integer.valueOf(strAva) <= Integer.valueOf(strTotal)) {
					int used = Integer.valueOf(strTotal)
							- Integer.valueOf(strAva);
					strMemory = strTotal + "_" + used;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG + "getSystemMemory Exception ", e);
			strMemory = "";
		}

		return strMemory;
	}



    public static String getUniqueId(Context context) {
        // Each part returns "" on failure, so the joined string is empty only when all three are,
        // and then "" is returned instead of a hash. Otherwise the text goes to MD5Util with the
        // charset name "gbk" and is lower-cased, so changing the order, the charset or any part
        // changes the id.
        String unique_id = DeviceUtil.getAndroidId(context)+DeviceUtil.getDeviceId(context)+DeviceUtil.getMac(context);

        if (unique_id == null || unique_id.equals("")) {
            return "";
        } else {
            return MD5Util.MD5Encode(unique_id,"gbk").toLowerCase();
        }
	}

	public static String getDeviceName() {
		String strName = "";
		try {
			// A device without Bluetooth has a null default adapter, so the getName call throws;
			// the exception is caught and gives "".
			BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
			strName = myDevice.getName();

			if (strName == null)
				strName = "";

		} catch (Exception e) {
			strName = "";
		}

		return strName;
	}

	/**
	 * 获取内核版本 linux
	 * 
	 * @return
	 */
	@SuppressLint("NewApi") public static String getKernelVersion() {
		String strVersion = "";

		FileInputStream inputStream = null;
		try {
			// A missing /proc/version returns "" before any reader is created.
			inputStream = new FileInputStream("/proc/version");
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			return strVersion;
		}
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream), 8 * 1024);
		String info = "";

		try {
			String line;
			// Lines are joined without separators; only the text after the first "version " is
			// used below.
			while ((line = bufferedReader.readLine()) != null) {
				info += line;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				bufferedReader.close();
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		try {
			if (info != null && !info.equals("")) {
				final String keyword = "version ";
				int index = info.indexOf(keyword);
				int length = keyword.length();
				// Takes the token between "version " and the next space: "Linux version 4.14.117
				// (build@host) ..." gives "4.14.117". With no space after it, substring(0, -1)
				// throws and the caught exception leaves "".
				info = info.substring(index + length);
				int end = info.indexOf(" ");
				strVersion = info.substring(0, end);
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return strVersion;
	}

	/**
	 * 获得系统版本
	 * 
	 * @return
	 */
	public static String getAndroidSysVersion() {
		String strVersion = "";
		try {
			strVersion = android.os.Build.VERSION.RELEASE;

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG + "getAndroidSysVersion Exception ", e);
			strVersion = "";
		}

		return strVersion;

	}

	/**
	 * 获取设备型号
	 * 
	 * @return
	 */
	public static String getDeviceModel() {
		String strRet = "";
		try {
			strRet = android.os.Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG + "getDeviceModel Exception ", e);
			strRet = "";
		}

		return strRet;
	}

	/**
	 * 获取设备类型
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getDeviceType(Activity mContext) {
		String strRet = DEVICE_TYPE_PHONE;
		try {
			WindowManager wm = (WindowManager) mContext
					.getSystemService(android.content.Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			float screenWidth = display.getWidth();
			float screenHeight = display.getHeight();
			DisplayMetrics dm = new DisplayMetrics();
			display.getMetrics(dm);

			// Inches per axis are pixels divided by dpi, with float division because xdpi and ydpi
			// are floats. 1080x1920 at 401 dpi gives 2.69 and 4.79 inches and a diagonal of about
			// 5.49, so a phone; 6.0 or more counts as a pad.
			double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
			double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
			// 屏幕尺寸
			double screenInches = Math.sqrt(x + y);
			// 屏幕尺寸=大于6 是pad
			if (screenInches >= 6.0) {
				strRet = DEVICE_TYPE_PAD;
			} else {
				strRet = DEVICE_TYPE_PHONE;
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG + "getDeviceType Exception ", e);
			// Any failure, including a null context, falls back to phone.
			strRet = DEVICE_TYPE_PHONE;
		}

		return strRet;
	}

}
