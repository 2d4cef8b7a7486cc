/*
 * A fragment that shows a two-column grid of categories and opens a video player when a tile is
 * tapped. Creating the view builds the API service, starts an interstitial ad that shows itself
 * once loaded, and posts a first load that runs only when there is a connection. Each load shows
 * the loading dialog, fetches the list asynchronously and dismisses the dialog on every outcome. A
 * successful response refills the shared categories list and installs a fresh adapter, and pulling
 * to refresh repeats the same load.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.telnoza.gujrati.video.status.R;
import com.telnoza.gujrati.video.status.VideoPlayer;
import com.telnoza.gujrati.video.status.util.ConnectivityChecker;
import com.telnoza.gujrati.video.status.c.LoadingDialog;
import com.telnoza.gujrati.video.status.data.response.CategoryItem;
import com.telnoza.gujrati.video.status.data.response.CategoryListResponse;
import com.telnoza.gujrati.video.status.g.ApiClient;
import com.telnoza.gujrati.video.status.g.ApiService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView categoryList;
    ApiService dataService;
    SwipeRefreshLayout refreshLayout;
    /**
     * Each adapter built in loadCategories holds this same list instance, which each successful
     * response clears and refills in place.
     */
    ArrayList<CategoryItem> categories = new ArrayList<>();
    InterstitialAd interstitialAd;

    public CategoryListFragment() {
    }

    /**
     * Enqueues the request and returns at once; the callback runs later on the main thread, so
     * categoryList and refreshLayout must already be set by onCreateView. The category key passed
     * to getCategoryList is fixed.
     */
    private void loadCategories() {
        LoadingDialog.show(getContext());
        Call<CategoryListResponse> call = dataService.getCategoryList("gujrati_video_status");
        call.enqueue(new Callback<CategoryListResponse>() {
            @Override
            public void onResponse(Call<CategoryListResponse> call, Response<CategoryListResponse> response) {
                CategoryListResponse categoryListResponse = response.body();
                // A null body, which Retrofit gives for a non-2xx response, or any status other
                // than 1 leaves the current list and adapter as they were.
                if (categoryListResponse != null && categoryListResponse.getStatus() == 1) {
                    LoadingDialog.dismiss();
                    // Clearing before addAll replaces the contents rather than appending, so
                    // repeated refreshes do not duplicate tiles.
                    categories.clear();
                    categories.addAll(categoryListResponse.getData());
                    // A new adapter is built on every successful load instead of notifying the old
                    // one.
                    CategoryAdapter categoryAdapter = new CategoryAdapter(getContext(), categories);
                    categoryList.setVisibility(View.VISIBLE);
                    categoryList.setHasFixedSize(true);
                    // Two vertical columns; onBindViewHolder sizes each tile to half the list
                    // width so that exactly two fit across.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager
                            (getContext(), 2, LinearLayoutManager.VERTICAL, false);
                    categoryList.setLayoutManager(gridLayoutManager);
                    categoryList.setAdapter(categoryAdapter);
                    // Stops the spinner that a pull-to-refresh gesture started.
                    refreshLayout.setRefreshing(false);
                } else {
                    LoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<CategoryListResponse> call, Throwable t) {
                // Network or parsing failures only close the dialog, leaving the grid unchanged.
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * SwipeRefreshLayout calls this on a pull gesture; unlike the first load, it does not check
     * connectivity first.
     */
    @Override
    public void onRefresh() {
        loadCategories();
    }

    /**
     * Builds a new interstitial on each call, starts loading it, and shows it from onAdLoaded, so
     * the ad appears as soon as it is ready without any user action.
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

                // Calls show only while the ad reports that it is loaded.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_status_category, container, false);

        // The service must exist before the posted runnable calls loadCategories.
        dataService = ApiClient.getClient().create(ApiService.class);
        loadInterstitialAd();
        Volley.newRequestQueue(getContext());
        categoryList = rootView.findViewById(R.id.quotes_list_rv);
        refreshLayout = rootView.findViewById(R.id.swipe_container);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        // Posting delays the first load until the refresh layout's message queue runs it, after
        // onCreateView has returned the view.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // With no connection the first load is skipped and only the no-connection notice
                // appears; a later pull still calls loadCategories.
                if (ConnectivityChecker.isConnected(getContext())) {
                    loadCategories();
                } else {
                    ConnectivityChecker.showNoConnection(getContext());
                }

            }
        });

        return rootView;
    }

    /**
     * Binds CategoryItem entries to square tiles, reading the list it was given by reference, so
     * changes to the fragment's list show up on the next bind.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        private ArrayList<CategoryItem> categories;
        private Context context;

        public CategoryAdapter(Context context, ArrayList<CategoryItem> categories) {
            this.categories = categories;
            this.context = context;
        }


        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sub_category_list, parent, false);

            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, final int position) {
            // Makes each tile square at half the RecyclerView width; for example, a 1080 px wide
            // list gives 540 × 540 tiles, matching the two grid columns.
            holder.container.getLayoutParams().height = categoryList.getWidth() / 2;
            holder.container.getLayoutParams().width = categoryList.getWidth() / 2;
            // Glide fetches the thumbnail asynchronously and places it in the ImageView when it
            // arrives.
            Glide.with(context).load(categories.get(position).getThumbnailUrl()).into(holder.thumbnail);
            holder.label.setText(categories.get(position).getTitle());
            // A tap starts VideoPlayer with the item's video URL under the key "Mp4" and its title
            // under "title".
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), VideoPlayer.class);
                    intent.putExtra("Mp4",categories.get(position).getVideoUrl());
                    // Reads the title back from the label, which was set from the same item a few
                    // lines above.
                    intent.putExtra("title",holder.label.getText());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Looks up the thumbnail, label and tile container once for each inflated item view.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            private TextView label;
            LinearLayout container;

            public CategoryViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.VideoView_imgCC);
                label = view.findViewById(R.id.lable_listsC);
                container = view.findViewById(R.id.sayri_listC);
            }
        }

    }
}
