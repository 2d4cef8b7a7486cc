/*
 * Holds one video's title, thumbnail URL and video URL; with no setters, these are only filled by
 * Gson, so the field names must match the feed's JSON keys.
 */
package com.telnoza.gujrati.video.status.data.model;

public class VideoItem {

    private String title;
    private String thumbnailUrl;
    private String videoUrl;

    public String getTitle() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
