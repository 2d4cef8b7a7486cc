package com.telnoza.gujrati.video.status.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectivityChecker {

    /**
     * Read once when the class loads, so a later change of the storage directory does not move it.
     * The trailing "/" lets a file name be appended directly.
     */
    public static String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Gujarati Video Status/";

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No active network at all counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void showNoConnection(Context context) {
        Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
    }

    /** After a download failed: closes the streams it opened and deletes what it wrote of the file. */
    public static void discardDownload(InputStream input, OutputStream output, String filePath) {
        try {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
            // the download has failed already; what it wrote goes all the same
        }
        // Without an output stream no file was opened, so there is nothing written to remove.
        if (output != null) {
            new File(filePath).delete();
        }
    }
}
