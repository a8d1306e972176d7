/*
 * Reads the active network from the system connectivity service and rates it. Wi-Fi always rates
 * excellent, and mobile networks are rated by their radio subtype. getConnectionDescription
 * reports Wi-Fi link speed, or otherwise the rating's enum name.
 */
package im.rivers.backend.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetworkUtils
{
	public static enum ConnectionQuality
	{
		CONNECTIVITY_POOR,
		CONNECTIVITY_MODERATE,
		CONNECTIVITY_EXCELLENT,
		CONNECTIVITY_NONE
	}

	public static NetworkInfo getActiveNetwork(Context ctx)
	{
		// May return null when no network is active; the callers check for that before using it.
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		return networkInfo;
	}

	public static boolean isConnected(Context ctx)
	{
		NetworkInfo networkInfo = getActiveNetwork(ctx);

		return networkInfo != null && networkInfo.isConnected();
	}

	public static ConnectionQuality getConnectionQuality(Context ctx)
	{
		NetworkInfo networkInfo = getActiveNetwork(ctx);

		// A null or disconnected network rates as none, before the type is checked.
		if (networkInfo == null || !networkInfo.isConnected())
		{
			return ConnectionQuality.CONNECTIVITY_NONE;
		}

		else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) // wifi bandwidth
		{
			return ConnectionQuality.CONNECTIVITY_EXCELLENT;
		}

		// any other connected network is classified by its subtype
		switch (networkInfo.getSubtype())
		{
			// GPRS and EDGE rate as moderate, above the CDMA and 1xRTT cases that rate as poor.
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return ConnectionQuality.CONNECTIVITY_MODERATE;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return ConnectionQuality.CONNECTIVITY_EXCELLENT;
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return ConnectionQuality.CONNECTIVITY_POOR;
			// Unknown or unlisted subtypes rate as none even though the network is connected.
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			default:
				return ConnectionQuality.CONNECTIVITY_NONE;
		}
	}

	public static String getConnectionDescription(Context ctx)
	{
		StringBuilder sb = new StringBuilder();
		NetworkInfo networkInfo = getActiveNetwork(ctx);

		if (networkInfo != null && networkInfo.isConnected())
		{
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) // wifi bandwidth
			{
				WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wInfo = wm.getConnectionInfo();

				if (wInfo != null)
				{
					// Gives text such as "72 Mbps", the link speed followed by the Wi-Fi speed
					// unit.
					sb.append(String.valueOf(wInfo.getLinkSpeed()));
					sb.append(" ");
					sb.append(WifiInfo.LINK_SPEED_UNITS);
				}
			}

			else // another connected network, classify into standard mobile classes
			{
				// The enum is appended by name, e.g. "CONNECTIVITY_EXCELLENT".
				sb.append(NetworkUtils.getConnectionQuality(ctx));
			}
		}
		else
		{
			sb.append(NetworkUtils.ConnectionQuality.CONNECTIVITY_NONE);
		}

		return sb.toString();
	}
}
