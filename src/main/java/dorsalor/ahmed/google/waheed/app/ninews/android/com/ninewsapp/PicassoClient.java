/*
 * Wraps a single Picasso load so callers pass only a context, an address and a target view.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads an article's picture from its address into an ImageView, off the main thread. An article
 * without a picture has an empty address, which clears the ImageView.
 */
public class PicassoClient {

    public void downloadImage(Context context, String url, ImageView imageView) {
        // Picasso rejects an empty path with an exception but accepts null, so the empty address
        // of a picture-less article is turned into null first.
        Picasso.with(context).load("".equals(url) ? null : url).into(imageView);
    }
}
