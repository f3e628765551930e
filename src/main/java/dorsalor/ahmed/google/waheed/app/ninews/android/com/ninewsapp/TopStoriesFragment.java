/*
 * Loads the newest articles from every section, since the search URL has no section filter, and
 * shows them in a RecyclerView with swipe-to-refresh. onCreateView inflates the layout, saves the
 * list, progress bar and refresh views in fields, and sends the first request. Its callback turns
 * the "results" array into Article objects and attaches a new adapter. A swipe triggers onRefresh
 * and then refreshList, which sends the same request again, shows a toast and clears the refresh
 * indicator after either callback. The callbacks touch the view fields, so they rely on
 * onCreateView having run first.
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

public class TopStoriesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    /**
     * A new adapter is stored here on each response that yields articles; the one built in
     * onCreateView only holds an empty list.
     */
    CustomRecyclerViewAdapter adapter;
    /**
     * Hidden once articles first arrive and never made visible again by this class.
     */
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public TopStoriesFragment(){

    }

    /**
     * The request is asynchronous, so the view is returned empty and the list fills in later from
     * the callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_top_stories, container, false);
        // Set up here, ahead of the first get() call that relies on it; it repeats each time the
        // view is recreated.
        AndroidNetworking.initialize(getActivity());
        recyclerView=(RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        progressBar= (ProgressBar) rootView.findViewById(R.id.progressbar);
        swipeRefreshLayout=(SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        adapter=new CustomRecyclerViewAdapter(new ArrayList<Article>(),getContext(),0);


        // Without a section parameter the search spans all sections, newest first.
        String url=NewsApi.baseUrl() + "/search?orderBy=newest&show-fields=thumbnail&show-tags=contributor&api-key=YOUR_GUARDIAN_API_KEY";

        // Response caching is turned off, so each load is fetched from the server.
        AndroidNetworking.get(url)
                .doNotCacheResponse()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject root) {
                        // Articles are added in the order the results array gives them, which the
                        // request asks to be newest first.
                        ArrayList<Article> arraylist = new ArrayList<>();
                        try{
                            // A missing "response" or "results" throws before the loop, so the
                            // list stays empty and nothing on screen changes.
                            JSONObject response =root.getJSONObject("response");
                            JSONArray articleArray = response.getJSONArray("results");
                            for (int i = 0; i < articleArray.length(); i++) {
                                JSONObject currentArticle = articleArray.getJSONObject(i);
                               String articleTitle=currentArticle.getString("webTitle");
                                String articleType=currentArticle.getString("type");
                                String articleSection=currentArticle.getString("sectionName");
                                String articleId=currentArticle.getString("id");
                                String articleUrl=currentArticle.getString("webUrl");
                                // Missing "fields" yields null here instead of an exception, and
                                // the check below turns it into an empty image URL.
                                JSONObject fields = currentArticle.optJSONObject("fields");
                                String articleTime = currentArticle.getString("webPublicationDate");
                                String imageUrl=fields == null ? "" : fields.optString("thumbnail");
                                JSONArray tags = currentArticle.getJSONArray("tags");
                                // The author is the first contributor tag only. An empty tags
                                // array gives an empty author.
                                JSONObject author= tags.optJSONObject(0);
                                String articleAuthor=author == null ? "" : author.getString("webTitle");
                                Article articleData = new Article(articleTitle, imageUrl, articleAuthor, articleType,articleSection,articleUrl,articleTime,articleId);
                                arraylist.add(articleData);
                            }

                        }catch (JSONException e) {
                            // One malformed result stops the loop, but the articles parsed before
                            // it are still shown.
                            e.printStackTrace();
                        }


                        // When no article was parsed, the progress bar keeps spinning and the list
                        // keeps its earlier content.
                        if (!arraylist.isEmpty()) {
                            progressBar.setVisibility(View.GONE);
                            // A new adapter, layout manager and animator are set up on every load
                            // that has data.
                            adapter=new CustomRecyclerViewAdapter(arraylist,getContext(),0);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                        // The user sees a short toast, and no retry is scheduled.
                        @Override
                        public void onError(ANError anError) {
                            // Skips the toast when the fragment is detached, since getContext then
                            // returns null.
                            if (getContext() != null) {
                                Toast.makeText(getContext(),"No feeds right now",Toast.LENGTH_SHORT).show();
                            }
                        }

                });

        return rootView;
    }

    /**
     * Called on the swipe gesture; it sets the refreshing state and then reloads through
     * refreshList.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        refreshList();
    }

    /**
     * Copies the request and parsing from onCreateView, so edits to the URL or the fields read
     * must be made in both places.
     */
    public  void refreshList(){
        String url=NewsApi.baseUrl() + "/search?orderBy=newest&show-fields=thumbnail&show-tags=contributor&api-key=YOUR_GUARDIAN_API_KEY";

        AndroidNetworking.get(url)
                .doNotCacheResponse()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject root) {
                        // Guards against a detached fragment before showing the toast that
                        // confirms the response arrived.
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


                        // Same rule as the first load: an empty result leaves both the list and
                        // the progress bar unchanged.
                        if (!arraylist.isEmpty()) {
                            progressBar.setVisibility(View.GONE);
                            adapter=new CustomRecyclerViewAdapter(arraylist,getContext(),0);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        // Runs whether parsing succeeded or failed, so the indicator stops once a
                        // response has been handled.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    @Override
                    public void onError(ANError anError) {
                        if (getContext() != null) {
                            Toast.makeText(getContext(),"No feeds right now",Toast.LENGTH_SHORT).show();
                        }
                        // Stops the indicator after a network error too, which otherwise would
                        // keep turning.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                });

    }
}
