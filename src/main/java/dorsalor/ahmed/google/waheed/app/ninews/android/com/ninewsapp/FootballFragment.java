/*
 * Overrides only section(), so everything else this tab does is WorldFragment's, keyed by
 * "football".
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

/**
 * Lists the newest football-section articles: WorldFragment's feed and refresh, for this section.
 */
public class FootballFragment extends WorldFragment {

    @Override
    String section() {
        return "football";
    }
}
