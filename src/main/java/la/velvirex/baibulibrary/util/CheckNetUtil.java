/*
 * Reports whether the device's active network is connected, and whether that connected network is
 * Wi-Fi. Both checks share one lookup of the active NetworkInfo.
 */
package la.velvirex.baibulibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检查
 */
public class CheckNetUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetWorkWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null here, for a missing service or no active network, makes both public checks return
        // false.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
