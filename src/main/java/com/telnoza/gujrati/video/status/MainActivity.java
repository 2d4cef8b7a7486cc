/*
 * Opens the app's main screen. It first asks for write access to external storage. Only in
 * onPermissionGranted does it fill the two containers: the category list goes into status_list and
 * the full-video list into full_status_list.
 */
package com.telnoza.gujrati.video.status;

import android.Manifest;
import android.os.Bundle;

import com.telnoza.gujrati.video.status.e.CategoryListFragment;
import com.telnoza.gujrati.video.status.fullvideo.VideoStatusListFragment;
import com.telnoza.gujrati.video.status.permission.BasePermissionActivity;

public class MainActivity extends BasePermissionActivity {

    /**
     * The same code serves as both arguments to checkPermissions, so the grant callback receives
     * this value whichever path it comes from.
     */
    private static final int STORAGE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // downloads are written to ConnectivityChecker.downloadPath
        checkPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_REQUEST_CODE, STORAGE_REQUEST_CODE);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // replace is used rather than add, so a repeated grant callback swaps in fresh fragments
        // instead of stacking them.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.status_list, new CategoryListFragment())
                .replace(R.id.full_status_list, new VideoStatusListFragment())
                .commit();
    }
}
