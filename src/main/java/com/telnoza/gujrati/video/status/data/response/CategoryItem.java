package com.telnoza.gujrati.video.status.data.response;

import com.telnoza.gujrati.video.status.data.model.VideoItem;

/** A video of the status list: the same fields as every other video item. */
public class CategoryItem extends VideoItem {
}
