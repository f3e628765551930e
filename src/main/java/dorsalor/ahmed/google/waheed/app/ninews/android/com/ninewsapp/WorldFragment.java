/*
 * Loads the newest articles for one section, given by section() and "world" here, and lists them
 * in a RecyclerView with swipe-to-refresh. onCreateView inflates the layout, saves the list,
 * progress bar and refresh views in fields, and sends the first search request. The callback turns
 * each result into an Article and attaches a new adapter. onRefresh calls refreshList, which sends
 * the same request again, shows a toast and clears the refresh indicator after either callback.
 * Both URLs call section(), so overriding it changes the first load and every refresh together,
 * while the inflated layout stays fragment_world.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class WorldFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Gets its layout manager, animator and adapter only when a response yields at least one
     * article.
     */
    RecyclerView recyclerView;
    /**
     * Replaced by a new adapter each time a load returns articles.
     */
    CustomRecyclerViewAdapter adapter;
    /**
     * Hidden by the first load that yields articles and not shown again by this class.
     */
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public WorldFragment() {
    }

    /** The API's section id. The other section feeds that work the same way extend this class. */
    String section() {
        // The value is placed into the URL without encoding, so it must already be a valid section
        // id.
        return "world";
    }

    /**
     * Returns the view before the asynchronous response arrives, so the progress bar stays visible
     * until the callback fills the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_world, container, false);
        // Called before the first get() below so the networking library is ready; it runs again
        // each time the view is created.
        AndroidNetworking.initialize(getActivity());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        progressBar= (ProgressBar) rootView.findViewById(R.id.progressbar);
        swipeRefreshLayout=(SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        adapter=new CustomRecyclerViewAdapter(new ArrayList<Article>(),getContext(),0);

        // section() limits results to that section. show-fields=thumbnail and
        // show-tags=contributor are what supply the "fields" and "tags" keys parsed below.
        String url=NewsApi.baseUrl() + "/search?orderBy=newest&section=" + section() + "&show-fields=thumbnail&show-tags=contributor&api-key=YOUR_GUARDIAN_API_KEY";

        // Caching is disabled, so each load fetches fresh results from the server.
        AndroidNetworking.get(url)
                .doNotCacheResponse()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject root) {
                        // Each result needs webTitle, type, sectionName, webUrl, id,
                        // webPublicationDate and a tags array; the first one missing any of these
                        // throws and ends the loop.
                        ArrayList<Article> arraylist = new ArrayList<>();
                        try{
                            JSONObject response =root.getJSONObject("response");
                            JSONArray articleArray = response.getJSONArray("results");
                            for (int i = 0; i < articleArray.length(); i++) {
                                JSONObject currentArticle = articleArray.getJSONObject(i);
                                String articleTitle=currentArticle.getString("webTitle");
                                String articleType=currentArticle.getString("type");
                                String articleSection=currentArticle.getString("sectionName");
                                String articleUrl=currentArticle.getString("webUrl");
                                String articleId=currentArticle.getString("id");
                                // A result without "fields" gives null here and later an empty
                                // image URL, not an exception.
                                JSONObject fields = currentArticle.optJSONObject("fields");
                                String articleTime = currentArticle.getString("webPublicationDate");
                                String imageUrl=fields == null ? "" : fields.optString("thumbnail");
                                JSONArray tags = currentArticle.getJSONArray("tags");
                                // The first contributor tag is used as the author. A result
                                // without tags gets an empty author.
                                JSONObject author= tags.optJSONObject(0);
                                String articleAuthor=author == null ? "" : author.getString("webTitle");
                                Article articleData = new Article(articleTitle, imageUrl, articleAuthor, articleType,articleSection,articleUrl,articleTime,articleId);
                                arraylist.add(articleData);
                            }
                        }catch (JSONException e) {
                            // Only logs the error. For example, if result five of ten is
                            // malformed, the four articles before it are still shown.
                            e.printStackTrace();
                        }


                        // With no parsed articles the progress bar and the earlier list content
                        // stay as they were.
                        if (!arraylist.isEmpty()) {
                            progressBar.setVisibility(View.GONE);
                            // The trailing 0 matches the value used for the empty adapter in
                            // onCreateView.
                            adapter=new CustomRecyclerViewAdapter(arraylist,getContext(),0);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Shows a short message only; the progress bar keeps spinning after a failed
                    // first load.
                    @Override
                    public void onError(ANError anError) {
                        // getContext is null once the fragment is detached, and Toast needs a
                        // context.
                        if (getContext() != null) {
                            Toast.makeText(getContext(),"No feeds right now",Toast.LENGTH_SHORT).show();
                        }
                    }

                });

        return rootView;
    }

    /**
     * Runs on the swipe gesture; it sets the refreshing state and then starts the reload.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        refreshList();
    }

    /**
     * Repeats the first load's request and parsing, so changes to the URL or the fields read must
     * be made in both places.
     */
    public  void refreshList(){
        String url=NewsApi.baseUrl() + "/search?orderBy=newest&section=" + section() + "&show-fields=thumbnail&show-tags=contributor&api-key=YOUR_GUARDIAN_API_KEY";

        AndroidNetworking.get(url)
                .doNotCacheResponse()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject root) {
                        // Confirms that a response arrived, but only while the fragment is
                        // attached to an activity.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Getting news..", Toast.LENGTH_SHORT).show();
                        }
                        ArrayList<Article> arraylist = new ArrayList<>();
                        try{
                            JSONObject response =root.getJSONObject("response");
                            JSONArray articleArray = response.getJSONArray("results");
                            for (int i = 0; i < articleArray.length(); i++) {
                                JSONObject currentArticle = articleArray.getJSONObject(i);
                                String articleTitle=currentArticle.getString("webTitle");
                                String articleType=currentArticle.getString("type");
                                String articleSection=currentArticle.getString("sectionName");
                                String articleUrl=currentArticle.getString("webUrl");
                                JSONObject fields = currentArticle.optJSONObject("fields");
                                String articleId=currentArticle.getString("id");
                                String articleTime = currentArticle.getString("webPublicationDate");
                                String imageUrl=fields == null ? "" : fields.optString("thumbnail");
                                JSONArray tags = currentArticle.getJSONArray("tags");
                                JSONObject author= tags.optJSONObject(0);
                                String articleAuthor=author == null ? "" : author.getString("webTitle");
                                Article articleData = new Article(articleTitle, imageUrl, articleAuthor, articleType,articleSection,articleUrl,articleTime,articleId);
                                arraylist.add(articleData);
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // Same rule as the first load: an empty result leaves the list and the
                        // progress bar untouched.
                        if (!arraylist.isEmpty()) {
                            progressBar.setVisibility(View.GONE);
                            adapter=new CustomRecyclerViewAdapter(arraylist,getContext(),0);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        // Placed after parsing and the list update, so the indicator stops even
                        // when no article was parsed.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (getContext() != null) {
                            Toast.makeText(getContext(),"No feeds right now",Toast.LENGTH_SHORT).show();
                        }
                        // Also stops the indicator on a network error, where onResponse never
                        // runs.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                });

    }
}
