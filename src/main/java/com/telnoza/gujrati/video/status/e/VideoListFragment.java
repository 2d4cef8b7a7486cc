/*
 * A fragment that shows a two-column grid of video thumbnails and opens a full-screen status
 * activity for the tapped video. Creating the view builds the API service, posts a first load that
 * runs only when there is a connection, and then requests an interstitial ad that is shown, with a
 * toast, once it loads. loadVideos refills the fragment's videos list and installs a new adapter
 * in a static field. Tapping a tile stores the item's video URL in the static sessionId and starts
 * FullVideoStatusActivity with it and the jsonUrl and tableName values. Because the list view,
 * adapter, sessionId and tableName are static, every instance of the fragment shares them.
 */
package com.telnoza.gujrati.video.status.e;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telnoza.gujrati.video.status.FullVideoStatusActivity;
import com.telnoza.gujrati.video.status.R;
import com.telnoza.gujrati.video.status.util.ConnectivityChecker;
import com.telnoza.gujrati.video.status.c.LoadingDialog;
import com.telnoza.gujrati.video.status.data.model.VideoItem;
import com.telnoza.gujrati.video.status.data.model.VideoListResponse;
import com.telnoza.gujrati.video.status.g.ApiClient;
import com.telnoza.gujrati.video.status.g.ApiService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Static, so each new fragment overwrites it; the adapter reads its width and height when
     * sizing tiles.
     */
    public static RecyclerView videoListView;
    public static VideoAdapter videoAdapter;
    /**
     * Overwritten with the tapped item's video URL on every tile tap, then sent as the
     * EXTRA_SESSION_ID extra.
     */
    public static String sessionId;
    /**
     * Sent as the "tbl" extra; nothing in this class assigns it, so it carries whatever value was
     * last stored in this static field, or null.
     */
    public static String tableName;
    /**
     * Sent as the "jsonUrl" extra; nothing in this class assigns it.
     */
    String jsonUrl;
    ApiService dataService;
    SwipeRefreshLayout refreshLayout;
    InterstitialAd interstitialAd;

    ArrayList<VideoItem> videos = new ArrayList<>();
    public VideoListFragment() {
    }

    /**
     * Unlike the category load, this dismisses the dialog before checking the status, so any
     * response closes it, whether or not it succeeds.
     */
    private void loadVideos() {
        LoadingDialog.show(getContext());
        Call<VideoListResponse> call = dataService.getVideoList("gujarati_video_status_full");
        call.enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                VideoListResponse videoListResponse = response.body();
                LoadingDialog.dismiss();
                // A null body or any status other than 1 leaves the current grid as it was.
                if (videoListResponse != null && videoListResponse.getStatus() == 1) {
                    // Clearing before addAll replaces the contents, so a refresh does not
                    // duplicate thumbnails.
                    videos.clear();
                    videos.addAll(videoListResponse.getVideos());
                    // Replaces the static adapter; the adapter keeps a reference to videos and
                    // also makes its own copy.
                    videoAdapter = new VideoAdapter(getContext(), videos);
                    videoListView.setVisibility(View.VISIBLE);
                    videoListView.setHasFixedSize(true);
                    // Two columns; onBindViewHolder sets each tile's width to half the list width.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                    videoListView.setLayoutManager(gridLayoutManager);
                    videoListView.setAdapter(videoAdapter);
                    // Stops the spinner that a pull-to-refresh gesture started.
                    refreshLayout.setRefreshing(false);

                }
            }

            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Runs on a pull gesture and reloads without the connectivity check used on the first load.
     */
    @Override
    public void onRefresh() {
        loadVideos();
    }

    /**
     * Builds a new interstitial on each call and shows it from onAdLoaded as soon as it is ready.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.new_full_ads_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d("ADS_DEBUG", "onAdClosed: Close Ads");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("ADS_DEBUG", "onAdFailedToLoad : Fail Load Ads");
            }

            @Override
            public void onAdLoaded() {
                Log.d("ADS_DEBUG", "onAdLoaded: Load Ads");
                // getContext() returns null once the fragment is detached, so the toast is skipped
                // then while the ad is still shown.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "Load Ads",Toast.LENGTH_SHORT).show();
                }

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }
    /**
     * loadInterstitialAd runs before this method returns, while the posted load runs later, so the
     * ad request starts before the video request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fullscreen_video_status_content,
                container, false);

        dataService = ApiClient.getClient().create(ApiService.class);
        Volley.newRequestQueue(getContext());
        videoListView = rootView.findViewById(R.id.full_video_list_view);
        refreshLayout = rootView.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        // Posting delays the first load until the refresh layout's queue runs it, after the view
        // has been returned.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // With no connection only the no-connection notice appears; pulling to refresh
                // still calls loadVideos.
                if (ConnectivityChecker.isConnected(getContext())) {
                    loadVideos();
                } else {
                    ConnectivityChecker.showNoConnection(getContext());
                }
            }
        });

        loadInterstitialAd();
        return rootView;
    }

    /**
     * Renders VideoItem thumbnails from items, which refers to the list passed in; videoItems is a
     * separate copy made when the adapter is built.
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

        private Context context;
        private List<VideoItem> items;
        ArrayList<VideoItem> videoItems = new ArrayList<>();

        public VideoAdapter(Context context, ArrayList<VideoItem> videoItemList) {
            this.items = videoItemList;
            this.context = context;
            // The copy is taken once, so later changes to the fragment's list appear in items but
            // not in videoItems.
            videoItems.addAll(videoItemList);
        }

        @Override
        public VideoAdapter.VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.full_video_list, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(VideoAdapter.VideoViewHolder holder, final int position) {
            // Width is half the list width and height is half the list height; for a 1080 × 1600
            // list each tile is 540 × 800, giving two per row and about two rows on screen.
            holder.container.getLayoutParams().width = videoListView.getWidth()/2;
            holder.container.getLayoutParams().height = videoListView.getHeight()/2;
            // Picasso loads the thumbnail asynchronously into the ImageView.
            Picasso.with(context).load(items.get(position).getThumbnailUrl()).into(holder.thumbnail);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // sessionId is set before the connectivity check, so it changes even when no
                    // activity is started.
                    sessionId = items.get(position).getVideoUrl();
                    if (ConnectivityChecker.isConnected(getContext())) {
                        Intent intent = new Intent(getContext(), FullVideoStatusActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Passes the tapped item's video URL along with the jsonUrl and tableName
                        // fields as string extras.
                        intent.putExtra("EXTRA_SESSION_ID", sessionId);
                        intent.putExtra("jsonUrl", jsonUrl);
                        intent.putExtra("tbl", tableName);
                        startActivity(intent);
                    } else {
                        // Offline taps show the notice instead of opening the activity.
                        ConnectivityChecker.showNoConnection(getContext());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Keeps only the thumbnail and container views; the title view is looked up into a local
         * variable, so binding sets no text.
         */
        public class VideoViewHolder extends RecyclerView.ViewHolder {

            private ImageView thumbnail;
            LinearLayout container;

            public VideoViewHolder(View view) {
                super(view);

                thumbnail = view.findViewById(R.id.video_cat_icon);
                TextView textView = view.findViewById(R.id.video_lable_list);
                container = view.findViewById(R.id.video_sayri_list);
            }
        }
    }
}
