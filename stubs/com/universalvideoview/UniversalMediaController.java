/*
 * Stand-in for com.universalvideoview's UniversalMediaController (the library is not served here):
 * a view that shows the title of what plays.
 */
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UniversalMediaController extends FrameLayout {

    private final TextView title;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        addView(title);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
    }
}
