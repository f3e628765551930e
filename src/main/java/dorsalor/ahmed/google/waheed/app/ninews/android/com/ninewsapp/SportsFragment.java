/*
 * Shows the newest articles of the sport section from a remote news API in a RecyclerView.
 * onCreateView builds the views and starts an asynchronous request at once, returning the view
 * before any data arrives. The callback parses the results into Article objects and installs a new
 * CustomRecyclerViewAdapter. A swipe calls refreshList, which sends the same request, shows a
 * toast when the response lands, rebuilds the adapter the same way and stops the refresh spinner.
 * Each non-empty load replaces the adapter and layout manager rather than updating the old ones.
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

public class SportsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    CustomRecyclerViewAdapter adapter;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sports, container, false);
        // The networking library is initialised with the host activity before the request below is
        // sent.
        AndroidNetworking.initialize(getActivity());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // An empty adapter, so the field is set before any response. It passes 0 where the saved
        // list passes 1.
        adapter = new CustomRecyclerViewAdapter(new ArrayList<Article>(), getContext(),0);

        // There is no q parameter, so this asks only for the newest items in the sport section.
        // The thumbnails and contributor tags it requests are read as image and author.
        AndroidNetworking.get(NewsApi.baseUrl() + "/search?orderBy=newest&section=sport&show-fields=thumbnail&show-tags=contributor&api-key=YOUR_API_KEY")
                .doNotCacheResponse()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Declared outside the try, so items parsed before a JSONException are
                        // still shown.
                        ArrayList<Article> arraylist = new ArrayList<>();
                        try {
                            JSONObject jsonObjectResponse = response.getJSONObject("response");
                            JSONArray jsonArray = jsonObjectResponse.getJSONArray("results");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // getString throws on a missing key and ends the loop at that
                                // item. optJSONObject and optString give null or empty instead, so
                                // a missing fields object only blanks the image.
                                String articleTitle = jsonObject.getString("webTitle");
                                String articleType = jsonObject.getString("type");
                                String articleSection = jsonObject.getString("sectionName");
                                String articleUrl = jsonObject.getString("webUrl");
                                JSONObject fields = jsonObject.optJSONObject("fields");
                                String articleId = jsonObject.getString("id");
                                String articleTime = jsonObject.getString("webPublicationDate");
                                String imageUrl = fields == null ? "" : fields.optString("thumbnail");
                                JSONArray tags = jsonObject.getJSONArray("tags");
                                // The author is the first contributor tag. An article with no tags
                                // gets an empty author.
                                JSONObject authorJsonObject = tags.optJSONObject(0);
                                String articleAuthor = authorJsonObject == null ? "" : authorJsonObject.getString("webTitle");
                                Article articleData = new Article(articleTitle, imageUrl, articleAuthor, articleType, articleSection, articleUrl, articleTime, articleId);
                                arraylist.add(articleData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // An empty or failed parse leaves the progress bar showing and the list
                        // unchanged, with no message.
                        if (!arraylist.isEmpty()) {
                            progressBar.setVisibility(View.GONE);
                            // A new adapter and layout manager replace any earlier ones, so
                            // nothing needs clearing first.
                            adapter = new CustomRecyclerViewAdapter(arraylist, getContext(),0);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        // getContext returns null once the fragment is detached, so the toast is
                        // skipped if the request fails after the user has left.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "No feeds right now", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // Returned before the request completes; the callback fills the list later.
        return rootView;
    }

    @Override
    public void onRefresh() {
        // refreshList's callbacks turn the spinner off.
        swipeRefreshLayout.setRefreshing(true);
        refreshList();
    }

    public void refreshList() {
        AndroidNetworking.get(NewsApi.baseUrl() + "/search?orderBy=newest&section=sport&show-fields=thumbnail&show-tags=contributor&api-key=YOUR_API_KEY")
                .doNotCacheResponse()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The toast appears when the response arrives, not when the swipe starts.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Getting news..", Toast.LENGTH_SHORT).show();
                        }
                        ArrayList<Article> arraylist = new ArrayList<>();
                        try {
                            JSONObject jsonObjectResponse = response.getJSONObject("response");
                            JSONArray jsonArray = jsonObjectResponse.getJSONArray("results");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String articleTitle = jsonObject.getString("webTitle");
                                String articleType = jsonObject.getString("type");
                                String articleSection = jsonObject.getString("sectionName");
                                String articleUrl = jsonObject.getString("webUrl");
                                String articleId = jsonObject.getString("id");
                                JSONObject fields = jsonObject.optJSONObject("fields");
                                String articleTime = jsonObject.getString("webPublicationDate");
                                String imageUrl = fields == null ? "" : fields.optString("thumbnail");
                                JSONArray tags = jsonObject.getJSONArray("tags");
                                JSONObject authorjsonObject = tags.optJSONObject(0);
                                String articleAuthor = authorjsonObject == null ? "" : authorjsonObject.getString("webTitle");
                                Article articleData = new Article(articleTitle, imageUrl, articleAuthor, articleType, articleSection, articleUrl, articleTime, articleId);
                                arraylist.add(articleData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Same rebuild as the first load. On an empty list the current articles
                        // stay on screen.
                        if (!arraylist.isEmpty()) {
                            progressBar.setVisibility(View.GONE);
                            adapter = new CustomRecyclerViewAdapter(arraylist, getContext(),0);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        // The refresh spinner stops after any response, including an empty one.
                        // The error path below stops it too.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    @Override
                    public void onError(ANError error) {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "No feeds right now", Toast.LENGTH_SHORT).show();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }
}
