/*
 * Drives MainActivity in Robolectric against the local content API server. It covers the eight tab
 * titles, each tab's list of its section's newest articles, the menu's two destinations,
 * pull-to-refresh with the server up and down, and requests that fail after the activity is gone.
 * Tab fragments are found by switching the pager, running the main looper and looking them up by
 * tag. The two arrays are parallel by tab position. SECTIONS holds the label each tab's rows must
 * show, or null for Top stories, whose rows mix sections.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] TITLES = {"Top stories", "World", "Music", "Business", "Politics", "Technology", "Football", "Sports"};
    private static final String[] SECTIONS = {null, "World news", "Music", "Business", "Politics", "Technology", "Football", "Sport"};

    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        TestApi.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.viewpager);
    }

    /**
     * Switching without smooth scroll and then idling lets the pager attach the page. It is then
     * looked up by the tag FragmentPagerAdapter gives its pages.
     */
    private Fragment page(int position) throws Exception {
        pager.setCurrentItem(position, false);
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    @Test
    public void startsOnTheEightTitledTabs() {
        String[] titles = new String[pager.getAdapter().getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = pager.getAdapter().getPageTitle(i).toString();
        }
        assertEquals(Arrays.asList(TITLES), Arrays.asList(titles));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void eachTabListsTheNewestArticlesOfItsSection() throws Exception {
        for (int position = 0; position < TITLES.length; position++) {
            View view = page(position).getView();
            RecyclerView list = TestApi.rows(view);
            // Top stories must hold 10 rows and each section 3, as the server's data gives. The
            // progress bar must be hidden once the answer is handled.
            assertEquals(position == 0 ? 10 : 3, list.getAdapter().getItemCount());
            assertEquals(View.GONE, view.findViewById(R.id.progressbar).getVisibility());
            // Dates are yyyy-MM-dd text, so string comparison orders them. "9999" sorts after any
            // real date, which lets the first row pass, and each later row must be no newer than
            // the one above.
            String previous = "9999";
            // Only rows the RecyclerView has laid out are checked, not every item the adapter
            // counts.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (SECTIONS[position] != null) {
                    assertEquals(TITLES[position], SECTIONS[position], TestApi.text(row, R.id.section));
                }
                String date = TestApi.text(row, R.id.articledate);
                assertTrue(date + " after " + previous, date.compareTo(previous) <= 0);
                previous = date;
            }
        }
        // Page 2 is Music; its first row must be the newest music article, with its date and a
        // 12-hour time shown separately.
        View newestMusic = TestApi.rows(page(2).getView()).getChildAt(0);
        assertEquals("A choir of lighthouse keepers records its first album", TestApi.text(newestMusic, R.id.card_view_image_title));
        assertEquals("Delia Okafor", TestApi.text(newestMusic, R.id.author));
        assertEquals("2026-12-12", TestApi.text(newestMusic, R.id.articledate));
        assertEquals("12:30 PM", TestApi.text(newestMusic, R.id.articletime));
    }

    @Test
    public void feedsLeftBeforeTheirRequestsFailDoNotCrash() throws Exception {
        // Port 0 yields a free port. The socket is bound but never accepts, so no answer comes,
        // and the activity is created and torn down inside the try. Any answer or error therefore
        // reaches fragments that are already gone.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("ninews.api.base", "http://127.0.0.1:" + silent.getLocalPort());
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // Waits until no stub request thread is alive, then runs the looper so the posted error
        // callbacks execute. The test passes if nothing throws. The property is left on the closed
        // port, but every setUp calls TestApi.start, which restores it.
        TestApi.idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("AndroidNetworking GET")));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void menuOpensTheSearchScreenAndTheSavedPage() {
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The saved page is built from the captured intent; its extra i = 1 must give an adapter
        // with a single page.
        shadowOf(activity).clickMenuItem(R.id.action_saved);
        Intent saved = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity savedPage = Robolectric.buildActivity(MainActivity.class, saved).setup().get();
        ViewPager savedPager = (ViewPager) savedPage.findViewById(R.id.viewpager);
        assertEquals(1, savedPager.getAdapter().getCount());
        assertEquals("Saved Articles", savedPager.getAdapter().getPageTitle(0));
    }

    @Test
    public void pullToRefreshReloadsAndAlwaysStopsTheSpinner() throws Exception {
        final SportsFragment sports = (SportsFragment) page(7);
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) sports.getView().findViewById(R.id.refresh);
        RecyclerView list = TestApi.rows(sports.getView());

        // Calling onRefresh directly skips the swipe gesture. The spinner must be on at once and
        // go off only after the answer is handled.
        sports.onRefresh();
        assertTrue(refresh.isRefreshing());
        TestApi.idleUntil(() -> !refresh.isRefreshing());
        assertEquals("Getting news..", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getItemCount());

        // With the base on a dead port the refresh fails. It shows the failure toast, still stops
        // the spinner, and keeps the three rows already listed.
        TestApi.stop();
        sports.onRefresh();
        TestApi.idleUntil(() -> !refresh.isRefreshing());
        assertEquals("No feeds right now", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
