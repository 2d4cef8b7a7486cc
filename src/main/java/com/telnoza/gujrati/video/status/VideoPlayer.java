/*
 * Plays one video from the intent extras, shows related videos in a horizontal two-row grid, and
 * lets the user download or share the current video. onCreate reads the "Mp4" and "title" extras
 * into static fields, sizes the player, and starts Retrofit and Volley requests for the related
 * list and the redirect link. The download, share, per-app and more buttons all build the same
 * local file name from videoPath. The buttons then either hand an existing file to an ACTION_SEND
 * intent or start one of two AsyncTasks, which show and dismiss managed progress dialogs by id.
 * Tapping a related item replaces the static path and title and runs the same player setup again.
 */
package com.telnoza.gujrati.video.status;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telnoza.gujrati.video.status.util.ConnectivityChecker;
import com.telnoza.gujrati.video.status.c.LoadingDialog;
import com.telnoza.gujrati.video.status.d.MessageSink;
import com.telnoza.gujrati.video.status.data.response.CategoryItem;
import com.telnoza.gujrati.video.status.data.response.CategoryListResponse;
import com.telnoza.gujrati.video.status.g.ApiClient;
import com.telnoza.gujrati.video.status.g.ApiService;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayer extends AppCompatActivity implements UniversalVideoView.VideoViewCallback{

    /**
     * Static, so all instances of this activity share them: onCreate fills them from the intent,
     * and a related-item click overwrites them, so every later download or share works on the
     * newly chosen video.
     */
    private static String videoPath;
    private static String videoTitle;
    UniversalVideoView videoView;
    UniversalMediaController mediaController;
    /**
     * Holds the last value reported by onScaleChange; onBackPressed reads it to leave fullscreen
     * before closing the activity.
     */
    private boolean isFullscreen;
    /**
     * Inline player height in pixels, set only inside the runnable posted by setupVideoView;
     * onScaleChange reuses it when leaving fullscreen, so it stays 0 until that runnable has run.
     */
    private int videoHeight;
    View videoLayout;
    View bottomLayout;
    /**
     * Playback position in milliseconds: recorded in onPause while playing, written to and read
     * back from the instance-state bundle, and used to seek when it is above 0.
     */
    private int seekPosition;
    /**
     * Replaced each time onCreateDialog builds a dialog, so it points to whichever progress dialog
     * was created last.
     */
    private ProgressDialog progressDialog;
    /**
     * Related videos from the category request; the success branch appends to it and the adapter
     * keeps the same list reference.
     */
    ArrayList<CategoryItem> videoItems = new ArrayList<>();
    String downloadFileName;
    ApiService videoService;
    RecyclerView relatedList;
    ImageView whatsappButton;
    ImageView facebookButton;
    ImageView instagramButton;
    ImageView shareButton;
    ImageView downloadButton;
    ImageView moreButton;
    String downloadFilePath;
    private AdView adView;
    InterstitialAd interstitialAd;
    /**
     * Only assigned by ShareVideoTask after a download succeeds; the shared stream itself uses a
     * MediaStore URI.
     */
    File shareFile;
    /**
     * Cleared at the start of every fetchRedirectApps call, then refilled with one entry per
     * object in the response's "result" array.
     */
    ArrayList<MessageSink> appRedirects = new ArrayList<>();
    RequestQueue requestQueue;
    /**
     * Overwritten for every entry in the redirect response, so after parsing it holds the app_path
     * of the last entry; it stays null if the request has not completed, and the more button does
     * nothing in that case.
     */
    String appPath;

    /**
     * animationId is a style resource that is put into the dialog window's attributes before
     * show(), so the dialog opens and closes with that animation; the OK button has no listener
     * and only closes the dialog.
     */
    private void showDownloadCompleteDialog(int animationId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Downloading Complate.");
        builder.setPositiveButton("OK", null);
        Dialog alertDialog = builder.create();
        WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
        wmlp.windowAnimations = animationId;
        alertDialog.show();
    }

    /**
     * Looks up the banner view in the inflated layout, so setContentView must run before this.
     */
    private void loadBannerAd() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Volley GET of the redirect list; the listener runs on the main thread, and no error listener
     * is passed, so a network failure leaves the list empty and appPath unchanged.
     */
    private void fetchRedirectApps() {
        appRedirects.clear();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.GET,
                "http://redirect.example/whatsappsv/getAppRedirect.php",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // getJSONArray and each getString throw JSONException when a key is
                            // missing, which aborts the loop; entries parsed before that point
                            // stay in appRedirects.
                            JSONArray result = response.getJSONArray("result");
                            for (int i = 0; i < result.length(); i++) {

                                JSONObject app = result.getJSONObject(i);
                                MessageSink appRedirect = new MessageSink();
                                appRedirect.setId(app.getString("id"));
                                appRedirect.setAppPath(app.getString("app_path"));
                                appRedirect.setAppName(app.getString("app_name"));
                                appPath = app.getString("app_path");
                                appRedirects.add(appRedirect);

                            }

                        } catch (JSONException e) {
                            // Only dismisses a progress dialog if one has already been built by
                            // onCreateDialog.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            e.printStackTrace();
                        }


                    }
                }, null);

        // Volley enqueues the request and the listener runs later, so appPath is not yet set when
        // onCreate continues.
        requestQueue.add(jsonObjReq);
    }

    /**
     * Shows a loading dialog, then asks the API for the "gujrati_video_status" category; every
     * path through the callbacks (success, any other status, null body or failure) dismisses that
     * dialog.
     */
    private void fetchVideos() {
        LoadingDialog.show(this);
        retrofit2.Call<CategoryListResponse> call = videoService.getCategoryList("gujrati_video_status");

        call.enqueue(new retrofit2.Callback<CategoryListResponse>() {

            @Override
            public void onResponse(retrofit2.Call<CategoryListResponse> call, retrofit2.Response<CategoryListResponse> response) {

                CategoryListResponse categoryListResponses = response.body();

                // A null body, as Retrofit returns for a non-2xx response, is mapped to status 0,
                // so only status 1 reaches the code that reads getData().
                switch (categoryListResponses == null ? 0 : categoryListResponses.getStatus()) {

                    case 1:
                        LoadingDialog.dismiss();

                        // addAll appends, so a second successful call would add the same items
                        // again; a new adapter is built around the same list each time.
                        videoItems.addAll(categoryListResponses.getData());
                        VideoAdapter videoAdapter = new VideoAdapter(VideoPlayer.this, videoItems);
                        relatedList.setVisibility(View.VISIBLE);
                        relatedList.setHasFixedSize(true);
                        // Two spans with HORIZONTAL orientation means two rows that scroll
                        // sideways; onBindViewHolder sizes each cell to half the list height to
                        // fill those two rows.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2, RecyclerView.HORIZONTAL, false);
                        relatedList.setLayoutManager(gridLayoutManager);
                        relatedList.setAdapter(videoAdapter);


                        break;
                    default:
                        LoadingDialog.dismiss();

                }
            }

            @Override
            public void onFailure(retrofit2.Call<CategoryListResponse> call, Throwable t) {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Layout, sizing and loading the path are posted to the view's queue because getWidth()
     * returns 0 until the view has been measured; running the code directly in onCreate would give
     * a zero-height player.
     */
    private void setupVideoView() {

        videoLayout.post(new Runnable() {
            @Override
            public void run() {

                int width = videoLayout.getWidth();
                // Keeps a 720:405 (16:9) frame; for example a 1080-pixel width gives 1080 × 405 /
                // 720 = 607.5, truncated to 607 pixels.
                videoHeight = (int) (width * 405f / 720f);

                // set layout
                ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = videoHeight;

                mediaController.showLoading();
                videoLayout.setLayoutParams(params);
                // Reads the static videoPath when the runnable runs, not when it is posted, so a
                // path set just before setupVideoView is the one that gets loaded.
                videoView.setVideoPath(videoPath);
                videoView.requestFocus();
            }
        });

    }

    /**
     * The four playback callbacks only log; none changes state.
     */
    @Override
    public void onBufferingStart(MediaPlayer mp) {
        Log.d("VideoPlayer", "onBufferingStart UniversalVideoView callback");
    }

    @Override
    public void onStart(MediaPlayer mp) {
        Log.d("VideoPlayer", "onStart UniversalVideoView callback");
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {
        Log.d("VideoPlayer", "onBufferingEnd UniversalVideoView callback");
    }

    @Override
    public void onPause(MediaPlayer mp) {
        Log.d("VideoPlayer", "onPause UniversalVideoView callback");
    }

    /**
     * The library calls this when the user toggles fullscreen on the media controller; the layout
     * switches between filling the screen and the saved 16:9 height.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(layoutParams);
            //GONE the unconcerned views to leave room for video and controller
            bottomLayout.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Uses the height computed in setupVideoView; if that runnable has not run yet, this
            // is 0.
            layoutParams.height = this.videoHeight;
            videoLayout.setLayoutParams(layoutParams);
            bottomLayout.setVisibility(View.VISIBLE);
        }

        // The action bar is hidden in fullscreen and shown again inline, so it is the opposite of
        // isFullscreen.
        updateActionBar(!isFullscreen);

    }
    /**
     * Builds a new interstitial on each call and shows it from onAdLoaded as soon as it finishes
     * loading, with no user action in between; load failures and closes are only logged.
     */
    public void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.new_full_ads_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {

            public void onAdClosed() {
                Log.d("AdsTag", "onAdClosed: Close Ads");
            }
            public void onAdFailedToLoad(int errorCode) {
                Log.d("AdsTag", "onAdFailedToLoad : Fail Load Ads");
            }
            public void onAdLoaded() {
                Log.d("AdsTag", "onAdLoaded: Load Ads");
                // Checks isLoaded again before show() so show is called only on a loaded ad.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            }
        });
    }
    @Override
    public void onBackPressed() {

        // In fullscreen, Back only restores the inline player through setFullscreen(false), which
        // leads to onScaleChange; a second Back then runs the normal activity finish.
        if (this.isFullscreen) {
            videoView.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters here: the request queue and API service are created before fetchVideos and
     * fetchRedirectApps use them, and views are looked up after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // One Volley queue per activity instance, used by fetchRedirectApps.
        requestQueue = Volley.newRequestQueue(this);

        videoService = ApiClient.getClient().create(ApiService.class);

        loadBannerAd();
        loadInterstitialAd();

        relatedList = findViewById(R.id.quotes_list_rv);
        Bundle extras = getIntent().getExtras();
        // getExtras() is null when the launching intent has no extras, so this activity expects to
        // be started with "Mp4" and "title" set.
        videoPath = extras.getString("Mp4");
        videoTitle  = extras.getString("title");
        // Turns on detection of disk reads, disk writes and network access on the main thread for
        // this thread's policy; no penalty method is called on the builder.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().build();
        StrictMode.setThreadPolicy(policy);
        videoLayout = findViewById(R.id.video_layout);
        bottomLayout = findViewById(R.id.bottom_layout);
        videoView = findViewById(R.id.videoView);
        mediaController = findViewById(R.id.media_controller);
        // The controller is attached before setupVideoView, whose posted runnable calls
        // mediaController.showLoading().
        videoView.setMediaController(mediaController);
        setupVideoView();
        videoView.setVideoViewCallback(this);
        whatsappButton = findViewById(R.id.watsapp);
        facebookButton = findViewById(R.id.fb);
        instagramButton = findViewById(R.id.insta);
        shareButton = findViewById(R.id.share);
        downloadButton = findViewById(R.id.download);
        moreButton = findViewById(R.id.more);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        TextView textView = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setText("Gujarati Video Status");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(25);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // display option: show the custom title view
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(textView);


        // seekPosition is only above 0 here if it was set earlier in this instance, for example by
        // onPause.
        if(seekPosition>0){
            videoView.seekTo(seekPosition);
        }
        videoView.start();
        mediaController.setTitle(videoTitle);
        // Both remote loads run only when ConnectivityChecker reports a connection; otherwise it
        // shows its own no-connection message, and the related list and redirect link stay empty.
        if (ConnectivityChecker.isConnected(VideoPlayer.this)) {
            fetchVideos();
            fetchRedirectApps();
        } else {
            ConnectivityChecker.showNoConnection(VideoPlayer.this);
        }
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name comes from the text after the last slash of the URL; for example
                // ".../clips/abc.mp4" gives "video_status_abc.mp4". With no slash, lastIndexOf
                // returns -1, so the whole path is used.
                downloadFileName = "video_status_" + videoPath.substring(videoPath.lastIndexOf("/") + 1);
                downloadFilePath = ConnectivityChecker.downloadPath + downloadFileName;
                File f = new File(downloadFilePath);

                // An existing file at that path counts as already downloaded, with no size or
                // content check, so the task runs only when nothing is there yet.
                if (f.exists())   // check if file exists
                {
                    Toast.makeText(VideoPlayer.this, "Already Downloaded !", Toast.LENGTH_SHORT).show();
                } else {
                    new DownloadVideoTask().execute(videoPath);

                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same name rule as the download button, so a file saved by either button is found
                // here and shared without downloading again.
                downloadFileName = "video_status_" + videoPath.substring(videoPath.lastIndexOf("/") + 1);
                downloadFilePath = ConnectivityChecker.downloadPath + downloadFileName;
                File f = new File(downloadFilePath);

                if (f.exists())   // check if file exists
                {
                    // FileProvider turns the private file path into a content URI under the
                    // authority "<package>.provider"; that authority has to match a provider
                    // declared in the manifest, or this call throws.
                    Uri videoURI = FileProvider.getUriForFile(VideoPlayer.this, getPackageName() + ".provider", f);

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + ", Download: " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                    sendIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                    sendIntent.setType("video/*");
                    // Grant temporary read permission to the shared URI
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The chooser lets the user pick any app that accepts a video; the read-grant
                    // flag lets the chosen app open the content URI.
                    startActivity(Intent.createChooser(sendIntent, "send"));

                } else {
                    new DownloadVideoTask().execute(videoPath);

                }

            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the download and share buttons, this one checks connectivity first, even
                // when the file already exists.
                if (ConnectivityChecker.isConnected(VideoPlayer.this)) {

                    downloadFileName = "video_status_" + videoPath.substring(videoPath.lastIndexOf("/") + 1);
                    downloadFilePath = ConnectivityChecker.downloadPath + downloadFileName;
                    File f = new File(downloadFilePath);
                    if (f.exists())   // check if file exists
                    {
                        Uri videoURI = FileProvider.getUriForFile(VideoPlayer.this, getPackageName() + ".provider", f);

                        Intent waIntent = new Intent(Intent.ACTION_SEND).setType("video/*");
                        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(waIntent, 0);
                        boolean hasInstalled = false;
                        for (ResolveInfo info : resInfo) {
                            // The package is matched by prefix after lowercasing, so variants
                            // whose package name starts with the same prefix also count.
                            if (info.activityInfo.packageName.toLowerCase().startsWith("com.whatsapp")) {
                                waIntent.setPackage(info.activityInfo.packageName);
                                hasInstalled = true;
                                break;
                            }
                        }
                        if (hasInstalled) {

                        waIntent.setAction(Intent.ACTION_SEND);
                        // Replaces the package found by the loop with the exact base package, so a
                        // variant that matched only by prefix is not the one targeted here.
                        waIntent.setPackage("com.whatsapp");
                        waIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + ", Download: " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                        waIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                        waIntent.setType("video/*");
                        // Grant temporary read permission to the shared URI
                        waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // startActivity throws ActivityNotFoundException if no activity in the
                            // set package handles the intent; the exception is caught and nothing
                            // is shown.
                            try {
                                startActivity(waIntent);
                            } catch (android.content.ActivityNotFoundException ex) {
                                // no app can handle the share intent
                            }
                        } else {
                            Toast.makeText(VideoPlayer.this, "WhatsApp can't install ..", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        new DownloadVideoTask().execute(videoPath);

                    }
                } else {
                    ConnectivityChecker.showNoConnection(VideoPlayer.this);
                }

            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityChecker.isConnected(VideoPlayer.this)) {

                    // No file-exists check here: every tap downloads the video again to the same
                    // path through ShareVideoTask, and the share intent is built only after that
                    // finishes.
                    downloadFileName = "video_status_" + videoPath.substring(videoPath.lastIndexOf("/") + 1);
                    downloadFilePath = ConnectivityChecker.downloadPath + downloadFileName;
                    new ShareVideoTask().execute(videoPath);

                } else {
                    ConnectivityChecker.showNoConnection(VideoPlayer.this);
                }

            }


        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityChecker.isConnected(VideoPlayer.this)) {
                    downloadFileName = "video_status_" + videoPath.substring(videoPath.lastIndexOf("/") + 1);
                    downloadFilePath = ConnectivityChecker.downloadPath + downloadFileName;
                    File f = new File(downloadFilePath);
                    if (f.exists())   // check if file exists
                    {
                        Uri videoURI = FileProvider.getUriForFile(VideoPlayer.this, getPackageName() + ".provider", f);

                        Intent instagramIntent = new Intent(Intent.ACTION_SEND).setType("video/*");
                        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(instagramIntent, 0);
                        boolean hasInstalled = false;
                        for (ResolveInfo info : resInfo) {
                            // Same prefix test as the button above, for a different package; a
                            // match sets the package and ends the loop.
                            if (info.activityInfo.packageName.toLowerCase().startsWith("com.instagram.android")) {
                                instagramIntent.setPackage(info.activityInfo.packageName);
                                hasInstalled = true;
                                break;
                            }
                        }
                        if (hasInstalled) {

                            instagramIntent.setAction(Intent.ACTION_SEND);
                            instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            instagramIntent.setType("video/*");
                            // The exact package is set before the chooser is built, so the chooser
                            // lists only activities from that package.
                            instagramIntent.setPackage("com.instagram.android");
                            instagramIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                            instagramIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + ", Download: " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                            try {
                                // Wrapping in createChooser still shows a picker even when a
                                // single activity matches.
                                startActivity(Intent.createChooser(instagramIntent, "Instagram Share"));
                            } catch (android.content.ActivityNotFoundException ex) {
                                // no app can handle the share intent
                            }
                        } else {
                            Toast.makeText(VideoPlayer.this, "Instagrame can't install ..", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        new DownloadVideoTask().execute(videoPath);

                    }
                } else {
                    ConnectivityChecker.showNoConnection(VideoPlayer.this);
                }


            }
        });


        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ConnectivityChecker.isConnected(VideoPlayer.this)) {
                    // appPath stays null until the redirect response has been parsed, so a tap
                    // before then, or after a failed request, does nothing.
                    if (appPath == null) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appPath));
                    startActivity(intent);

                } else {
                    ConnectivityChecker.showNoConnection(VideoPlayer.this);
                }


            }
        });

    }
    /**
     * Managed-dialog factory: id 0 is the download dialog and id 1 the share dialog, shown by the
     * two AsyncTasks through showDialog; id 2 builds a loading dialog; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id){

        // All three dialogs are non-cancelable spinners, so Back cannot close them; only the
        // matching dismissDialog call in a task's onPostExecute removes them.
        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Downloading. Please wait...");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
                return progressDialog;
            case 1:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Sharing. Please wait...");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
                return progressDialog;
            case 2:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("loading. Please wait...");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
                return progressDialog;
            default:
                return null;
        }
    }

    /**
     * Saves the position only while the video is playing, so pausing an already paused player
     * keeps the earlier value.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("VideoPlayer", "onPause ");
        // The null check covers onPause arriving before the view field is assigned.
        if (this.videoView != null && this.videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            Log.d("VideoPlayer", "onPause mSeekPosition=" + this.seekPosition);
            videoView.pause();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, which the seek checks treat as "start from the
        // beginning".
        this.seekPosition = savedInstanceState.getInt("SEEK_POSITION_KEY");
        Log.d("VideoPlayer", "onRestoreInstanceState Position=" + this.seekPosition);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("VideoPlayer", "onSaveInstanceState Position=" + videoView.getCurrentPosition());
        // Stores the field last set by onPause, not the live position that the log line above
        // prints.
        outState.putInt("SEEK_POSITION_KEY", this.seekPosition);

    }

    /**
     * getSupportActionBar() is null when the theme has no action bar, in which case this does
     * nothing.
     */
    private void updateActionBar(boolean show) {
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            if (show) {
                ab.show();
            } else {
                ab.hide();
            }
        }
    }


    /**
     * Downloads the URL given to execute() into downloadFilePath on a background thread, with
     * dialog 0 shown for its whole run; onPostExecute then shows either the completion dialog or
     * an error toast.
     */
    class DownloadVideoTask extends AsyncTask<String, String, String> {

        /**
         * Written on the background thread and read in onPostExecute; AsyncTask makes writes from
         * doInBackground visible to onPostExecute.
         */
        boolean downloadSucceeded;



        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // Only the first argument is used; every call site passes videoPath.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // mkdirs creates any missing parent folders and returns false without throwing if
                // the folder already exists.
                File downloadDir = new File(ConnectivityChecker.downloadPath);
                downloadDir.mkdirs();
                Random random = new Random();
                random.nextInt(random.nextInt(10000));

                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream
                downloadFileName = "video_status_" + videoPath.substring(videoPath.lastIndexOf("/") + 1);
                downloadFilePath = ConnectivityChecker.downloadPath + downloadFileName;
                // FileOutputStream creates the file or truncates an existing one at this path.
                output = new FileOutputStream(downloadFilePath);
                byte data[] = new byte[1024];

                long total = 0;

                // read returns -1 at end of stream; each pass writes exactly count bytes, so a
                // short read does not write stale buffer bytes.
                while ((count = input.read(data)) != -1) {
                    // total is a long so that total * 100 cannot overflow int on large files; for
                    // example, 512,000 of 2,048,000 bytes gives 51,200,000 / 2,048,000 = 25
                    // percent.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // Set only after both streams have closed without an exception.
                downloadSucceeded = true;

            } catch (Exception e) {
                downloadSucceeded = false;
                Log.e("Error: ", String.valueOf(e.getMessage()));
                // Any failure (bad URL, connection, disk) ends here; the open streams and the
                // target path are passed to ConnectivityChecker.discardDownload.
                ConnectivityChecker.discardDownload(input, output, downloadFilePath);
            }

            return null;
        }

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground; id 0 has to match the
            // dismissDialog(0) calls in onPostExecute, or dismissDialog throws.
            showDialog(0);
        }

        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Both branches dismiss dialog 0 first, so the spinner closes whether the download
            // worked or failed.
            if (downloadSucceeded) {
                dismissDialog(0);
                showDownloadCompleteDialog(R.style.DialogAnimation);

            } else {
                dismissDialog(0);
                Toast.makeText(VideoPlayer.this, "Error Downloading : Please Try again !", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Downloads the video to the same downloadFilePath as DownloadVideoTask, registers that file
     * with MediaStore, then shares the resulting content URI to one target package through a
     * chooser, with dialog 1 shown meanwhile.
     */
    class ShareVideoTask extends AsyncTask<String, String, String> {

        boolean downloadSucceeded;

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {

                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                File downloadDir = new File(ConnectivityChecker.downloadPath);
                downloadDir.mkdirs();
                Random random = new Random();
                // nextInt(10000) gives a value from 0 to 9999, used only in the file name stored
                // in shareFile.
                int randomNumber = random.nextInt(10000);

                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream
                downloadFileName = "video_status_" + videoPath.substring(videoPath.lastIndexOf("/") + 1);
                downloadFilePath = ConnectivityChecker.downloadPath + downloadFileName;
                output = new FileOutputStream(downloadFilePath);
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                // Builds a path under a "share" subfolder; no file is created at this path here,
                // since the bytes were written to downloadFilePath.
                File file = new File(ConnectivityChecker.downloadPath + "/share" + "/" + "Share_Status_" + randomNumber + "_" + downloadFileName);
                shareFile = file;
                downloadSucceeded = true;
            } catch (Exception e) {
                downloadSucceeded = false;
                Log.e("Error: ", String.valueOf(e.getMessage()));
                ConnectivityChecker.discardDownload(input, output, downloadFilePath);
            }

            return null;
        }

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(1);
        }

        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {

            if (downloadSucceeded) {
                // Registers the downloaded file in the external video collection by its path (the
                // DATA column) so that it can be shared by a content URI.
                ContentValues content = new ContentValues(4);
                // DATE_ADDED is in seconds, hence the division; for example 1,700,000,000,000 ms
                // is stored as 1,700,000,000.
                content.put(MediaStore.Video.VideoColumns.DATE_ADDED,
                        System.currentTimeMillis() / 1000);
                content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                content.put(MediaStore.Video.Media.DATA, downloadFilePath);
                ContentResolver resolver = getContentResolver();
                // insert returns the new row's content URI, or null if the provider rejects the
                // row; that URI is what EXTRA_STREAM carries.
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Limits the intent to one package, so only that app's activities appear in the
                // chooser.
                intent.setPackage("com.facebook.katana");
                intent.setType("video/*");
                // Grant temporary read permission to the content URI
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_TEXT, "Whats app " + getString(R.string.app_name) + ", Download: " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, uri);

                // Dialog 1 is dismissed before startActivity and again in the catch, so the
                // spinner closes whether or not an activity is found.
                try {
                    dismissDialog(1);
                    startActivity(Intent.createChooser(intent, "Share Video"));

                } catch (android.content.ActivityNotFoundException ex) {
                    dismissDialog(1);
                }

            } else

            {
                dismissDialog(1);
                Toast.makeText(VideoPlayer.this, "Error Sharring : Please Try again !", Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Adapter for the related-video grid; it reads the outer activity's relatedList for sizing
     * and, on a tap, replaces the static video fields and reloads the player.
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
        private ArrayList<CategoryItem> videoList;

        private Context context;

        public VideoAdapter(Context context, ArrayList<CategoryItem> videoItemList) {
            videoList = videoItemList;
            this.context = context;

        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_category_view, parent, false);
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final VideoViewHolder holder, final int position) {

            // Each cell is a square of half the list height to fit the two horizontal rows; for
            // example, a 600-pixel-high list gives 300 × 300 cells. getHeight() is 0 before the
            // list is laid out.
            holder.container.getLayoutParams().width = relatedList.getHeight() / 2;
            holder.container.getLayoutParams().height = relatedList.getHeight() / 2;

            Glide.with(context)
                    .load(videoList.get(position).getThumbnailUrl())
                    .into(holder.thumbnail);

            holder.title.setText(videoList.get(position).getTitle());

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the final parameter captured at bind time, so the click reads
                    // the item at that index in videoList.
                    videoPath = videoList.get(position).getVideoUrl();
                    videoTitle = holder.title.getText() + "";

                    // Reruns the posted layout-and-load step with the new static path; the player
                    // keeps the same view, controller and callback.
                    setupVideoView();
                    videoView.setVideoViewCallback(VideoPlayer.this);
                    // seekPosition is not reset for the new video, so a position saved earlier by
                    // onPause is applied to the newly chosen one.
                    if (seekPosition > 0) {
                        videoView.seekTo(seekPosition);
                    }
                    videoView.start();
                    mediaController.setTitle(videoTitle);
                }
            });
        }

    /**
     * Size of the shared videoItems list, so items appended to it count once the adapter is
     * notified or rebuilt.
     */
    @Override
    public int getItemCount() {
        return videoList.size();
    }


        /**
         * Caches the thumbnail, title and clickable container views looked up once per inflated
         * item.
         */
        public class VideoViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            private TextView title;
            LinearLayout container;
            public VideoViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.VideoView_imgV);
                title = itemView.findViewById(R.id.lable_listV);
                container = itemView.findViewById(R.id.sayri_listsV);
            }
        }
    }
}
