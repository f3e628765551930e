/*
 * Runs the launcher once and prints what a user would see. That is the tab titles joined by " | ",
 * then the current tab's title and, for each row, its title with section, type, author, date and
 * time. It asserts nothing, so a feed that never loads shows up only as the timeout in
 * TestApi.rows.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app here: MainActivity, the launcher, in Robolectric against the content API stand-in,
 * then prints its tabs and the rows of the first one. Not a test; run it with
 * mvn -B -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        TestApi.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Only the first title gets a plain space, giving "Tabs: A | B | C".
            tabs.append(i == 0 ? " " : " | ").append(pager.getAdapter().getPageTitle(i));
        }
        System.out.println(tabs);
        // rows blocks until this list has children, so the printout never shows a feed that has
        // not loaded yet.
        RecyclerView list = TestApi.rows(activity.getWindow().getDecorView());
        System.out.println(pager.getAdapter().getPageTitle(pager.getCurrentItem()) + ":");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + TestApi.text(row, R.id.card_view_image_title) + " [" + TestApi.text(row, R.id.section) + ", "
                    + TestApi.text(row, R.id.type) + ", " + TestApi.text(row, R.id.author) + ", " + TestApi.text(row, R.id.articledate) + " "
                    + TestApi.text(row, R.id.articletime) + "]");
        }
    }
}
