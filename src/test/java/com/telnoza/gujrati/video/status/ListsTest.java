/*
 * Robolectric tests of the two lists on MainActivity: the status list from one feed table and the
 * full-video list from the other, both served by the Feed rule. They check titles, thumbnails and
 * the intent a tap starts. They also check that a refresh replaces each adapter without doubling
 * its items. The remaining tests cover what a failing feed, missing tables or no network leave
 * behind, in both the lists and the loading dialog.
 */
package com.telnoza.gujrati.video.status;

import static com.telnoza.gujrati.video.status.Feed.FULL_TABLE;
import static com.telnoza.gujrati.video.status.Feed.STATUS_TABLE;
import static com.telnoza.gujrati.video.status.Feed.await;
import static com.telnoza.gujrati.video.status.Feed.awaitLists;
import static com.telnoza.gujrati.video.status.Feed.awaitLoadingClosed;
import static com.telnoza.gujrati.video.status.Feed.texts;
import static com.telnoza.gujrati.video.status.Feed.thumbnailsShown;
import static com.telnoza.gujrati.video.status.Feed.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telnoza.gujrati.video.status.e.CategoryListFragment;
import com.telnoza.gujrati.video.status.fullvideo.VideoStatusListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Rule
    public final Feed feed = new Feed();

    private static MainActivity showLists() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // This returns only once both lists show their two rows.
        awaitLists(activity);
        return activity;
    }

    @Test
    public void statusListShowsTitlesAndThumbnailsAndATapPlaysTheVideo() {
        MainActivity activity = showLists();
        RecyclerView list = activity.findViewById(R.id.quotes_list_rv);
        // Rows keep feed order: Garba, then Navratri.
        assertEquals(Arrays.asList("Garba", "Navratri"), texts(list, R.id.lable_listsC));
        // Thumbnails arrive after the rows, so they are awaited separately.
        await(() -> thumbnailsShown(list, R.id.VideoView_imgCC));

        list.getChildAt(1).findViewById(R.id.sayri_listC).performClick();
        // A status item opens the plain player, not the full-screen screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), started.getComponent().getClassName());
        // That player gets the URL under "Mp4" and the title under "title".
        assertEquals(url(STATUS_TABLE, "Navratri"), started.getStringExtra("Mp4"));
        assertEquals("Navratri", started.getStringExtra("title"));
    }

    @Test
    public void fullScreenListShowsThumbnailsAndATapOpensThatVideo() {
        MainActivity activity = showLists();
        RecyclerView list = activity.findViewById(R.id.full_video_list_view);
        await(() -> thumbnailsShown(list, R.id.video_cat_icon));

        list.getChildAt(0).findViewById(R.id.video_sayri_list).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullVideoStatusActivity.class.getName(), started.getComponent().getClassName());
        // The full list passes only the URL, under EXTRA_SESSION_ID.
        assertEquals(url(FULL_TABLE, "Diwali"), started.getStringExtra("EXTRA_SESSION_ID"));
    }

    @Test
    public void refreshShowsEachItemOnce() {
        MainActivity activity = showLists();
        RecyclerView statusList = activity.findViewById(R.id.quotes_list_rv);
        RecyclerView fullList = activity.findViewById(R.id.full_video_list_view);
        // The old adapters are kept so the test can tell when each refresh has set a new one.
        RecyclerView.Adapter<?> statusShown = statusList.getAdapter();
        RecyclerView.Adapter<?> fullShown = fullList.getAdapter();

        ((CategoryListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.status_list)).onRefresh();
        ((VideoStatusListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.full_status_list)).onRefresh();
        // Both refreshes run in the background, so the wait ends only once each list has a new
        // adapter.
        await(() -> statusList.getAdapter() != statusShown && fullList.getAdapter() != fullShown);
        // Two items each shows that the fetched list replaced the old one instead of being
        // appended to it.
        assertEquals(2, statusList.getAdapter().getItemCount());
        assertEquals(2, fullList.getAdapter().getItemCount());
    }

    @Test
    public void aRefreshThatTheFeedFailsKeepsTheListsAndClosesTheLoading() {
        MainActivity activity = showLists();
        // Deleting the folder after the first load makes only the refresh requests fail.
        feed.folder.delete();
        for (int fragment : new int[]{R.id.status_list, R.id.full_status_list}) {
            ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager().findFragmentById(fragment))
                    .onRefresh();
            // Each refresh shows its own loading dialog, so the wait runs after each one, on the
            // latest dialog.
            awaitLoadingClosed();
        }
        // The lists from the first load survive a failed refresh.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.quotes_list_rv)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.full_video_list_view)).getAdapter().getItemCount());
    }

    @Test
    public void tablesTheFeedDoesNotHaveLeaveTheListsEmptyAndTheLoadingClosed() throws Exception {
        // Moving both table folders aside means the running server no longer has either table.
        Files.move(feed.folder.getRoot().toPath().resolve(STATUS_TABLE), feed.folder.getRoot().toPath().resolve("old"));
        Files.move(feed.folder.getRoot().toPath().resolve(FULL_TABLE), feed.folder.getRoot().toPath().resolve("old_full"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Two dialogs were shown, one per list; the wait ends when the later one has closed.
        await(() -> ShadowDialog.getShownDialogs().size() == 2 && !ShadowDialog.getLatestDialog().isShowing());

        // The first dialog must be closed as well.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        // Neither list gets an adapter.
        assertNull(((RecyclerView) activity.findViewById(R.id.quotes_list_rv)).getAdapter());
        assertNull(((RecyclerView) activity.findViewById(R.id.full_video_list_view)).getAdapter());
    }

    @Test
    public void offlineBothListsSayNoConnectionAndAskNothing() {
        // The network is cut before the activity starts, so the first load of both lists sees no
        // connection.
        Feed.goOffline();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Both lists show a toast, one each.
        await(() -> ShadowToast.shownToastCount() == 2);

        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // No loading dialog is shown, and both lists stay without an adapter.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(((RecyclerView) activity.findViewById(R.id.quotes_list_rv)).getAdapter());
        assertNull(((RecyclerView) activity.findViewById(R.id.full_video_list_view)).getAdapter());
    }
}
