/*
 * Checks saving from a feed row and the saved-articles page, using the SQLite helper directly to
 * seed and inspect storage. The first test also checks that the time column is wider than the
 * Share and Save buttons together. The second seeds two articles, refreshes the saved page and
 * removes them one by one through the rows' Save buttons. Meanwhile it watches the row count and
 * the no-data view.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp.SQLITE.NewsSQLiteOpenHelper;

@RunWith(RobolectricTestRunner.class)
public class SavedArticlesTest {
    private NewsSQLiteOpenHelper database;

    @Before
    public void setUp() throws Exception {
        TestApi.start();
        database = new NewsSQLiteOpenHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aFeedRowSavesThenRemovesItsArticle() throws Exception {
        View row = TestApi.rows(Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView()).getChildAt(0);
        String id = "football/2026/dec/12/village-club-reaches-cup-final";
        // An unsaved article shows the outlined heart; savesThenRemoves then expects the filled
        // one and back.
        assertEquals(R.drawable.ic_favorite_border_black_24dp, TestApi.saveIcon(row));
        assertTrue("the time gets more room than Share and Save", row.findViewById(R.id.articletime).getWidth()
                > row.findViewById(R.id.buShare).getWidth() + row.findViewById(R.id.save_bu).getWidth());
        TestApi.savesThenRemoves(row, id);
    }

    @Test
    public void theSavedPageListsStoredArticlesAndDropsRemovedOnes() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("i", 1)).setup().get();
        View noData = activity.findViewById(R.id.SavedArticlesNoData);
        assertEquals(View.VISIBLE, noData.getVisibility());

        // The last argument comes back as the row title, and after the refresh the page lists "a"
        // before "b".
        database.WriteData("a", "https://www.example.com/a", "2026-12-01T10:00:00Z", NewsApi.baseUrl() + "/thumbs/a.png", "article", "World news", "Ann", "First saved");
        database.WriteData("b", "https://www.example.com/b", "2026-12-02T11:00:00Z", NewsApi.baseUrl() + "/thumbs/b.png", "article", "Music", "Bob", "Second saved");
        ((SavedFragment) activity.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        RecyclerView list = TestApi.rows(activity.getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("First saved", TestApi.text(list.getChildAt(0), R.id.card_view_image_title));
        assertEquals(R.drawable.ic_favorite_white, TestApi.saveIcon(list.getChildAt(0)));
        assertEquals(View.GONE, noData.getVisibility());

        // On the saved page, Save on a stored article removes it and its row at once. The list is
        // fetched again before the next check.
        list.getChildAt(0).findViewById(R.id.save_bu).performClick();
        list = TestApi.rows(activity.getWindow().getDecorView());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Second saved", TestApi.text(list.getChildAt(0), R.id.card_view_image_title));
        assertEquals(View.GONE, noData.getVisibility());

        list.getChildAt(0).findViewById(R.id.save_bu).performClick();
        // Removing the last row empties the list and must show the no-data view again.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, noData.getVisibility());
    }
}
