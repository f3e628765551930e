/*
 * Hosts one ViewPager filled by CustomViewPagerAdapter, with the integer extra "i" choosing which
 * page set the adapter builds. The options menu either opens SearchActivity or starts this same
 * activity again with i = 1. Each choice puts a new activity on top, so Back returns to the tabs.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher. Its pager shows the eight section tabs, or, when started with a non-zero "i"
 * extra, the single saved-articles page. The menu opens the search screen and the saved page.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Defaults to 0, the tab set, when the extra is absent, as on a launch from the home
        // screen.
        int i = getIntent().getIntExtra("i", 0);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new CustomViewPagerAdapter(getSupportFragmentManager(), this, i, null));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
        } else if (id == R.id.action_saved) {
            startActivity(new Intent(this, MainActivity.class).putExtra("i", 1));
        }

        // Every item falls through to the superclass, including the two handled above, so the
        // result is whatever AppCompatActivity returns.
        return super.onOptionsItemSelected(item);
    }
}
