/*
 * Loads the newest articles in the technology section from the news search endpoint and lists them
 * in a RecyclerView, with swipe-to-refresh reloading them. onCreateView inflates the layout, keeps
 * the list, progress bar and refresh views in fields, and starts the first request. Each response
 * is turned into Article objects and shown through a new CustomRecyclerViewAdapter. onRefresh
 * calls refreshList, which repeats the same request and parsing, adds a toast, and stops the
 * refresh spinner after success or error. The callbacks and refreshList use the view fields, so
 * they depend on onCreateView having run first.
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

public class TechnologyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Gets its layout manager, animator and adapter only when a response yields at least one
     * article.
     */
    RecyclerView recyclerView;
    /**
     * Replaced by a new adapter each time a response yields articles, rather than having its data
     * updated.
     */
    CustomRecyclerViewAdapter adapter;
    /**
     * Hidden by the first response that yields articles; nothing in this class makes it visible
     * again.
     */
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Empty public constructor, which the framework needs when it recreates the fragment.
     */
    public TechnologyFragment() {
    }

    /**
     * Returns the inflated view straight away, before the response arrives, so the progress bar
     * shows until the asynchronous callback fills the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_technology, container, false);
        // Runs before the get() call below so the networking library is set up before its first
        // request; it runs again each time the view is created.
        AndroidNetworking.initialize(getActivity());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        progressBar= (ProgressBar) rootView.findViewById(R.id.progressbar);
        swipeRefreshLayout=(SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        adapter=new CustomRecyclerViewAdapter(new ArrayList<Article>(),getContext(),0);


        // show-fields=thumbnail is what puts "fields.thumbnail" into each result, and
        // show-tags=contributor is what fills "tags". Without show-tags, every article throws
        // during parsing.
        String url=NewsApi.baseUrl() + "/search?orderBy=newest&section=technology&show-fields=thumbnail&show-tags=contributor&api-key=YOUR_GUARDIAN_API_KEY";

        // The response is not cached, so each load asks the server again instead of reusing an
        // earlier result.
        AndroidNetworking.get(url)
                .doNotCacheResponse()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    // Expects a root object whose "response" holds a "results" array of article
                    // objects.
                    @Override
                    public void onResponse(JSONObject root) {
                        // If a result lacks a key read with getString or getJSONArray, the
                        // JSONException ends the whole loop, and only the articles parsed before
                        // it are kept; for example, if the third of ten results has no "type", two
                        // articles are shown.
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
                                // optJSONObject gives null when "fields" is absent, so a missing
                                // thumbnail block leads to an empty image URL instead of an
                                // exception.
                                JSONObject fields = currentArticle.optJSONObject("fields");
                                String articleTime = currentArticle.getString("webPublicationDate");
                                // optString returns an empty string when "fields" exists but has
                                // no "thumbnail".
                                String imageUrl=fields == null ? "" : fields.optString("thumbnail");
                                JSONArray tags = currentArticle.getJSONArray("tags");
                                // The first contributor tag becomes the author. A result with an
                                // empty tags array gets an empty author.
                                JSONObject author= tags.optJSONObject(0);
                                String articleAuthor=author == null ? "" : author.getString("webTitle");
                                Article articleData = new Article(articleTitle, imageUrl, articleAuthor, articleType,articleSection,articleUrl,articleTime,articleId);
                                arraylist.add(articleData);
                            }
                        }catch (JSONException e) {
                            // The error is only logged, and parsing does not resume after the
                            // failing result.
                            e.printStackTrace();
                        }


                        // An empty list, from zero results or a failure on the first result,
                        // leaves the progress bar and the earlier list content as they were.
                        if (!arraylist.isEmpty()) {
                            progressBar.setVisibility(View.GONE);
                            // The third argument stays 0, the same value used for the initial
                            // empty adapter.
                            adapter=new CustomRecyclerViewAdapter(arraylist,getContext(),0);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // No retry is made, and the progress bar stays visible after a failed first
                    // load.
                    @Override
                    public void onError(ANError anError) {
                        // getContext returns null once the fragment is detached, and Toast needs a
                        // context, so the message is skipped in that case.
                        if (getContext() != null) {
                            Toast.makeText(getContext(),"No feeds right now",Toast.LENGTH_SHORT).show();
                        }
                    }

                });

        return rootView;
    }

    /**
     * The swipe gesture calls this method; it marks the layout as refreshing and then starts the
     * reload.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        refreshList();
    }

    /**
     * Sends the same request as onCreateView and parses it the same way, so a change to the URL or
     * the parsing has to be made in both places.
     */
    public  void refreshList(){
        String url=NewsApi.baseUrl() + "/search?orderBy=newest&section=technology&show-fields=thumbnail&show-tags=contributor&api-key=YOUR_GUARDIAN_API_KEY";

        AndroidNetworking.get(url)
                .doNotCacheResponse()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject root) {
                        // The toast shows only while the fragment is attached to an activity, and
                        // it appears when a response arrives, not when the request is sent.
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


                        if (!arraylist.isEmpty()) {
                            progressBar.setVisibility(View.GONE);
                            adapter=new CustomRecyclerViewAdapter(arraylist,getContext(),0);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        // Placed after the try/catch and the list update, so the spinner stops
                        // even when parsing failed or returned nothing.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (getContext() != null) {
                            Toast.makeText(getContext(),"No feeds right now",Toast.LENGTH_SHORT).show();
                        }
                        // Without this line the spinner would keep turning after a network
                        // failure, because onResponse is not called.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                });

    }
}
