/*
 * Tests SearchActivity against the local content API server. Enter in the field runs a title
 * search, a miss or a dead server shows a toast, and an empty query lists the newest ten.
 * Pull-to-refresh repeats the last query, and the menu clears the field or closes the screen.
 * Typed text survives recreation with the clear action shown, and a result row saves and removes
 * its article. Results sit in a ListView, so rows come from the adapter's getView rather than from
 * laid-out children.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private static final String NO_RESULTS = "No results, try to search for different thing!";

    private SearchActivity activity;
    private EditText field;
    private ListView list;
    private SwipeRefreshLayout refresh;

    @Before
    public void setUp() throws Exception {
        TestApi.start();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Idles the main looper so work posted during creation has run before views are looked up.
        shadowOf(getMainLooper()).idle();
        field = (EditText) activity.findViewById(R.id.editttet);
        list = (ListView) activity.findViewById(R.id.recycler_view);
        refresh = (SwipeRefreshLayout) activity.findViewById(R.id.refresh);
    }

    /** Types the words and presses Enter, then waits for the list or the toast. */
    private void search(String words) throws Exception {
        // Resetting first stops a toast from an earlier search from satisfying the wait below.
        ShadowToast.reset();
        field.setText(words);
        // A key-down for Enter alone is enough to start the search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Waits for either outcome: a toast, or a non-empty adapter. An empty result with no toast
        // would time out.
        TestApi.idleUntil(() -> ShadowToast.getLatestToast() != null || (list.getAdapter() != null && list.getAdapter().getCount() > 0));
    }

    private View row(int position) {
        // Asking the adapter for a fresh view works for any position, even one the ListView has
        // not laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void enterListsTheArticlesWhoseTitlesHoldTheWords() throws Exception {
        // Upper-case CHESS still finds the chess-boxing title.
        search("CHESS league");
        assertEquals(View.GONE, activity.findViewById(R.id.searchHere).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = row(0);
        assertEquals("Chess boxing league opens its first season", TestApi.text(row, R.id.card_view_image_title));
        assertEquals("Sport", TestApi.text(row, R.id.section));
        assertEquals("2026-12-10", TestApi.text(row, R.id.articledate));
        assertEquals("12:10 PM", TestApi.text(row, R.id.articletime));
    }

    @Test
    public void aQueryWithNoMatchOrNoServerToastsAndAnEmptyOneListsTheNewest() throws Exception {
        search("zebra crossing");
        assertEquals(NO_RESULTS, ShadowToast.getTextOfLatestToast());
        // ListView.getCount gives 0 both with no adapter and with an empty one, so it covers
        // either state after a miss.
        assertEquals(0, list.getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());

        // Between stop and start the base points at a dead port. start restores it so the
        // empty-query search reaches the server.
        TestApi.stop();
        search("music");
        assertEquals("No feeds right now", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        TestApi.start();

        search("");
        // An empty query still asks the server and gets its ten newest articles, the cup-final
        // article first.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Village club reaches the cup final", TestApi.text(row(0), R.id.card_view_image_title));
    }

    @Test
    public void pullToRefreshRepeatsTheLastQueryAndStopsTheSpinner() throws Exception {
        search("floating library");
        // Refresh must rerun "floating library" and end with the same single result and the
        // spinner off.
        activity.onRefresh();
        assertTrue(refresh.isRefreshing());
        TestApi.idleUntil(() -> !refresh.isRefreshing());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Harbour city opens a floating library for its islands", TestApi.text(row(0), R.id.card_view_image_title));

        // Refreshing after a miss repeats the miss, ending with the no-results toast once the
        // spinner stops.
        search("zebra");
        activity.onRefresh();
        TestApi.idleUntil(() -> !refresh.isRefreshing());
        assertEquals(NO_RESULTS, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearEmptiesTheFieldAndUpClosesTheScreen() {
        field.setText("music");
        // Clear empties the field but must not finish the activity; Up, android.R.id.home, does.
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        assertEquals("", field.getText().toString());
        assertFalse(activity.isFinishing());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textKeptOverARestartKeepsTheClearAction() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.editttet)).setText("music");
        // recreate destroys and rebuilds the activity with its saved state, so controller.get()
        // now returns a new instance.
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals("music", ((EditText) controller.get().findViewById(R.id.editttet)).getText().toString());
        // searchMenu is read straight from the activity; its clear item must show because the
        // restored field holds text.
        assertTrue(controller.get().searchMenu.findItem(R.id.action_clear).isVisible());
    }

    @Test
    public void aResultRowSavesThenRemovesItsArticle() throws Exception {
        search("solar roof");
        // The id is the server's id for the first hit, the solar roof tiles article.
        TestApi.savesThenRemoves(row(0), "technology/2026/dec/11/solar-roof-tiles-for-old-houses");
    }
}
