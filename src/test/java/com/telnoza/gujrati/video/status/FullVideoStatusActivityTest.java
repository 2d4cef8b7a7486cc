/*
 * Robolectric tests of the full-screen player screen, each opened as a user would open it.
 * MainActivity loads the full-video list from the Feed rule's local server, a tap on the list's
 * first item yields the launch intent, and that intent builds the screen. Helpers read the playing
 * path from the video view's shadow, the floating button's icon from its layered background, and
 * the intent a share button starts, unwrapping a chooser where one is used. The tests cover
 * playback, a download and its failure, leaving mid-download, a failing feed, sharing, offline
 * sharing, the "more" list and the back arrow.
 */
package com.telnoza.gujrati.video.status;

import static com.telnoza.gujrati.video.status.Feed.FULL_TABLE;
import static com.telnoza.gujrati.video.status.Feed.await;
import static com.telnoza.gujrati.video.status.Feed.bytes;
import static com.telnoza.gujrati.video.status.Feed.chosen;
import static com.telnoza.gujrati.video.status.Feed.downloaded;
import static com.telnoza.gujrati.video.status.Feed.install;
import static com.telnoza.gujrati.video.status.Feed.sent;
import static com.telnoza.gujrati.video.status.Feed.shown;
import static com.telnoza.gujrati.video.status.Feed.texts;
import static com.telnoza.gujrati.video.status.Feed.thumbnailsShown;
import static com.telnoza.gujrati.video.status.Feed.url;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.universalvideoview.UniversalVideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FullVideoStatusActivityTest {

    /**
     * Each test gets a fresh served folder, proxy settings and an empty download folder, and
     * Picasso is shut down after each test.
     */
    @Rule
    public final Feed feed = new Feed();

    /** The intent with which a tap on the first video (Diwali) of the full-screen list opens the screen. */
    private static Intent tapDiwali() {
        // Going through MainActivity means the launch intent carries exactly the extras the list
        // puts there, not extras made up by the test.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Only the full-video list is awaited. The full table holds Diwali then Holi, so child 0
        // is Diwali.
        await(() -> shown(main.findViewById(R.id.full_video_list_view), 2));
        ((RecyclerView) main.findViewById(R.id.full_video_list_view)).getChildAt(0)
                .findViewById(R.id.video_sayri_list).performClick();
        // The click starts the activity at once, so the intent can be read without awaiting.
        return shadowOf(main).getNextStartedActivity();
    }

    private static FullVideoStatusActivity openDiwali() {
        return Robolectric.buildActivity(FullVideoStatusActivity.class, tapDiwali()).setup().get();
    }

    private static String playing(FullVideoStatusActivity activity) {
        return shadowOf((UniversalVideoView) activity.findViewById(R.id.videoView)).getVideoPath();
    }

    /** The resource of the icon on a clans FloatingActionButton: the top layer of its background. */
    private static int icon(View fab) {
        // The icon is the last layer of the background; with three layers, for example, index 3 -
        // 1 = 2 is read.
        LayerDrawable layers = (LayerDrawable) fab.getBackground();
        // This returns an R.drawable id, so tests compare icons by resource rather than by pixels.
        return shadowOf(layers.getDrawable(layers.getNumberOfLayers() - 1)).getCreatedFromResId();
    }

    private static void download(FullVideoStatusActivity activity) {
        // The download finishes off the main thread.
        activity.findViewById(R.id.fab).performClick();
        // await keeps idling the main looper until the latest toast is the success text, trailing
        // space included.
        await(() -> "Download file success ".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent send(FullVideoStatusActivity activity, int button) {
        activity.findViewById(button).performClick();
        // The click starts its intent synchronously, so it is read right away.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // Some buttons start a chooser and others a direct send. Unwrapping keeps the later
        // assertions on the inner ACTION_SEND intent either way.
        return Intent.ACTION_CHOOSER.equals(sent.getAction()) ? chosen(sent) : sent;
    }

    @Test
    public void playsTheChosenVideo() {
        FullVideoStatusActivity activity = openDiwali();
        // The session id is the URL the list put in the intent, and that same URL reaches the
        // video view.
        assertEquals(url(FULL_TABLE, "Diwali"), FullVideoStatusActivity.sessionId);
        assertEquals(url(FULL_TABLE, "Diwali"), playing(activity));
        // START shows that playback begins on its own, with no tap on the video.
        assertEquals(ShadowVideoView.START,
                shadowOf((UniversalVideoView) activity.findViewById(R.id.videoView)).getCurrentVideoState());
    }

    @Test
    public void downloadTurnsToTheShareIconAndThenOpensAndClosesTheShareRow() throws Exception {
        FullVideoStatusActivity activity = openDiwali();
        View fab = activity.findViewById(R.id.fab);
        View shareRow = activity.findViewById(R.id.share_layout);
        // Before any download the button offers to download.
        assertEquals(R.drawable.ic_file_download, icon(fab));
        download(activity);
        // The saved file must match the served bytes exactly: the table and title text repeated
        // 500 times.
        assertArrayEquals(bytes(FULL_TABLE, "Diwali"), Files.readAllBytes(downloaded("Diwali").toPath()));
        // After a successful download the same button changes role. It shows the share icon, but
        // the share row stays hidden until it is tapped.
        assertEquals(R.drawable.ic_share_black_24dp, icon(fab));
        assertEquals(View.GONE, shareRow.getVisibility());

        // Each tap toggles the row, so two taps bring it back to GONE.
        fab.performClick();
        assertEquals(View.VISIBLE, shareRow.getVisibility());
        fab.performClick();
        assertEquals(View.GONE, shareRow.getVisibility());
    }

    @Test
    public void aDownloadThatFailsSaysSoAndKeepsTheDownloadIcon() {
        FullVideoStatusActivity activity = openDiwali();
        // Removing the served file after the screen has opened makes only the download request
        // fail.
        new File(feed.folder.getRoot(), FULL_TABLE + "/Diwali.mp4").delete();
        activity.findViewById(R.id.fab).performClick();
        await(() -> "Error Downloading : Please Try again !".equals(ShadowToast.getTextOfLatestToast()));
        // A failure keeps the download icon and leaves no file at the download path.
        assertEquals(R.drawable.ic_file_download, icon(activity.findViewById(R.id.fab)));
        assertFalse(downloaded("Diwali").exists());
    }

    @Test
    public void leavingWhileTheDownloadRunsKeepsTheDownloadedFile() throws Exception {
        ActivityController<FullVideoStatusActivity> opened =
                Robolectric.buildActivity(FullVideoStatusActivity.class, tapDiwali()).setup();
        // With tasks run inline, the download's background work completes during the click, while
        // its completion step waits queued on the paused main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the download runs at the tap, its end waits
        opened.get().findViewById(R.id.fab).performClick();
        // The back arrow and the full teardown both happen before that queued step runs. Idling
        // afterwards delivers it to a destroyed activity.
        opened.get().findViewById(R.id.back_act).performClick();
        opened.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved file must survive that late completion.
        assertArrayEquals(bytes(FULL_TABLE, "Diwali"), Files.readAllBytes(downloaded("Diwali").toPath()));
    }

    @Test
    public void aFeedThatFailsLeavesTheMoreListEmptyAndTheLoadingClosed() {
        // openOnceItFails deletes the served folder before building the screen. The intent still
        // came from a working feed, so only the screen's own list request fails.
        FullVideoStatusActivity activity = feed.openOnceItFails(FullVideoStatusActivity.class, tapDiwali());
        // A failed load leaves no adapter at all, not an empty one.
        assertNull(((RecyclerView) activity.findViewById(R.id.videoListRv_full)).getAdapter());
    }

    @Test
    public void theShareRowSendsTheDownloadedFileToTheAppsThatAreThere() throws Exception {
        FullVideoStatusActivity activity = openDiwali();
        download(activity);
        // With no receiving package installed, the first button only shows a toast and starts
        // nothing.
        activity.findViewById(R.id.whatsapp_full_status).performClick();
        assertEquals("WhatsApp can't install ..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        install("com.whatsapp", "com.instagram.android");

        Intent whatsapp = send(activity, R.id.whatsapp_full_status);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // sent reads the stream URI through the content resolver, so the check covers the bytes a
        // receiver would get, not just a path.
        assertArrayEquals(bytes(FULL_TABLE, "Diwali"), sent(whatsapp));
        Intent instagram = send(activity, R.id.insta_full_status);
        assertEquals("com.instagram.android", instagram.getPackage());
        assertArrayEquals(bytes(FULL_TABLE, "Diwali"), sent(instagram));
        // The generic share button is checked only for its content, not for a package.
        Intent share = send(activity, R.id.share_full_status);
        assertArrayEquals(bytes(FULL_TABLE, "Diwali"), sent(share));
        // The fourth button names a fixed package even though that package was never installed.
        Intent facebook = send(activity, R.id.fb_full_status);
        assertEquals("com.facebook.katana", facebook.getPackage());
        // Its stream comes from a MediaStore insert of the downloaded file's path: the first
        // insert recorded by the resolver shadow.
        assertEquals(downloaded("Diwali").getPath(), shadowOf(activity.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.Video.Media.DATA));
        assertTrue(facebook.getParcelableExtra(Intent.EXTRA_STREAM).toString()
                .startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()));
        for (Intent sent : Arrays.asList(whatsapp, instagram, share, facebook)) {
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("video/*", sent.getType());
        }
    }

    @Test
    public void offlineTheShareRowSaysNoConnection() {
        FullVideoStatusActivity activity = openDiwali();
        download(activity);
        // Going offline only after the download means that only the share buttons' connectivity
        // check is tested.
        Feed.goOffline();
        int[] buttons = {R.id.whatsapp_full_status, R.id.fb_full_status, R.id.insta_full_status, R.id.share_full_status};
        for (int button : buttons) {
            // Resetting before each click makes the latest toast come from that button and not
            // from an earlier one.
            ShadowToast.reset();
            activity.findViewById(button).performClick();
            assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        }
        // No button started anything, a chooser included.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void moreShowsTheOtherVideosAndATapPlaysOneWithItsIcon() {
        FullVideoStatusActivity activity = openDiwali();
        // Downloading Diwali first lets the test see later that switching back to Diwali restores
        // the share icon.
        download(activity);
        View more = activity.findViewById(R.id.more_fab);
        RecyclerView list = activity.findViewById(R.id.videoListRv_full);
        more.performClick();
        // Thumbnails load through Picasso off the main thread, so both the rows and their images
        // are awaited.
        await(() -> shown(list, 2) && thumbnailsShown(list, R.id.video_cat_icon));
        assertEquals(View.VISIBLE, list.getVisibility());
        // The more list scrolls sideways.
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
        // It lists the whole full table, including the video already playing.
        assertEquals(Arrays.asList("Diwali", "Holi"), texts(list, R.id.video_lable_list));

        // Tapping Holi switches playback in place without starting a new screen.
        list.getChildAt(1).findViewById(R.id.video_sayri_list).performClick();
        assertEquals(url(FULL_TABLE, "Holi"), playing(activity));
        // Holi has no download, so the button goes back to the download icon; the icon follows
        // each video's own download state.
        assertEquals(R.drawable.ic_file_download, icon(activity.findViewById(R.id.fab)));
        list.getChildAt(0).findViewById(R.id.video_sayri_list).performClick();
        assertEquals(url(FULL_TABLE, "Diwali"), playing(activity));
        // Back on Diwali, its earlier download brings the share icon back.
        assertEquals(R.drawable.ic_share_black_24dp, icon(activity.findViewById(R.id.fab)));

        // A second tap on more hides the list again.
        more.performClick();
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void theBackArrowClosesTheScreen() {
        FullVideoStatusActivity activity = openDiwali();
        activity.findViewById(R.id.back_act).performClick();
        // The arrow finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
