/*
 * Checks, in Robolectric against the local content API server, where a feed row's buttons lead:
 * the in-app browser with its share and favourite menu, the share chooser, and the enlarged
 * picture. Each test starts from the first row of the launcher's first tab, which the server's
 * data makes the cup-final football article. Robolectric records started activities instead of
 * launching them. So each one is read from the application's shadow and then built by hand from
 * the captured intent.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp.SQLITE.NewsSQLiteOpenHelper;

@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {
    /**
     * The server's id for the first row's article; its web address and its thumbnail address are
     * both derived from it.
     */
    private static final String ID = "football/2026/dec/12/village-club-reaches-cup-final";
    private static final String URL = "https://www.example.com/" + ID;

    private View row;

    @Before
    public void setUp() throws Exception {
        // Starts the server once per JVM and points NewsApi at it before the activity requests its
        // feed.
        TestApi.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // rows waits until the feed's answer has filled the list, so child 0 exists here.
        row = TestApi.rows(activity.getWindow().getDecorView()).getChildAt(0);
    }

    private static Intent nextStarted() {
        // Pops intents in the order they were started, so each call returns the next one the test
        // caused.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The text a chooser offers to share. */
    private static String sharedText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void openInBrowserLoadsThePageWhoseMenuSharesAndTogglesTheFavourite() {
        row.findViewById(R.id.openInBrowserBu).performClick();
        Intent open = nextStarted();
        assertEquals(WebBrowserActivity.class.getName(), open.getComponent().getClassName());
        WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, open).setup().get();
        // The shadow records the address passed to loadUrl; no page is really fetched.
        assertEquals(URL, shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("Village club reaches the cup final", browser.getTitle().toString());

        shadowOf(browser).clickMenuItem(R.id.action_share);
        assertTrue(sharedText(nextStarted()).contains(URL));

        // A second helper over the same database sees the browser's writes, so the test can check
        // storage directly.
        NewsSQLiteOpenHelper database = new NewsSQLiteOpenHelper(browser);
        // Two taps on the same item check both directions of the toggle; the toast and the stored
        // row must change together.
        shadowOf(browser).clickMenuItem(R.id.action_fav);
        assertEquals("Article saved successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(database.isExist(ID));
        shadowOf(browser).clickMenuItem(R.id.action_fav);
        assertEquals("Article removed successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(database.isExist(ID));
    }

    @Test
    public void aRowSharesItsLink() {
        row.findViewById(R.id.buShare).performClick();
        assertEquals(URL, sharedText(nextStarted()));
    }

    @Test
    public void tappingThePictureEnlargesIt() throws Exception {
        row.findViewById(R.id.card_view_image).performClick();
        Intent expand = nextStarted();
        assertEquals(ExpandImageActivity.class.getName(), expand.getComponent().getClassName());
        // The expected address follows whatever port TestApi chose, because it starts from
        // NewsApi.baseUrl().
        assertEquals(NewsApi.baseUrl() + "/thumbs/" + ID + ".png", expand.getStringExtra("url"));

        ExpandImageActivity activity = Robolectric.buildActivity(ExpandImageActivity.class, expand).setup().get();
        assertEquals("Village club reaches the cup final", activity.getTitle().toString());
        final ImageView image = (ImageView) activity.findViewById(R.id.image);
        // Picasso loads off the main thread and posts the result back, so the looper must be run
        // until the drawable is set.
        TestApi.idleUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }
}
