/*
 * Lists the articles stored in the local SavedArticles table. onCreateView inflates the layout and
 * opens a readable database through NewsSQLiteOpenHelper. It reads every row into Article objects
 * and hands them to a CustomRecyclerViewAdapter, or shows a no-data panel when the table is empty.
 * The views, adapter, database and cursor sit in static fields so the public static refreshList
 * can re-query the table and swap in a new adapter. refreshList reads db, which only onCreateView
 * assigns, so it must not run before the first onCreateView; onStart and a swipe both call it.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

import dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp.SQLITE.NewsSQLiteOpenHelper;

public class SavedFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * These are static so refreshList, which has no instance, can reach them. They point at the
     * views of the most recent onCreateView, so a later onCreateView replaces them for every
     * caller.
     */
    static RecyclerView recyclerView;
    static CustomRecyclerViewAdapter adapter;
    static ProgressBar progressBar;
    static LinearLayout savedArticleNoData;
    static SwipeRefreshLayout swipeRefreshLayout;
    NewsSQLiteOpenHelper sqLiteOpenHelper;
    ArrayList<Article> articles;
    /**
     * Opened in onCreateView and left open so that refreshList can query it again later.
     */
    static SQLiteDatabase db;
    static Cursor cursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_saved, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        savedArticleNoData = (LinearLayout) rootView.findViewById(R.id.SavedArticlesNoData);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // An empty placeholder, kept only when the table has no rows. The third argument is 1
        // here, where the sports list passes 0.
        adapter = new CustomRecyclerViewAdapter(new ArrayList<Article>(), getContext(),1);

        sqLiteOpenHelper = new NewsSQLiteOpenHelper(getContext());
        db = sqLiteOpenHelper.getReadableDatabase();
        // The all-null arguments select every column of every row, in the table's default order.
        cursor = db.query("SavedArticles", null, null, null, null, null, null);
        articles = new ArrayList<>();


        // moveToFirst returns false on an empty table, so the loop is skipped and articles stays
        // empty. Columns are looked up by name on each row, so their order in the table does not
        // matter, but every named column must exist.
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String article_title = cursor.getString(cursor.getColumnIndex("article_title"));
                String article_date_and_time = cursor.getString(cursor.getColumnIndex("article_date_and_time"));
                String article_author = cursor.getString(cursor.getColumnIndex("article_author"));
                String article_type = cursor.getString(cursor.getColumnIndex("article_type"));
                String article_section = cursor.getString(cursor.getColumnIndex("article_section"));
                String article_url = cursor.getString(cursor.getColumnIndex("article_url"));
                String article_image_url = cursor.getString(cursor.getColumnIndex("article_image_url"));
                String article_id = cursor.getString(cursor.getColumnIndex("article_id"));

                // Article takes the image URL second and the date seventh, not in the order the
                // columns are read, so keep this argument order when editing.
                Article article = new Article(article_title, article_image_url, article_author, article_type, article_section, article_url, article_date_and_time, article_id);
                articles.add(article);
                cursor.moveToNext();
            }
        }
        // The cursor is closed once every row has been copied, because the Article list holds the
        // data from here on.
        cursor.close();

        // With rows, a new adapter over the list and a vertical LinearLayoutManager are installed
        // and the progress bar is hidden. Without rows, the progress bar is hidden and the no-data
        // panel is shown.
        if (articles.size() > 0) {
            adapter = new CustomRecyclerViewAdapter(articles, getContext(),1);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter.notifyDataSetChanged();

            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }

        } else {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            if (savedArticleNoData.getVisibility() == View.GONE) {
                savedArticleNoData.setVisibility(View.VISIBLE);
            }
        }
        // Whichever adapter was chosen above is attached here, so the empty placeholder is
        // attached when the table has no rows.
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return rootView;
    }


    @Override
    public void onRefresh() {
        // This shows the spinner, which refreshList turns off once the new adapter is attached.
        swipeRefreshLayout.setRefreshing(true);
        refreshList(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so articles saved while it was away appear. On the
        // first start this re-reads the rows that onCreateView has just loaded.
        refreshList(getContext());
    }

    public static void refreshList(Context context) {
        ArrayList<Article> articles = new ArrayList<>();
        // This reassigns the shared cursor, closed again once read. The row mapping below repeats
        // the one in onCreateView and must stay in step with it.
        cursor = db.query("SavedArticles", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String article_title = cursor.getString(cursor.getColumnIndex("article_title"));
                String article_date_and_time = cursor.getString(cursor.getColumnIndex("article_date_and_time"));
                String article_author = cursor.getString(cursor.getColumnIndex("article_author"));
                String article_type = cursor.getString(cursor.getColumnIndex("article_type"));
                String article_section = cursor.getString(cursor.getColumnIndex("article_section"));
                String article_url = cursor.getString(cursor.getColumnIndex("article_url"));
                String article_image_url = cursor.getString(cursor.getColumnIndex("article_image_url"));
                String article_id = cursor.getString(cursor.getColumnIndex("article_id"));

                Article article = new Article(article_title, article_image_url, article_author, article_type, article_section, article_url, article_date_and_time, article_id);
                articles.add(article);

                cursor.moveToNext();
            }
        }
        cursor.close();

        if (articles.size() >= 0) {
            // Each refresh builds a fresh adapter and layout manager over the new list instead of
            // updating the old adapter.
            adapter = new CustomRecyclerViewAdapter(articles, context,1);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter.notifyDataSetChanged();

            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }

            // The no-data panel is shown only when the table came back empty, and hidden once it
            // has rows again.
            if (savedArticleNoData.getVisibility() == View.GONE && articles.size() == 0) {
                savedArticleNoData.setVisibility(View.VISIBLE);
            } else if (articles.size() > 0) {
                savedArticleNoData.setVisibility(View.GONE);
            }

        } else {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            if (savedArticleNoData.getVisibility() == View.GONE) {
                savedArticleNoData.setVisibility(View.VISIBLE);
            }
        }
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The spinner stops whether the refresh came from a swipe or from onStart.
        swipeRefreshLayout.setRefreshing(false);
    }
}
