/*
 * Fetches a fixed video list from a Retrofit service and shows its thumbnails in a two-column
 * grid, reloading it on swipe-to-refresh. onCreateView builds the service, wires the refresh
 * listener and schedules the first load, which runs only when a connection is reported. It also
 * loads a banner ad and an interstitial ad. Each successful load refills the fragment's list and
 * replaces the adapter. Tapping a thumbnail stores that item's video URL in a static field and
 * opens FullVideoStatusActivity with it as an extra. The list view, the adapter and the URL and
 * table strings are static, so every instance of the fragment shares them.
 */
package com.telnoza.gujrati.video.status.fullvideo;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telnoza.gujrati.video.status.FullVideoStatusActivity;
import com.telnoza.gujrati.video.status.R;
import com.telnoza.gujrati.video.status.c.LoadingDialog;
import com.telnoza.gujrati.video.status.data.model.VideoItem;
import com.telnoza.gujrati.video.status.data.model.VideoListResponse;
import com.telnoza.gujrati.video.status.g.ApiClient;
import com.telnoza.gujrati.video.status.g.ApiService;
import com.telnoza.gujrati.video.status.util.ConnectivityChecker;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class VideoStatusListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public static RecyclerView videoList;
    public static VideoAdapter adapter;
    public static String sessionId,tableName;
    /**
     * The adapter keeps a reference to this same list object, so clearing it here also changes
     * what the current adapter reports.
     */
    ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
    SwipeRefreshLayout swipeRefreshLayout;
    String jsonUrl;
    ApiService apiService;
    InterstitialAd interstitialAd;

    /**
     * Shows the loading dialog, requests the list under a fixed key and handles the reply
     * asynchronously. The dialog is dismissed on both a response and a failure.
     */
    private void loadVideos(){
        LoadingDialog.show(getContext());
        apiService.getVideoList("gujarati_video_status_full").enqueue(
                new retrofit2.Callback<VideoListResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<VideoListResponse> call, Response<VideoListResponse> response) {
                        VideoListResponse videoListResponse = response.body();
                        LoadingDialog.dismiss();
                        // A missing body, such as from a non-2xx HTTP reply, or any status other
                        // than 1 leaves the current list, adapter and refresh indicator as they
                        // were.
                        if (videoListResponse != null && videoListResponse.getStatus() == 1) {
                            videos.clear();
                            videos.addAll(videoListResponse.getVideos());
                            // A new adapter is built on every successful load, so the grid starts
                            // again from its first item.
                            adapter = new VideoAdapter(getContext(),videos);
                            videoList.setVisibility(View.VISIBLE);
                            videoList.setHasFixedSize(true);

                            // Each cell is sized to half the list width in onBindViewHolder, so
                            // two cells fill one row.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);

                            videoList.setLayoutManager(gridLayoutManager);
                            videoList.setAdapter(adapter);
                            // Stops the indicator started by a pull gesture or by the first load.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                    @Override
                    public void onFailure(retrofit2.Call<VideoListResponse> call, Throwable t) {
                        LoadingDialog.dismiss();
                    }
                }
        );

    }

    @Override
    public void onRefresh() {
        loadVideos();
    }
    /**
     * Loads a full-screen ad and shows it as soon as loading finishes, so it appears over the grid
     * without any user action. A failed load is only logged.
     */
    public void showInterstitialAd() {

        interstitialAd = new InterstitialAd(getContext());

        interstitialAd.setAdUnitId(getResources().getString(R.string.new_full_ads_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                Log.d("STATUS_APP", "onAdClosed: Close Ads");
            }
            public void onAdFailedToLoad(int errorCode) {
                Log.d("STATUS_APP", "onAdFailedToLoad : Fail Load Ads");
            }
            public void onAdLoaded() {
                Log.d("STATUS_APP", "onAdLoaded: Load Ads");
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fullscreen_video_status_content, container,
                false);

        Volley.newRequestQueue(getContext());
        apiService = ApiClient.getClient().create(ApiService.class);

        videoList = rootView.findViewById(R.id.full_video_list_view);

        loadBannerAd(rootView);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        // Posting defers the connectivity check and the first load until this message is handled
        // on the main thread, after the view has been returned and attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
               if(ConnectivityChecker.isConnected(getContext())) {
                    loadVideos();
                } else {
                    ConnectivityChecker.showNoConnection(getContext());
                }
            }
        });


        // Runs on every view creation, so a new interstitial is requested each time the fragment's
        // view is rebuilt.
        showInterstitialAd();

        return rootView;
    }

    private void loadBannerAd(View view) {
        AdView adView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
        private Context context;
        private List<VideoItem> items;
        ArrayList<VideoItem> videos = new ArrayList<VideoItem>();

        /**
         * items refers to the caller's list, and it is what getItemCount and binding read. videos
         * is a separate copy taken once, here.
         */
        public VideoAdapter(Context context, ArrayList<VideoItem> items) {
            this.items = items;
            this.context = context;
            this.videos.addAll(items);
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.full_video_list, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, final int position) {

            // Sizes each cell to half the list's current size. A 1080x1600 list gives 540x800
            // cells, so a 2x2 block is visible at a time. A list that has not been laid out yet
            // gives 0 for both.
            holder.container.getLayoutParams().width = videoList.getWidth()/2;
            holder.container.getLayoutParams().height = videoList.getHeight()/2;

            Picasso.with(context)
                    .load(items.get(position).getThumbnailUrl())
                    .into(holder.icon);

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Written to the shared static field before the connectivity check, so it
                    // changes even when no activity is launched.
                    sessionId=items.get(position).getVideoUrl();

                    if (ConnectivityChecker.isConnected(getContext())) {
                        Intent intentUrl = new Intent(getContext(), FullVideoStatusActivity.class);
                        // CLEAR_TOP and CLEAR_TASK are combined. The extras carry the tapped video
                        // URL and the shared jsonUrl and tableName values.
                        intentUrl.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intentUrl.putExtra("EXTRA_SESSION_ID", sessionId);
                        intentUrl.putExtra("jsonUrl", jsonUrl);
                        intentUrl.putExtra("tbl", tableName);
                        startActivity(intentUrl);
                    } else {
                        ConnectivityChecker.showNoConnection(getContext());
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            // Counts the list shared with the fragment, so the count follows any change made to
            // that list.
            return items.size();
        }

        public class VideoViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            LinearLayout container;
            public VideoViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.video_cat_icon);
                TextView label = itemView.findViewById(R.id.video_lable_list);
                container = itemView.findViewById(R.id.video_sayri_list);
            }
        }
    }
}
