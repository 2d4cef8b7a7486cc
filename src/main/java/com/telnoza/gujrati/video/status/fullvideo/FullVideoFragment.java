/*
 * Plays one video in a full-screen fragment, lets the user download it to a local folder, and
 * shares the saved file through several apps or a chooser. The current video URL sits in the
 * videoUrl field. The download button, the share buttons and list-item clicks all rebuild fileName
 * and filePath from it, so the on-disk name tracks the video currently selected. A Retrofit call
 * fills a horizontal list of other videos, and tapping one swaps the player source. DownloadTask
 * streams the file on a background thread and reports percent progress on the download button;
 * success turns that button into a share button and loads an interstitial ad, which pauses the
 * video while shown and restarts it when closed.
 */
package com.telnoza.gujrati.video.status.fullvideo;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.Volley;
import com.github.clans.fab.FloatingActionButton;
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
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the video view's callback for playback, buffering and scale events; only the scale
 * change does any work.
 */
public class FullVideoFragment extends Fragment implements UniversalVideoView.VideoViewCallback {
    /**
     * Local name and full path of the current video, rebuilt from videoUrl before each use;
     * DownloadTask writes to downloadPath plus fileName as it stands when the task runs.
     */
    String fileName;
    String filePath;
    FloatingActionButton fabDownload;
    FloatingActionButton fabMore;
    com.google.android.material.floatingactionbutton.FloatingActionButton fabWhatsapp;
    com.google.android.material.floatingactionbutton.FloatingActionButton fabInstagram;
    com.google.android.material.floatingactionbutton.FloatingActionButton fabFacebook;
    com.google.android.material.floatingactionbutton.FloatingActionButton fabShare;
    LinearLayout shareLayout;
    RecyclerView videoRecycler;
    ImageView backButton;
    UniversalVideoView videoView;
    UniversalMediaController mediaController;
    View videoLayout;
    /**
     * Default source, replaced in onViewCreated by the URL handed over from the hosting activity
     * and later by list selections; every file name is derived from its last path segment.
     */
    String videoUrl = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4";
    /**
     * Upper bound for the download button's progress ring, matching the 0 to 100 percent values
     * DownloadTask publishes.
     */
    private int maxProgress = 100;
    /**
     * Track which of the share panel and the video list is open; opening either one through the
     * toggles below clears the other flag.
     */
    private boolean shareVisible = false;
    private boolean listVisible=false;
    ApiService videoApi;
    /**
     * Backing list shared by reference with the adapter; loadVideos appends the fetched items to
     * it.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * Recreated by each setupInterstitialAd call.
     */
    InterstitialAd interstitialAd;

    /**
     * Fetches the list for the fixed category key and builds the horizontal list once the reply
     * arrives; a loading dialog covers the wait and is dismissed on both success and failure.
     */
    private void loadVideos() {
        LoadingDialog.show(getContext());
        videoApi.getVideoList("gujarati_video_status_full").enqueue(new Callback<VideoListResponse>() {
            @Override
            public void onResponse(Call<VideoListResponse> call,
                                   Response<VideoListResponse> response) {
                LoadingDialog.dismiss();
                VideoListResponse videoListResponse = response.body();
                // Only a non-null body with status 1 fills the list; any other reply leaves the
                // recycler without an adapter.
                if (videoListResponse != null && videoListResponse.getStatus() == 1) {
                    videos.addAll(videoListResponse.getVideos());
                    VideoListAdapter videoListAdapter = new VideoListAdapter(
                            FullVideoFragment.this.getContext(), videos);
                    videoRecycler.setHasFixedSize(true);
                    LinearLayoutManager linearLayoutManager;
                    // Horizontal and not reversed, so items scroll left to right in the strip
                    // below the player.
                    linearLayoutManager = new LinearLayoutManager(FullVideoFragment.this.getContext(),LinearLayoutManager.HORIZONTAL, false);
                    videoRecycler.setLayoutManager(linearLayoutManager);
                    videoRecycler.setAdapter(videoListAdapter);
                }
            }

            // Network or parse failures just close the dialog, leaving the list empty.
            @Override
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                LoadingDialog.dismiss();
            }
        });

    }

    /**
     * Builds a new interstitial, starts loading it and hooks the listener that ties it to
     * playback. As soon as the ad loads it pauses the video and shows itself, and closing it
     * restarts playback. videoView must already be assigned, since the listener calls it.
     */
    public void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.new_full_ads_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                videoView.start();
                Log.d("STATUS_APP", "onAdClosed: Close Ads");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("STATUS_APP", "onAdFailedToLoad : Fail Load Ads");
            }

            // isLoaded is checked again before show; a failed load only logs, so playback
            // continues undisturbed.
            @Override
            public void onAdLoaded() {
                Log.d("STATUS_APP", "onAdLoaded: Load Ads");
                videoView.pause();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    /**
     * Opens or closes the share panel. Opening it hides the list, resets the list flag and sets
     * the more button back to the forward arrow, so the two panels are never shown together;
     * closing hides both.
     */
    public void toggleShareLayout() {
        if (shareVisible) {
            shareLayout.setVisibility(View.GONE);
            videoRecycler.setVisibility(View.GONE);
            shareVisible = false;

        } else {
            shareLayout.setVisibility(View.VISIBLE);
            videoRecycler.setVisibility(View.GONE);
            fabMore.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
            listVisible = false;
            shareVisible = true;

        }
    }
    /**
     * Counterpart for the list: opening shows the list, hides the share panel, clears shareVisible
     * and flips the more button to the back arrow; closing hides both and restores the forward
     * arrow.
     */
    public void toggleVideoList(){
        if (listVisible){
            fabMore.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
            videoRecycler.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            listVisible = false;
        }else{
            fabMore.setImageResource(R.drawable.ic_arrow_back_black_24dp);
            shareLayout.setVisibility(View.GONE);
            videoRecycler.setVisibility(View.VISIBLE);
            shareVisible = false;
            listVisible = true;
        }
    }

    /**
     * Inflates only; all lookups and wiring happen in onViewCreated once the view exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_full_video_status, container, false);
    }

    /**
     * Wires the player, buttons and list in order: the video starts from the activity's URL, the
     * ad load begins, the download icon shows whether the file already exists, and the list fetch
     * runs last.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Volley.newRequestQueue(getContext());
        videoApi = ApiClient.getClient().create(ApiService.class);
        AnimationUtils.loadAnimation(getContext(), R.anim.fab_open);
        AnimationUtils.loadAnimation(getContext(), R.anim.fab_close);
        // Taken from a static field on the hosting activity; the substring calls further down
        // expect it to be non-null.
        videoUrl = FullVideoStatusActivity.sessionId;
        videoRecycler = view.findViewById(R.id.videoListRv_full);
        fabWhatsapp = view.findViewById(R.id.whatsapp_full_status);
        fabFacebook = view.findViewById(R.id.fb_full_status);
        fabShare = view.findViewById(R.id.share_full_status);
        fabInstagram = view.findViewById(R.id.insta_full_status);
        shareLayout = view.findViewById(R.id.share_layout);
        backButton = view.findViewById(R.id.back_act);
        shareLayout.setVisibility(View.GONE);
        videoLayout = view.findViewById(R.id.video_layout);
        videoView = view.findViewById(R.id.videoView);
        mediaController = view.findViewById(R.id.media_controller);

        // The controller is attached before the path is set and playback starts, so its controls
        // bind to this playback.
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(videoUrl);
        videoView.requestFocus();
        videoView.start();
        videoView.setVideoViewCallback(this);
        // Called after videoView is assigned because the ad listener pauses and resumes it.
        setupInterstitialAd();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {}
        });
        fabDownload = view.findViewById(R.id.fab);
        fabMore = view.findViewById(R.id.more_fab);
        // Progress values sent by DownloadTask are percentages, so the ring runs from 0 to
        // maxProgress.
        fabDownload.setMax(maxProgress);
        videoRecycler.setVisibility(View.GONE);
        // The name is the URL's last path segment with a fixed prefix: a URL ending in
        // /clips/abc.mp4 gives video_status_abc.mp4. With no slash, lastIndexOf gives -1, so the
        // whole string is used.
        fileName = "video_status_" + videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
        filePath = ConnectivityChecker.downloadPath + fileName;
        File videoFile = new File(filePath);
        // An existing file means the video was downloaded before, so the button starts as a share
        // button.
        if (videoFile.exists()) {
            fabDownload.setImageResource(R.drawable.ic_share_black_24dp);
        } else {
            fabDownload.setImageResource(R.drawable.ic_file_download);
        }
        // The more button only toggles the list; the share panel is opened from the download
        // button.
        fabMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVideoList();

            }
        });
        fabMore.setImageResource(R.drawable.ic_arrow_forward_black_24dp);

            // Fetched after the buttons exist, so the success callback can bind the recycler.
            loadVideos();

        // Doubles as download and share: when no file is on disk it starts a download, otherwise
        // it toggles the share panel. The name is recomputed here because list taps may have
        // changed videoUrl.
        fabDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileName = "video_status_" + videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                filePath = ConnectivityChecker.downloadPath + fileName;
                File videoFile = new File(filePath);
                if (!videoFile.exists()) {
                    new DownloadTask().execute(videoUrl);
                } else {
                    toggleShareLayout();
                }

            }
        });
        // Closes the whole hosting activity rather than popping the fragment.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // One listener serves all four share buttons and dispatches on the view id. Each branch
        // first checks connectivity, then rebuilds the path, and does nothing when the file has
        // not been downloaded yet.
        View.OnClickListener buttonClickEvents = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.whatsapp_full_status) {
                    if (ConnectivityChecker.isConnected(getContext()) == true) {
                        fileName = "video_status_" + videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                        filePath = ConnectivityChecker.downloadPath + fileName;
                        File videoFile = new File(filePath);
                        if (videoFile.exists()) {
                            // Converts the file into a content URI through the FileProvider
                            // registered under the package name plus .provider, so the receiving
                            // app can read it under the grant flag added below.
                            Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", videoFile);
                            Intent videoIntent = new Intent(Intent.ACTION_SEND).setType("video/*");
                            PackageManager manager = getActivity().getPackageManager();
                            // Lists every activity that accepts a video send and looks for one
                            // whose package starts with the target prefix; finding one is taken to
                            // mean the app is installed.
                            List<ResolveInfo> infoList = manager.queryIntentActivities(videoIntent, 0);
                            boolean isWhatsInstalled = false;
                            for (ResolveInfo info : infoList) {
                                if (info.activityInfo.packageName.toLowerCase().startsWith("com.whatsapp")) {
                                    videoIntent.setPackage(info.activityInfo.packageName);
                                    isWhatsInstalled = true;
                                    break;
                                }
                            }
                            if (isWhatsInstalled) {
                                videoIntent.setAction(Intent.ACTION_SEND);
                                // Pins the intent to the exact package, replacing the one found in
                                // the loop.
                                videoIntent.setPackage("com.whatsapp");
                                videoIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + ", Download: https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                                videoIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                videoIntent.setType("video/*");
                                // Without this read grant the receiving app could not open the
                                // content URI.
                                videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // A missing activity is caught and ignored, so the tap simply does
                                // nothing.
                                try {
                                    startActivity(videoIntent);
                                } catch (android.content.ActivityNotFoundException e) {
                                }
                            } else {
                                Toast.makeText(getContext(), "WhatsApp can't install ..", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        ConnectivityChecker.showNoConnection(getContext());
                    }
                } else if (view.getId() == R.id.fb_full_status) {
                    if (ConnectivityChecker.isConnected(getContext()) == true) {
                        fileName = "video_status_" + videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                        filePath = ConnectivityChecker.downloadPath + fileName;
                        File videoFile = new File(filePath);
                        if (videoFile.exists()) {
                            // This branch goes through MediaStore instead of FileProvider. It
                            // inserts a video row pointing at the file's path, stamped with the
                            // current time in seconds, and shares the content URI the resolver
                            // returns.
                            ContentValues values = new ContentValues(4);
                            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                            values.put(MediaStore.Video.Media.DATA, videoFile.getPath());
                            ContentResolver resolver = getContext().getContentResolver();
                            Uri contentUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            // The target package is set directly, with no installed-app lookup as
                            // in the other branches.
                            intent.setPackage("com.facebook.katana");
                            intent.setType("video/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(Intent.EXTRA_TEXT, "Whats app " + getString(R.string.app_name) + ", Download: https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                            try {
                                startActivity(Intent.createChooser(intent, "Share Video"));
                            } catch (ActivityNotFoundException e) {
                            }

                        }

                    } else {
                        ConnectivityChecker.showNoConnection(getContext());
                    }
                } else if (view.getId() == R.id.insta_full_status) {
                    if (ConnectivityChecker.isConnected(getContext()) == true) {
                        fileName = "video_status_" + videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                        filePath = ConnectivityChecker.downloadPath + fileName;
                        File videoFile = new File(filePath);
                        if (videoFile.exists()) {
                            Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", videoFile);
                            Intent videoIntent = new Intent(Intent.ACTION_SEND).setType("video/*");
                            PackageManager manager = getActivity().getPackageManager();
                            List<ResolveInfo> infoList = manager.queryIntentActivities(videoIntent, 0);
                            // Same installed-app lookup as the first branch, with a different
                            // package prefix.
                            boolean isInstagramInstalled = false;
                            for (ResolveInfo info : infoList) {
                                if (info.activityInfo.packageName.toLowerCase().startsWith("com.instagram.android")) {
                                    videoIntent.setPackage(info.activityInfo.packageName);
                                    isInstagramInstalled = true;
                                    break;
                                }
                            }
                            if (isInstagramInstalled) {
                                videoIntent.setAction(Intent.ACTION_SEND);
                                videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                videoIntent.setType("video/*");
                                videoIntent.setPackage("com.instagram.android");
                                videoIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                videoIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + ", Download: https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                                try {
                                    // Unlike the first branch, this wraps the pinned intent in a
                                    // chooser.
                                    startActivity(Intent.createChooser(videoIntent, "Instagram Share"));
                                } catch (android.content.ActivityNotFoundException e) {
                                }
                            } else {
                                Toast.makeText(getContext(), "Instagrame can't install ..", Toast.LENGTH_SHORT).show();
                            }

                        }

                    } else {
                        ConnectivityChecker.showNoConnection(getContext());
                    }
                } else if (view.getId() == R.id.share_full_status) {
                    if (ConnectivityChecker.isConnected(getContext()) == true) {
                        fileName = "video_status_" + videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                        filePath = ConnectivityChecker.downloadPath + fileName;
                        File videoFile = new File(filePath);
                        if (videoFile.exists()) {
                            // Generic share: no package is set, so the system chooser lists every
                            // app that accepts a video.
                            Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", videoFile);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + ", Download: https://play.google.com/store/apps/details?id=" + getContext().getPackageName());
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent.setType("video/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(intent, "send"));
                        }
                    } else {
                        ConnectivityChecker.showNoConnection(getContext());
                    }
                }
            }
        };
        // Registering the same listener on all four buttons is what lets the id dispatch above
        // reach every branch.
        fabShare.setOnClickListener(buttonClickEvents);
        fabFacebook.setOnClickListener(buttonClickEvents);
        fabWhatsapp.setOnClickListener(buttonClickEvents);
        fabInstagram.setOnClickListener(buttonClickEvents);
    }

    /**
     * Playback and buffering events are received but ignored.
     */
    @Override
    public void onPause(MediaPlayer mp) {
    }

    @Override
    public void onStart(MediaPlayer mp) {
    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {
    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {
    }

    /**
     * Stretches the video container to fill its parent in both directions. The isFullscreen flag
     * is not consulted, so the same layout applies on entering and on leaving fullscreen.
     */
    @Override
    public void onScaleChange(boolean isFullscreen) {
        ViewGroup.LayoutParams layoutParams = videoLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayout.setLayoutParams(layoutParams);
    }

    /**
     * Downloads the URL passed to execute into downloadPath plus fileName. Progress is published
     * as a percent string. The result is the URL on success or null on any exception, which
     * onPostExecute uses to pick the success or error path.
     */
    class DownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                // The connection is used only to read the content length; the body is read through
                // a second stream opened from the URL.
                URLConnection connection = url.openConnection();
                connection.connect();
                File dir = new File(ConnectivityChecker.downloadPath);
                // Creates the download folder first so the output file can be opened inside it.
                dir.mkdirs();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = connection.getContentLength();
                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);
                // Output stream;
                output = new FileOutputStream(ConnectivityChecker.downloadPath + fileName);

                // Reads 1 KB chunks from the 8 KB buffered stream.
                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so multiplying it by 100 cannot overflow for large files
                    // before the division. For a 2048-byte file, the first 1024-byte chunk
                    // publishes 50 and the second publishes 100.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                // The streams are closed here only on success; the failure path hands them to
                // discardDownload along with the partial file's path.
                output.flush();
                output.close();
                input.close();

                return f_url[0];
            } catch (Exception e) {
                Log.e("Error: ", String.valueOf(e.getMessage()));
                ConnectivityChecker.discardDownload(input, output, ConnectivityChecker.downloadPath + fileName);
            }
            return null;
        }

        /**
         * Runs on the main thread; parses the percent string back to an int and shows it on the
         * download button's progress ring.
         */
        protected void onProgressUpdate(String... progress) {
            fabDownload.setShowProgressBackground(true);
            fabDownload.setIndeterminate(true);
            fabDownload.setProgress(Integer.parseInt(progress[0]), true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String fileURL) {
            // Skips all UI work if the fragment was detached during the download, since a detached
            // fragment has no context for toasts.
            if (!isAdded()) {
                return;
            }
            // Null marks the exception path in doInBackground: the progress ring is cleared and
            // the button keeps its download icon, so the next tap retries.
            if (fileURL == null) {
                fabDownload.setShowProgressBackground(false);
                fabDownload.setIndeterminate(false);
                Toast.makeText(getContext(), "Error Downloading : Please Try again !", Toast.LENGTH_SHORT).show();
                return;
            }
            // On success the button becomes a share button, matching the file-exists check in
            // onViewCreated, and a fresh interstitial is loaded, which will pause the video when
            // it appears.
            fabDownload.setImageResource(R.drawable.ic_share_black_24dp);
            Toast.makeText(getContext(), "Download file success ", Toast.LENGTH_SHORT).show();
            setupInterstitialAd();
            fabDownload.setShowProgressBackground(false);
            fabDownload.setIndeterminate(false);

        }

    }

    /**
     * Binds the fetched items to thumbnail rows; tapping a row switches the fragment's player to
     * that video and updates the fragment's shared state.
     */
    public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
        private ArrayList<VideoItem> items;
        private Context context;

        public VideoListAdapter(Context context, ArrayList<VideoItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, final int position) {
            // Titles are rendered through Html.fromHtml so any markup in them is interpreted;
            // Glide loads the thumbnail into the row's image view.
            holder.title.setText(Html.fromHtml(items.get(position).getTitle()));
            com.bumptech.glide.Glide.with(context).load(items.get(position).getThumbnailUrl()).into(holder.thumbnail);
            // The click uses the position captured at bind time.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writes the fragment's videoUrl, fileName and filePath, so later download and
                    // share taps act on the newly chosen video.
                    videoUrl = items.get(position).getVideoUrl();
                    fileName = "video_status_" + videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
                    filePath = ConnectivityChecker.downloadPath + fileName;
                    File videoFile = new File(filePath);
                    if (videoFile.exists()) {
                        fabDownload.setImageResource(R.drawable.ic_share_black_24dp);
                    } else {
                        fabDownload.setImageResource(R.drawable.ic_file_download);
                    }
                    // Closes an open share panel and clears its flag, keeping shareVisible in step
                    // with the layout.
                    if (shareVisible){
                        shareVisible = false;
                        shareLayout.setVisibility(View.GONE);
                    }
                    // Shows the controller's loading state, then stops the current playback before
                    // setting the new path and starting again.
                    mediaController.showLoading();
                    videoView.stopPlayback();
                    videoView.setVideoPath(videoUrl);
                    videoView.requestFocus();
                    videoView.start();
                }
            });
        }

        /**
         * Each row is inflated from the horizontal item layout without attaching it to the parent,
         * since RecyclerView attaches rows itself.
         */
        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.full_video_list_status_hoorizantol, parent, false);
            return new VideoViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        /**
         * Caches the row's thumbnail, title and clickable container so that binding does not
         * repeat the view lookups.
         */
        public class VideoViewHolder extends RecyclerView.ViewHolder {

            private ImageView thumbnail;
            private TextView title;
            LinearLayout container;

            public VideoViewHolder(View view) {
                super(view);

                thumbnail = view.findViewById(R.id.video_cat_icon);
                title = view.findViewById(R.id.video_lable_list);
                container = view.findViewById(R.id.video_sayri_list);
            }
        }
    }
}
