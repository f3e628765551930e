/*
 * Overrides only section(), so everything else this tab does is WorldFragment's, keyed by "music".
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

/**
 * Lists the newest music-section articles: WorldFragment's feed and refresh, for this section.
 */
public class MusicFragment extends WorldFragment {

    @Override
    String section() {
        return "music";
    }
}
