/*
 * Asks for a group of runtime permissions and calls the subclass's onPermissionGranted once all of
 * them are held, either at once or after the user answers the system dialog. Subclasses must call
 * checkPermissions only after onCreate has run, because onCreate creates the request-code map.
 */
package com.telnoza.gujrati.video.status.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseIntArray;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BasePermissionActivity extends AppCompatActivity {

    private SparseIntArray requestCodes;

    public void checkPermissions(String[] permissions, int mainPermissionRequestCode, int requestCode) {
        // Maps the request code to its main request code. A repeated requestCode overwrites the
        // earlier entry.
        requestCodes.put(requestCode, mainPermissionRequestCode);
        // Non-zero sum means at least one permission is not granted yet
        int granted = 0;
        boolean shouldShowRationale = false;
        for (String permission : permissions) {
            // Each check returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so two denied
            // permissions sum to -2.
            granted += androidx.core.content.ContextCompat.checkSelfPermission(BasePermissionActivity.this, permission);
            shouldShowRationale = shouldShowRationale || androidx.core.app.ActivityCompat
                    .shouldShowRequestPermissionRationale(BasePermissionActivity.this, permission);
        }
        if(granted != 0) {

            if (shouldShowRationale) {
                androidx.core.app.ActivityCompat.requestPermissions(BasePermissionActivity.this, permissions, requestCode);
            } else {
                androidx.core.app.ActivityCompat.requestPermissions(BasePermissionActivity.this, permissions, requestCode);
            }

        } else {
            // Every permission is already held, so no dialog is shown and the callback fires
            // directly.
            onPermissionGranted(requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestCodes = new SparseIntArray();
    }

    public abstract void onPermissionGranted(int requestCode);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int granted = 0;
        for (int result : grantResults) {
            granted += result;
        }
        // An empty grantResults means the request was cancelled, and it is excluded even though
        // its sum is 0. Results {0, -1} sum to -1, so no callback runs.
        if (grantResults.length > 0 && granted == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        }
    }

}
