package com.telnoza.gujrati.video.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.telnoza.gujrati.video.status.util.ConnectivityChecker;

import feed.FeedServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The feed stand-in on a folder of videos that it writes, set as the app's HTTP proxy; the user has granted
 * the storage permission and nothing is downloaded yet.
 */
public class Feed extends ExternalResource {

    /**
     * Each table names a folder of videos under the feed root.
     */
    static final String STATUS_TABLE = "gujrati_video_status";
    static final String FULL_TABLE = "gujarati_video_status_full";
    /**
     * The address the app should use for each video; url() joins it with the table and title.
     */
    static final String BASE = "http://www.status-feed.example/gujarativs/";
    static final String MORE_APPS = "https://play.example/store/apps/dev?id=telnoza";

    final TemporaryFolder folder = new TemporaryFolder();
    private FeedServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        video(STATUS_TABLE, "Garba");
        video(STATUS_TABLE, "Navratri");
        video(FULL_TABLE, "Diwali");
        video(FULL_TABLE, "Holi");
        // The feed's list of other apps, one tab-separated line.
        Files.write(new File(folder.getRoot(), "apps.txt").toPath(), ("7\tMore Status\t" + MORE_APPS).getBytes());
        server = new FeedServer(folder.getRoot());
        // Plain-HTTP requests now go through the local server instead of the network.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // downloadPath stays the same across tests. An earlier test's download of a video would
        // otherwise pass this test's download checks.
        deleteAll(new File(ConnectivityChecker.downloadPath));
        // the app keeps its download folder for the whole run, as on a phone: each test's storage holds it
        ShadowEnvironment.setExternalStorageDirectory(new File(ConnectivityChecker.downloadPath).getParentFile().toPath());
        // Granted up front so MainActivity loads its lists at once; a test that wants the prompt
        // denies it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void after() {
        // Done before the server stops, while the main looper still runs the shutdown's work.
        forgetPicasso();
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        folder.delete();
    }

    /**
     * Picasso keeps one instance for the whole run, and its dispatcher thread a map of the images under way.
     * Robolectric clears every looper's messages after each test, so an image still under way then never
     * leaves that map, and a later test's request for the same image waits on it for ever: each test's
     * Picasso is shut down (its receiver unregistered on the main looper) and the next test makes a new one.
     */
    private static void forgetPicasso() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            Picasso picasso = (Picasso) singleton.get(null);
            // Cleared first, so the next test's Picasso is a new instance.
            singleton.set(null, null);
            if (picasso != null) {
                picasso.shutdown();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void video(String table, String title) throws IOException {
        File dir = new File(folder.getRoot(), table);
        dir.mkdirs();
        Files.write(new File(dir, title + ".mp4").toPath(), bytes(table, title));
        // Any decodable image will do; an 8 by 8 black PNG gives each item's ImageView a drawable.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(dir, title + ".png"));
    }

    static byte[] bytes(String table, String title) {
        // The bytes differ per video, so a test can tell which video a file or stream holds.
        // Example: "video gujrati_video_status/Garba " is 33 characters, so 500 repeats give
        // 16,500 bytes.
        return ("video " + table + "/" + title + " ").repeat(500).getBytes();
    }

    static String url(String table, String title) {
        return BASE + table + "/" + title + ".mp4";
    }

    static File downloaded(String title) {
        // The name tests expect for a download: "video_status_", then the title, then ".mp4".
        return new File(ConnectivityChecker.downloadPath + "video_status_" + title + ".mp4");
    }

    private static void deleteAll(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when the folder does not exist yet, as on the first run.
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
    }

    static void goOffline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info, which isConnected reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /**
     * Runs the main looper until the condition holds: network answers and background tasks post to it. The
     * clock moves on in small steps, so that work a background thread holds back for a while (Picasso's
     * dispatcher batches finished images for about 200 ms) is handed on.
     */
    static void await(BooleanSupplier condition) {
        // Ten seconds of real time; the shadow clock moves only through idleFor.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met in the last step still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Real time for background threads and the local server to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the view with the given id in each item that the list shows. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // getChildCount counts only laid-out items, so a long list yields only those on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static boolean shown(RecyclerView list, int count) {
        // The list is null while the fragment's view is not in place yet.
        return list != null && list.getAdapter() != null && list.getChildCount() == count;
    }

    /** Waits until MainActivity shows both lists, each with the two videos of its table. */
    static void awaitLists(MainActivity activity) {
        await(() -> shown(activity.findViewById(R.id.quotes_list_rv), 2)
                && shown(activity.findViewById(R.id.full_video_list_view), 2));
    }

    /** Whether each item that the list shows has its thumbnail loaded into the image with the given id. */
    static boolean thumbnailsShown(RecyclerView list, int imageId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(imageId)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    /** The next activity that the given one starts, once it has started one. */
    static Intent awaitStarted(Activity activity) {
        // An array because the lambda may capture only effectively final locals.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens the screen that a tap started once the feed has failed, and waits until its loading closes. */
    <T extends Activity> T openOnceItFails(Class<T> screen, Intent tapped) {
        // Deleted before the screen opens, so its first request already meets the feed without its
        // folder.
        folder.delete();
        T activity = Robolectric.buildActivity(screen, tapped).setup().get();
        awaitLoadingClosed();
        return activity;
    }

    /** Waits until the loading dialog that was shown last has closed. */
    static void awaitLoadingClosed() {
        // Taken before waiting, so the wait is on this load's dialog and not on one a later step
        // opens.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
    }

    /** Installs apps that take a shared video (ACTION_SEND of video/*). */
    static void install(String... packages) {
        for (String name : packages) {
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), app);
        }
    }

    /** What the app that gets the intent reads from the stream that it is sent. */
    static byte[] sent(Intent send) throws IOException {
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
            return in.readAllBytes();
        }
    }

    /** The intent that a chooser was asked to send. */
    static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
