/*
 * Overrides only section(), so everything else this tab does is WorldFragment's, keyed by
 * "politics".
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

/**
 * Lists the newest politics-section articles: WorldFragment's feed and refresh, for this section.
 */
public class PoliticsFragment extends WorldFragment {

    @Override
    String section() {
        return "politics";
    }
}
