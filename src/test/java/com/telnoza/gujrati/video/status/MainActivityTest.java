/*
 * Robolectric tests of MainActivity's permission gate. With the storage permission already
 * granted, both lists load straight away. With it denied, the activity requests it and shows no
 * list until the grant result arrives.
 */
package com.telnoza.gujrati.video.status;

import static com.telnoza.gujrati.video.status.Feed.awaitLists;
import static com.telnoza.gujrati.video.status.Feed.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final Feed feed = new Feed();

    private static void assertListsShown(MainActivity activity) {
        // awaitLists waits for both lists' two rows; the status titles are then checked in feed
        // order.
        awaitLists(activity);
        assertEquals(Arrays.asList("Garba", "Navratri"),
                texts(activity.findViewById(R.id.quotes_list_rv), R.id.lable_listsC));
        // both lists showed the loading dialog at once: none is left up
        for (Dialog loading : ShadowDialog.getShownDialogs()) {
            // Every dialog ever shown is checked, not just the latest.
            assertFalse(loading.isShowing());
        }
    }

    @Test
    public void withStoragePermissionShowsBothListsOfTheFeed() {
        // The Feed rule has already granted the permission, so no request is needed.
        assertListsShown(Robolectric.setupActivity(MainActivity.class));
    }

    @Test
    public void asksForStorageAndShowsTheListsOnceGranted() {
        // The Feed rule grants the permission, so this test revokes it first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the storage permission is requested.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // No list view exists yet, because the fragments are added only after the grant.
        assertNull(activity.findViewById(R.id.quotes_list_rv));

        // The shadow's permission state is granted as well as the callback's result, so the two
        // agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant, the lists load and every loading dialog ends up closed.
        assertListsShown(activity);
    }
}
