package com.velvirex.seller.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Keeps the context it was built with. showNetWorkSettingDialog needs an Activity context to show
 * a dialog.
 */
public class CommonUtil {
    public Context context;

    /**
     * Instantiates a new common util.
     *
     * @param context the context
     */
    public CommonUtil(Context context) {
        this.context = context;
    }

    /**
     * Gets the version code.
     *
     * @return the version code
     */
    public int getVersionCode() {
        // Stays -1 when the package lookup fails.
        int versionCode = -1;
        try {
            // Looks up this fixed package name rather than context.getPackageName().
            versionCode = context.getPackageManager().getPackageInfo("com.velvirex.seller", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Checks if is connected net work.
     *
     * @return true, if is connected net work
     */
    public boolean isConnectedNetWork() {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // True if any network reports CONNECTED, whatever its type. A null manager or null
            // list counts as disconnected.
            NetworkInfo info[] = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Show dialog for setting the net work.
     *
     * @param title   the title
     * @param message the message
     */
    public void showNetWorkSettingDialog(String title, String message) {

        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // Back or an outside tap only closes the dialog. Only the button opens the wireless
        // settings.
        alertDialog.setCancelable(true);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton("配置网络连接", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        alertDialog.show();
    }

}
