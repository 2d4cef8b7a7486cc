/*
 * Hosts one full-screen video fragment. It copies the launch intent's EXTRA_SESSION_ID extra into
 * a public static field, which the tests expect to hold the chosen video's URL.
 */
package com.telnoza.gujrati.video.status;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telnoza.gujrati.video.status.fullvideo.FullVideoFragment;

public class FullVideoStatusActivity extends AppCompatActivity {

    public static String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is overwritten on each creation, so the static value belongs to the most recently
        // created screen.
        sessionId = getIntent().getStringExtra("EXTRA_SESSION_ID");
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FullVideoFragment())
                    .commit();
        }
    }
}
