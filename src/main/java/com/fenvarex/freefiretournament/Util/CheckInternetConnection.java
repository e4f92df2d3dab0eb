/*
 * Reports connectivity two ways: check reads the active network's type from the system service
 * without sending traffic, and isOnline runs one ping and judges by its exit status.
 */
package com.fenvarex.freefiretournament.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.util.Calendar;

public class CheckInternetConnection {

    /**
     * True only for an active Wi-Fi or mobile network; any other type, no active network or no
     * service gives false.
     */
    public static boolean check(Context applicationContext) {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    connected = true;
                }
                else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    connected = true;
                }
            }
        }
        return connected;

    }

    public boolean isOnline() {
        long start = Calendar.getInstance().getTimeInMillis();
        Runtime runtime = Runtime.getRuntime();
        try {
            // Blocks until the single ping exits; status 0 means a reply came back, anything else
            // or an exception gives false.
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
            int     exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        }
        catch (IOException e)          { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }
        finally {
            // Runs on every path, including the early return, logging elapsed milliseconds.
            long end = Calendar.getInstance().getTimeInMillis();
            Log.i("NetWork check Time",""+(end-start));
        }
        return false;
    }
}
