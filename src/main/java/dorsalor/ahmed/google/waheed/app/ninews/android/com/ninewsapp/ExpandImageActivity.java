/*
 * Opens with the title and picture address taken from the starting intent. The title goes into the
 * action bar, and the address goes to PicassoClient, which fills the full-screen ImageView.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows an article's picture over the whole screen, under its title. Expects the extras "title"
 * and "url", the picture's address.
 */
public class ExpandImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand_image);
        setTitle(getIntent().getStringExtra("title"));
        PicassoClient picassoClient = new PicassoClient();
        // The load finishes after onCreate returns, so the drawable is not there yet when the
        // activity is first shown. Tests run the main looper until it arrives.
        picassoClient.downloadImage(this, getIntent().getStringExtra("url"), (ImageView) findViewById(R.id.image));
    }
}
