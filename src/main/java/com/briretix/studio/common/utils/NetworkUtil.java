/*
 * Reads carrier and connection details from the system services and reduces them to short strings.
 * getMccMnc returns the first five characters of the SIM operator code, or "46000" when none is
 * available. getNetworkType reports "WIFI" unless Wi-Fi is off or has no address and mobile data
 * is connected, in which case toNetworkTypeName maps the radio type to "2G", "3G" or "4G".
 */
package com.briretix.studio.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetworkUtil {
	
	public static String NETWORK_TYPE_WIFI = "WIFI";
	public static String NETWORK_TYPE_4G = "4G";
	public static String NETWORK_TYPE_3G = "3G";
	public static String NETWORK_TYPE_2G = "2G";

	public static String getMccMnc(Context context) {

		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				String mcc = tm.getSimOperator();
				// Operator strings shorter than five characters fall through to the default; for
				// example, "460011" yields "46001".
				if (mcc != null && mcc.length() >= 5) {
					return mcc.substring(0, 5);
				}
			}
		} catch (Exception e) {
			// Errors, such as a missing permission, are only logged, and the default is still
			// returned.
			Logger.logError(NetworkUtil.class,e.getMessage());
		}
		
		return "46000";
	}

	/**
	 * 获取接入运营商码
	 * 
	 * @return
	 */
	public static String getOperatorCode(Context context) {
		return getMccMnc(context);
	}

	public static String getNetworkType(Context context) {
		String netType = NETWORK_TYPE_WIFI;
		WifiManager wifiMgr = (WifiManager) context
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = null;
		try {
			wifiInfo = wifiMgr.getConnectionInfo();
		} catch (Exception e) {
			Logger.logException(NetworkUtil.class, "wifiManager getconnection info", e);
		}
		// A failed or null connection lookup counts as IP 0, which sends control to the
		// mobile-data check.
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		// netType starts as WIFI and is changed only when mobile data is connected, so it also
		// stays "WIFI" when neither Wi-Fi nor mobile data is up.
		if (wifiMgr == null || !wifiMgr.isWifiEnabled() || ipAddress == 0) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				int state = tm.getDataState();
				if (state == TelephonyManager.DATA_CONNECTED) {
					netType = toNetworkTypeName(tm.getNetworkType());
				}
			}
		}
		return netType;
	}

	public static String toNetworkTypeName(int networkType) {
		String netType = NETWORK_TYPE_WIFI;
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_GSM:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			netType = NETWORK_TYPE_2G;
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			netType = NETWORK_TYPE_3G;
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			netType = NETWORK_TYPE_4G;
			break;
		default:
			// Unlisted codes above zero are treated as 4G, so newer radio types count as fast.
			// Zero, which is NETWORK_TYPE_UNKNOWN, and negative values return "WIFI".
			if (networkType > 0) {
				netType = NETWORK_TYPE_4G;
			}
		}
		return netType;
	}
}
