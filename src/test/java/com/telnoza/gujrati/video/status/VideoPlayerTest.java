/*
 * Robolectric tests that drive VideoPlayer as a user would. Each test reaches it through the
 * intent that a tap in MainActivity's status list starts, then clicks its views and checks what
 * plays, what is saved, which dialogs and toasts appear and which intents are started. The Feed
 * rule supplies the titles "Garba" and "Navratri" under STATUS_TABLE from files under its folder,
 * which some tests delete to make the feed fail. Loads and downloads finish after the click
 * returns, so results are waited for with await before they are asserted.
 */
package com.telnoza.gujrati.video.status;

import static com.telnoza.gujrati.video.status.Feed.MORE_APPS;
import static com.telnoza.gujrati.video.status.Feed.STATUS_TABLE;
import static com.telnoza.gujrati.video.status.Feed.await;
import static com.telnoza.gujrati.video.status.Feed.awaitStarted;
import static com.telnoza.gujrati.video.status.Feed.bytes;
import static com.telnoza.gujrati.video.status.Feed.chosen;
import static com.telnoza.gujrati.video.status.Feed.downloaded;
import static com.telnoza.gujrati.video.status.Feed.install;
import static com.telnoza.gujrati.video.status.Feed.sent;
import static com.telnoza.gujrati.video.status.Feed.shown;
import static com.telnoza.gujrati.video.status.Feed.texts;
import static com.telnoza.gujrati.video.status.Feed.url;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.universalvideoview.UniversalVideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * JUnit builds a fresh Feed for each test, and the tests reach its folder and helpers through
     * this instance field.
     */
    @Rule
    public final Feed feed = new Feed();

    /** The intent with which a tap on the video of that title in the status list opens VideoPlayer. */
    private static Intent tap(String title) {
        // setupActivity takes MainActivity through create, start, resume and visible, but its list
        // fills later, so the clicks below wait until two rows are shown.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        await(() -> shown(main.findViewById(R.id.quotes_list_rv), 2));
        RecyclerView list = main.findViewById(R.id.quotes_list_rv);
        // The row is found by the title's position among the labels; an unknown title gives -1,
        // getChildAt returns null and the click throws a NullPointerException.
        list.getChildAt(texts(list, R.id.lable_listsC).indexOf(title)).findViewById(R.id.sayri_listC).performClick();
        // Robolectric records the started intent instead of launching it, so the caller can build
        // VideoPlayer from exactly that intent.
        return shadowOf(main).getNextStartedActivity();
    }

    private static ActivityController<VideoPlayer> openPlayer(String title) {
        // setup() runs VideoPlayer through create to visible, so the feed requests made while
        // starting are already sent on return.
        return Robolectric.buildActivity(VideoPlayer.class, tap(title)).setup();
    }

    private static String playing(VideoPlayer player) {
        // UniversalVideoView extends VideoView, so its shadow reports the last path or URI that
        // was set for playing.
        return shadowOf((UniversalVideoView) player.findViewById(R.id.videoView)).getVideoPath();
    }

    private static String controllerTitle(VideoPlayer player) {
        ViewGroup controller = player.findViewById(R.id.media_controller);
        // The controller's first child is the TextView its constructor adds, so this reads the
        // title last passed to setTitle.
        return ((TextView) controller.getChildAt(0)).getText().toString();
    }

    private static void awaitDownloadComplete() {
        // The download shows a ProgressDialog first, and the wait ends once an AlertDialog has
        // taken its place as the latest dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog complete = ShadowDialog.getLatestDialog();
        assertEquals("Downloading Complate.", ((TextView) complete.findViewById(android.R.id.message)).getText());
    }

    private static void assertSendsDownloaded(Intent send, String title) throws Exception {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The shared content must equal the bytes of the file saved on the device, not merely name
        // the same title.
        assertArrayEquals(Files.readAllBytes(downloaded(title).toPath()), sent(send));
    }

    @Test
    public void playsTheVideoWithItsTitleAndATapOnARelatedVideoPlaysThatOne() {
        VideoPlayer player = openPlayer("Garba").get();
        RecyclerView related = player.findViewById(R.id.quotes_list_rv);
        // Both conditions are waited for together, so neither of the assertions below runs before
        // its data has arrived.
        await(() -> url(STATUS_TABLE, "Garba").equals(playing(player)) && shown(related, 2));
        UniversalVideoView video = player.findViewById(R.id.videoView);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals("Garba", controllerTitle(player));
        assertEquals(RecyclerView.HORIZONTAL, ((GridLayoutManager) related.getLayoutManager()).getOrientation());
        // The related list holds every title in feed order, including the one playing, so index 1
        // below is "Navratri".
        assertEquals(Arrays.asList("Garba", "Navratri"), texts(related, R.id.lable_listV));

        related.getChildAt(1).findViewById(R.id.sayri_listsV).performClick();
        await(() -> url(STATUS_TABLE, "Navratri").equals(playing(player)));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals("Navratri", controllerTitle(player));
    }

    @Test
    public void downloadSavesTheVideoOnceWithProgressAndThenSaysItIsThere() throws Exception {
        VideoPlayer player = openPlayer("Navratri").get();
        player.findViewById(R.id.download).performClick();
        // The progress dialog is taken right after the click, which means it must already be
        // showing before the download finishes.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        awaitDownloadComplete();
        assertFalse(progress.isShowing());
        assertArrayEquals(bytes(STATUS_TABLE, "Navratri"), Files.readAllBytes(downloaded("Navratri").toPath()));

        // A second click finds the saved file, so it only shows a toast and opens no new progress
        // dialog.
        player.findViewById(R.id.download).performClick();
        assertEquals("Already Downloaded !", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void aFeedThatFailsLeavesTheRelatedListEmptyAndTheLoadingClosed() {
        // The rule's helper opens the player and returns once the feed has failed; without an
        // answer the related list never gets an adapter.
        VideoPlayer player = feed.openOnceItFails(VideoPlayer.class, tap("Garba"));
        assertNull(((RecyclerView) player.findViewById(R.id.quotes_list_rv)).getAdapter());
    }

    @Test
    public void downloadOfAVideoTheFeedNoLongerHasSaysItFailed() {
        ActivityController<VideoPlayer> opened = openPlayer("Garba");
        // The video is removed only after the player has opened, so playing is already set up and
        // only the download request fails.
        new File(feed.folder.getRoot(), STATUS_TABLE + "/Garba.mp4").delete();
        opened.get().findViewById(R.id.download).performClick();
        await(() -> "Error Downloading : Please Try again !".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(downloaded("Garba").exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shareWhatsAppAndInstagramSendTheDownloadedFileAndDownloadItFirst() throws Exception {
        VideoPlayer player = openPlayer("Garba").get();
        player.findViewById(R.id.share).performClick();
        awaitDownloadComplete();
        assertTrue(downloaded("Garba").exists());
        // The first share click only downloads the file; nothing is started until the file exists.
        assertNull(shadowOf(player).getNextStartedActivity());

        player.findViewById(R.id.share).performClick();
        // The second click starts a chooser, and chosen unwraps the send intent inside it.
        assertSendsDownloaded(chosen(shadowOf(player).getNextStartedActivity()), "Garba");
        player.findViewById(R.id.watsapp).performClick();
        assertEquals("WhatsApp can't install ..", ShadowToast.getTextOfLatestToast());
        // Before the packages are installed, the share shows a toast and starts nothing.
        assertNull(shadowOf(player).getNextStartedActivity());
        install("com.whatsapp", "com.instagram.android");
        player.findViewById(R.id.watsapp).performClick();
        // This send is started directly, while the next one is wrapped in a chooser, hence the
        // different unwrapping.
        Intent whatsapp = shadowOf(player).getNextStartedActivity();
        assertSendsDownloaded(whatsapp, "Garba");
        assertEquals("com.whatsapp", whatsapp.getPackage());
        player.findViewById(R.id.insta).performClick();
        Intent instagram = chosen(shadowOf(player).getNextStartedActivity());
        assertSendsDownloaded(instagram, "Garba");
        assertEquals("com.instagram.android", instagram.getPackage());
    }

    @Test
    public void facebookDownloadsAddsToTheMediaStoreAndSends() throws Exception {
        VideoPlayer player = openPlayer("Navratri").get();
        player.findViewById(R.id.fb).performClick();
        // This click downloads before it sends, so awaitStarted waits for the chooser rather than
        // reading it straight away.
        Intent facebook = chosen(awaitStarted(player));

        assertArrayEquals(bytes(STATUS_TABLE, "Navratri"), Files.readAllBytes(downloaded("Navratri").toPath()));
        // The first insert into the content resolver must record the downloaded file's path in the
        // DATA column.
        assertEquals(downloaded("Navratri").getPath(), shadowOf(player.getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.Video.Media.DATA));
        assertEquals("com.facebook.katana", facebook.getPackage());
        Uri stream = facebook.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream sent is a media store content URI, not a file URI.
        assertTrue(stream.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void moreAppsOpensThePathFromTheRedirectFeed() {
        VideoPlayer player = openPlayer("Garba").get();
        // appPath is set only once the redirect feed answers, so clicking earlier would start
        // nothing whatever the feed holds.
        await(() -> player.appPath != null);
        player.findViewById(R.id.more).performClick();
        Intent more = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Uri.parse(MORE_APPS), more.getData());
    }

    @Test
    public void aRedirectFeedWithoutAppsLeavesMoreAppsDoingNothing() {
        new File(feed.folder.getRoot(), "apps.txt").delete();
        // Only create is run so that the listener below is registered before start, resume and
        // visible.
        ActivityController<VideoPlayer> opening = Robolectric.buildActivity(VideoPlayer.class, tap("Garba")).create();
        boolean[] answered = {false};
        // With apps.txt gone, appPath stays null and cannot be awaited, so the end of a request on
        // the queue is the signal to go on.
        opening.get().requestQueue.addRequestFinishedListener(request -> answered[0] = true);
        VideoPlayer player = opening.start().resume().visible().get();
        await(() -> answered[0]);
        player.findViewById(R.id.more).performClick();
        assertNull(shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void fullscreenHidesTheRestAndBackLeavesItThenCloses() {
        VideoPlayer player = openPlayer("Garba").get();
        ((UniversalVideoView) player.findViewById(R.id.videoView)).setFullscreen(true);
        // setFullscreen reports the change to the player's callback, which hides the bottom layout
        // and the action bar.
        assertEquals(View.GONE, player.findViewById(R.id.bottom_layout).getVisibility());
        assertFalse(player.getSupportActionBar().isShowing());

        // The first back press only leaves fullscreen; the activity must not finish yet.
        player.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the action bar slides back in
        assertEquals(View.VISIBLE, player.findViewById(R.id.bottom_layout).getVisibility());
        assertTrue(player.getSupportActionBar().isShowing());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        // Only the second back press, made outside fullscreen, finishes the activity.
        assertTrue(player.isFinishing());
    }

    @Test
    public void theSeekPositionIsKeptOverLeavingAndRestoringTheScreen() {
        ActivityController<VideoPlayer> opened = openPlayer("Garba");
        ((UniversalVideoView) opened.get().findViewById(R.id.videoView)).seekTo(4000);
        // recreate destroys and rebuilds the activity with its saved instance state, so the 4000
        // ms position can only come back through that state.
        opened.recreate();

        VideoPlayer restored = opened.get();
        RecyclerView related = restored.findViewById(R.id.quotes_list_rv);
        await(() -> shown(related, 2));
        related.getChildAt(1).findViewById(R.id.sayri_listsV).performClick();
        // The position restored from the saved state is still reported after a related video has
        // been chosen.
        assertEquals(4000, ((UniversalVideoView) restored.findViewById(R.id.videoView)).getCurrentPosition());
    }
}
