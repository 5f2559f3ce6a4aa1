/*
 * Reads the ConnectivityManager's active network. isConnected tells whether that network exists
 * and is connected; isWIFI tells whether it exists and is of Wi-Fi type.
 */
package Requset_getORpost;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectUtils {

	/** 是否联网 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 是否是 WIFI 网络 */
	public static boolean isWIFI(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Connection state is not checked here, so an active Wi-Fi network that is not yet
		// connected still gives true.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
