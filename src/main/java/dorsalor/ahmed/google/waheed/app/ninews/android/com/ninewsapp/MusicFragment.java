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
 * Lists the newest music-section articles. The first load runs in onCreateView, and swiping down
 * reloads through refreshList, which also stops the refresh spinner.
 */
public class MusicFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    RecyclerView recyclerView;
    CustomRecyclerViewAdapter adapter;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;

    public MusicFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_music, container, false);
        AndroidNetworking.initialize(getActivity());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        progressBar= (ProgressBar) rootView.findViewById(R.id.progressbar);
        swipeRefreshLayout=(SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        adapter=new CustomRecyclerViewAdapter(new ArrayList<Article>(),getContext(),0);

        String url=NewsApi.baseUrl() + "/search?orderBy=newest&section=music&show-fields=thumbnail&show-tags=contributor&api-key=YOUR_GUARDIAN_API_KEY";

        AndroidNetworking.get(url)
                .doNotCacheResponse()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject root) {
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
                                JSONObject fields = currentArticle.getJSONObject("fields");
                                String articleTime = currentArticle.getString("webPublicationDate");
                                String imageUrl=fields.getString("thumbnail");
                                JSONArray tags = currentArticle.getJSONArray("tags");
                                JSONObject author= tags.getJSONObject(0);
                                String articleAuthor=author.getString("webTitle");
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
                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(getContext(),"No feeds right now",Toast.LENGTH_SHORT).show();
                    }

                });

        return rootView;
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        refreshList();
    }

    public  void refreshList(){
        String url=NewsApi.baseUrl() + "/search?orderBy=newest&section=music&show-fields=thumbnail&show-tags=contributor&api-key=YOUR_GUARDIAN_API_KEY";

        AndroidNetworking.get(url)
                .doNotCacheResponse()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject root) {
                        Toast.makeText(getActivity(), "Getting news..", Toast.LENGTH_SHORT).show();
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
                                JSONObject fields = currentArticle.getJSONObject("fields");
                                String articleId=currentArticle.getString("id");
                                String articleTime = currentArticle.getString("webPublicationDate");
                                String imageUrl=fields.getString("thumbnail");
                                JSONArray tags = currentArticle.getJSONArray("tags");
                                JSONObject author= tags.getJSONObject(0);
                                String articleAuthor=author.getString("webTitle");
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
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(getContext(),"No feeds right now",Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                });

    }
}
