/*
 * Declares two GET calls on the same video_list.php endpoint, differing only in the response type
 * Gson decodes into; the table query parameter selects which feed table is returned.
 */
package com.telnoza.gujrati.video.status.g;

import com.telnoza.gujrati.video.status.data.model.VideoListResponse;
import com.telnoza.gujrati.video.status.data.response.CategoryListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    @GET("video_list.php")
    Call<CategoryListResponse> getCategoryList(@Query("table") String table);

    @GET("video_list.php")
    Call<VideoListResponse> getVideoList(@Query("table") String table);
}
