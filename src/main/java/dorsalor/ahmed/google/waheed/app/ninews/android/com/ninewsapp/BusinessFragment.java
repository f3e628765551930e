/*
 * Shows the newest business articles in a scrolling list, with pull-to-refresh. onCreateView wires
 * up the views and sends the first request. Each JSON reply is turned into Article objects and, if
 * any were parsed, put into a fresh CustomRecyclerViewAdapter that replaces the one on the
 * RecyclerView. A swipe calls onRefresh, which runs refreshList. refreshList sends the same
 * request with the same parsing, then also shows a toast and stops the refresh spinner. The views,
 * the swipe layout and the adapter are fields, because the response callbacks reach them after
 * onCreateView has returned.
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

public class BusinessFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Replaced by a new instance on every load that parses at least one article, so no code should
     * keep a reference to an older adapter.
     */
    CustomRecyclerViewAdapter adapter ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_business, container, false);
        // Runs before any request is built below, because the networking library must be
        // initialized before it is used.
        AndroidNetworking.initialize(getActivity());
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        // This fragment is the refresh listener, so a pull gesture calls onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        adapter = new CustomRecyclerViewAdapter (new ArrayList<Article>(),getContext(),0);

        // The show-fields and show-tags parameters request the fields.thumbnail and tags entries
        // that the parser reads. doNotCacheResponse makes each load return fresh results rather
        // than a stored reply.
        AndroidNetworking.get(NewsApi.baseUrl() + "/search?orderBy=newest&section=business&show-fields=thumbnail&show-tags=contributor&api-key=YOUR_GUARDIAN_API_KEY")
                .doNotCacheResponse()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject root) {
                        ArrayList<Article> arraylist = new ArrayList<>();
                        JSONArray resultsArray;

                        // One try wraps the whole loop. A JSONException therefore ends parsing at
                        // the first bad item but keeps the articles built before it. For example,
                        // if the third result has no "type", the first two are still listed.
                        try {
                            JSONObject response = root.getJSONObject("response");
                            resultsArray = response.getJSONArray("results");
                            int i = 0;
                            while (i < resultsArray.length()){
                                JSONObject article = resultsArray.getJSONObject(i);
                                // getString throws when the key is missing, which makes these five
                                // fields and "id" mandatory. The thumbnail and the author are
                                // optional.
                                String articleTitle = article.getString("webTitle");
                                String articleType = article.getString("type");
                                String articleSection = article.getString("sectionName");
                                String articleUrl= article.getString("webUrl");
                                JSONObject fields = article.optJSONObject("fields");
                                String articleId = article.getString("id");
                                String articleTime = article.getString("webPublicationDate");
                                String imageUrl = fields == null ? "" : fields.optString("thumbnail");
                                JSONArray tags = article.getJSONArray("tags");
                                // An article with no contributor tag, or no thumbnail, gets an
                                // empty author or picture and is still listed.
                                JSONObject author = tags.optJSONObject(0);
                                String articleAuthor = author == null ? "" : author.getString("webTitle");

                                Article articleData = new Article(articleTitle,imageUrl,articleAuthor,articleType,articleSection,articleUrl,articleTime,articleId);

                                arraylist.add(articleData);
                                i++;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // With an empty list (zero results, a missing "response" key, or a failure
                        // on the first item), the progress bar stays visible and the list is left
                        // as it was.
                        if(!arraylist.isEmpty()){
                            progressBar.setVisibility(View.GONE);
                            // Code 0 tells the adapter not to refresh the saved-articles screen
                            // when an article is unsaved from this list.
                            adapter = new CustomRecyclerViewAdapter (arraylist,getContext(),0);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // The reply can arrive after the fragment has detached, and getContext()
                        // then returns null, so the toast is skipped.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "No feeds right now", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        return rootView;
    }

    @Override
    public void onRefresh() {
        // The spinner is set on here and switched off by either callback in refreshList, so every
        // request ends with the spinner hidden.
        swipeRefreshLayout.setRefreshing(true);
        refreshList();
    }

    /**
     * Repeats the request and parsing of onCreateView, so a change to the URL or the field
     * handling must be made in both places.
     */
    public void refreshList (){
        AndroidNetworking.get(NewsApi.baseUrl() + "/search?orderBy=newest&section=business&show-fields=thumbnail&show-tags=contributor&api-key=YOUR_GUARDIAN_API_KEY")
                .doNotCacheResponse()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject root) {
                        // Shown before parsing, on every successful reply, even when no articles
                        // are parsed.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(),"Getting news..",Toast.LENGTH_SHORT).show();
                        }
                        ArrayList<Article> arraylist = new ArrayList<>();
                        JSONArray resultsArray;

                        try {
                            JSONObject response = root.getJSONObject("response");
                            resultsArray = response.getJSONArray("results");
                            int i = 0;
                            while (i < resultsArray.length()){
                                JSONObject article = resultsArray.getJSONObject(i);
                                String articleTitle = article.getString("webTitle");
                                String articleType = article.getString("type");
                                String articleSection = article.getString("sectionName");
                                String articleUrl= article.getString("webUrl");
                                JSONObject fields = article.optJSONObject("fields");
                                String articleId = article.getString("id");
                                String articleTime = article.getString("webPublicationDate");
                                String imageUrl = fields == null ? "" : fields.optString("thumbnail");
                                JSONArray tags = article.getJSONArray("tags");
                                JSONObject author = tags.optJSONObject(0);
                                String articleAuthor = author == null ? "" : author.getString("webTitle");

                                Article articleData = new Article(articleTitle,imageUrl,articleAuthor,articleType,articleSection,articleUrl,articleTime,articleId);

                                arraylist.add(articleData);
                                i++;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(!arraylist.isEmpty()){
                            progressBar.setVisibility(View.GONE);
                            adapter = new CustomRecyclerViewAdapter (arraylist,getContext(),0);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        // Runs whether or not any article was parsed, so an empty reply still
                        // stops the spinner.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    @Override
                    public void onError(ANError anError) {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "No feeds right now", Toast.LENGTH_SHORT).show();
                        }
                        // Stops the spinner on a failed request too. Otherwise the swipe layout
                        // would keep spinning until the next successful refresh.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

}
