/*
 * Routes a deep-link intent by the path of its data URI, then closes at once. onCreate reads the
 * path and hands it to handlePath, then calls finish whichever branch ran. "/notification" asks a
 * new FeedNotificationController for one request and shows a toast, and "/feed" opens the feed
 * screen through it. A missing path or any other path only shows a toast.
 */
package com.zenvitec.adhours.home.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.zenvitec.adhours.home.benefit.FeedNotificationController;

public class BuzzAdBenefitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        // Stays null when the intent carries no data URI, which handlePath reports with its own
        // toast.
        String path = null;
        if (uri != null) {
            path = uri.getPath();
        }

        handlePath(path);

        finish();
    }

    private void handlePath(String path) {
        if (path == null) {
            Toast.makeText(BuzzAdBenefitActivity.this, "Path should be specified.", Toast.LENGTH_SHORT).show();
        } else if ("/notification".equals(path)) {
            FeedNotificationController feedNotificationController = new FeedNotificationController(this);
            feedNotificationController.requestOnce();
            Toast.makeText(BuzzAdBenefitActivity.this, "Fetching notifications ..", Toast.LENGTH_SHORT).show();
        } else if ("/feed".equals(path)) {
            FeedNotificationController feedNotificationController = new FeedNotificationController(this);
            feedNotificationController.startFeedActivity();
        } else {
            Toast.makeText(BuzzAdBenefitActivity.this, "Path '" + path + "' is not supported.", Toast.LENGTH_SHORT).show();
        }
    }


}
