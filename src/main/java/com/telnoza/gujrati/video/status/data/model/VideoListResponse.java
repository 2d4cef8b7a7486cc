/*
 * Gson target for the video list call: a status code and the videos, read from the JSON key "data"
 * rather than from the field name.
 */
package com.telnoza.gujrati.video.status.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoListResponse {

    private int status;
    @SerializedName("data")
    private List<VideoItem> videos;

    public int getStatus() {
        return status;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }
}
