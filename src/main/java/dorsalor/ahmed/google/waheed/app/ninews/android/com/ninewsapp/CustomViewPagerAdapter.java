/*
 * Supplies the pages and tab titles of a view pager. When i is 0 there are eight section pages, in
 * a fixed order; for any other value there is one saved-articles page. getItem and getPageTitle
 * must list the sections in the same order, or a tab will show the wrong feed.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class CustomViewPagerAdapter extends FragmentPagerAdapter {

    int i ;
    String query;

    public CustomViewPagerAdapter(FragmentManager fm, Context context,int i,String query) {
        super(fm);
        this.i = i;
        this.query = query;
    }


    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 6 map to the named fragments, and position 7 (or any higher number) gives
        // SportsFragment, matching "Sports" in getPageTitle.
        return i==0?(position==0?new TopStoriesFragment():position==1? new WorldFragment():position==2? new MusicFragment():position==3? new BusinessFragment():position==4? new PoliticsFragment():position==5?new TechnologyFragment():position==6? new FootballFragment():new SportsFragment())
                           :new SavedFragment();
    }

    @Override
    public int getCount() {
        return i==0?8:1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return  i==0?(position==0?"Top stories":position==1?"World":position==2?"Music":position==3?"Business":position==4?"Politics":position==5?"Technology":position==6?"Football":"Sports")
                :"Saved Articles";
    }

}
