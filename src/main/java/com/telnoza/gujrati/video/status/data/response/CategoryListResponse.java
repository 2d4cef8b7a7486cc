/*
 * Gson target for the category list call: a status code and the items under the JSON key "data".
 */
package com.telnoza.gujrati.video.status.data.response;

import java.util.List;

public class CategoryListResponse {

    private int status;
    private List<CategoryItem> data;

    public int getStatus() {
        return status;
    }

    public List<CategoryItem> getData() {
        return data;
    }
}
