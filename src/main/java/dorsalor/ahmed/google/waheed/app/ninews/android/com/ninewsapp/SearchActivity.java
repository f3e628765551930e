/*
 * Searches a remote news API for the text the user submits and lists the matching articles.
 * Pressing Enter in the input field stores the text, encodes it into a search URL and sends an
 * asynchronous request. The response's results array is turned into Article objects and put into a
 * CustomArrayAdapter on the ListView. A swipe reruns the stored query through refreshList, and an
 * options-menu clear action empties the field. A TextWatcher shows that clear action only while
 * the field holds text, which needs the menu reference saved in onCreateOptionsMenu.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    EditText userSearchInput;
    ListView listView;
    CustomArrayAdapter adapter;
    ProgressBar progressBar;
    /**
     * Holds the last text submitted with Enter. Only Enter changes it; typing and the clear action
     * do not.
     */
    String userSearchTextInput = "";
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout searchGuide;
    /**
     * This stays null until onCreateOptionsMenu runs, and the TextWatcher checks for that.
     */
    Menu searchMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The networking library is initialised here, before the get calls below and in
        // refreshList.
        AndroidNetworking.initialize(getBaseContext());

        searchGuide = (LinearLayout) findViewById(R.id.searchHere);

        listView = (ListView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        // The separate gradientShadow view is kept only below API level 21.
        if (Build.VERSION.SDK_INT >= 21) {
            findViewById(R.id.gradientShadow).setVisibility(View.GONE);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // One adapter serves the whole activity: each search clears and refills it rather than
        // replacing it. It is attached to the ListView only once a search returns results.
        adapter = new CustomArrayAdapter(getBaseContext(), new ArrayList<Article>());
        userSearchInput = (EditText) findViewById(R.id.editttet);
        userSearchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts a search, so the matching key-up does not send
                // a second request. Returning true consumes Enter, so the field itself does not
                // handle it.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // The submitted text is kept because refreshList reuses it. Before any Enter
                    // it is empty, so a refresh lists the newest articles.
                    userSearchTextInput = userSearchInput.getText().toString();
                    // Old results are cleared at once, so the list is empty while the request
                    // runs.
                    adapter.clear();
                    if (searchGuide.getVisibility() == View.VISIBLE) {
                        searchGuide.setVisibility(View.GONE);
                    }

                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    // The query text is encoded. Results come newest first, with the thumbnail
                    // field and contributor tags that onResponse reads as image and author.
                    AndroidNetworking.get(NewsApi.baseUrl() + "/search?q=" + encodeQuery(userSearchTextInput) + "&orderBy=newest&show-fields=thumbnail&show-tags=contributor&api-key=YOUR_API_KEY")
                            .doNotCacheResponse()
                            .build()
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // An item without a picture or a contributor gets an empty one.
                                    // An item missing another field throws, which ends the loop.
                                    ArrayList<Article> arraylist = new ArrayList<>();
                                    try {
                                        JSONObject jsonObjectResponse = response.getJSONObject("response");
                                        JSONArray jsonArray = jsonObjectResponse.getJSONArray("results");
                                        // Each result maps to an Article in the constructor order
                                        // title, image, author, type, section, url, time, id.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            String articleTitle = jsonObject.getString("webTitle");
                                            String articleType = jsonObject.getString("type");
                                            String articleSection = jsonObject.getString("sectionName");
                                            String articleUrl = jsonObject.getString("webUrl");
                                            String articleID = jsonObject.getString("id");
                                            JSONObject fields = jsonObject.optJSONObject("fields");
                                            String articleTime = jsonObject.getString("webPublicationDate");
                                            String imageUrl = fields == null ? "" : fields.optString("thumbnail");
                                            JSONArray tags = jsonObject.getJSONArray("tags");
                                            // The author comes from the first contributor tag. An
                                            // item with an empty tags array gets an empty author.
                                            JSONObject authorjsonObject = tags.optJSONObject(0);
                                            String articleAuthor = authorjsonObject == null ? "" : authorjsonObject.getString("webTitle");
                                            Article articleData = new Article(articleTitle, imageUrl, articleAuthor, articleType, articleSection, articleUrl, articleTime, articleID);
                                            arraylist.add(articleData);
                                        }
                                    } catch (JSONException e) {
                                        // Articles built before the exception stay in arraylist
                                        // because it is declared outside the try, so a failing
                                        // item still lets the earlier items show.
                                        e.printStackTrace();
                                    }

                                    // On an empty result the list stays cleared, the progress
                                    // bar is hidden and a toast appears.
                                    if (!arraylist.isEmpty()) {
                                        // Clearing again before addAll keeps two result sets from
                                        // piling up, for example when the response to a second
                                        // Enter lands after the first.
                                        adapter.clear();
                                        adapter.addAll(arraylist);
                                        // This attaches the adapter on the first successful
                                        // search, and later calls reattach the same adapter.
                                        listView.setAdapter(adapter);

                                        if (progressBar.getVisibility() == View.VISIBLE) {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    } else {
                                        Toast.makeText(getBaseContext(), "No results, try to search for different thing!", Toast.LENGTH_SHORT).show();
                                        progressBar.setVisibility(View.GONE);

                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    // The error path shows a toast and hides the progress bar.
                                    Toast.makeText(getBaseContext(), "No feeds right now", Toast.LENGTH_SHORT).show();
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                    return true;
                }
                return false;
            }
        });
        userSearchInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence c, int start, int before,
                                      int count) {
                // The clear action is visible only while the field holds text. Text restored before
                // onCreateOptionsMenu has run finds no menu; the menu then starts from the field.
                if (searchMenu == null) {
                    return;
                }
                if (c.length() != 0) {
                    searchMenu.findItem(R.id.action_clear).setVisible(true);
                } else {
                    searchMenu.findItem(R.id.action_clear).setVisible(false);
                }
            }

            public void beforeTextChanged(CharSequence c, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable c) {
            }
        });
    }

    // Keeps the user's search text a single query value
    private static String encodeQuery(String query) {
        // For example "red & blue" becomes "red+%26+blue", so the ampersand cannot start a new URL
        // parameter. String.valueOf turns a null query into "null". Every Java platform supports
        // UTF-8, so the fallback to the raw text is not expected to run.
        try {
            return URLEncoder.encode(String.valueOf(query), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(query);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        // Saved so that the TextWatcher and the clear action can reach the clear item later.
        searchMenu = menu;
        // The clear action starts hidden unless the field already holds text, as after a restart.
        menu.findItem(R.id.action_clear).setVisible(userSearchInput.length() != 0);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();

        } else if (id == R.id.action_clear) {
            // Emptying the field fires onTextChanged, which also hides the clear item.
            // userSearchTextInput is left unchanged, so a later swipe repeats the last submitted
            // search.
            userSearchInput.setText("");
            searchMenu.findItem(R.id.action_clear).setVisible(false);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // refreshList's callbacks turn the spinner off, not this method.
        swipeRefreshLayout.setRefreshing(true);
        refreshList();
    }

    /**
     * Reruns the last submitted search with the same URL as the Enter path. It uses the swipe
     * spinner instead of the progress bar to show that it is working.
     */
    public void refreshList() {
        // The list empties at once. If the request fails or finds nothing, it stays empty.
        adapter.clear();
        AndroidNetworking.get(NewsApi.baseUrl() + "/search?q=" + encodeQuery(userSearchTextInput) + "&orderBy=newest&show-fields=thumbnail&show-tags=contributor&api-key=YOUR_API_KEY")
                .doNotCacheResponse()
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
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
                                String articleID = jsonObject.getString("id");
                                JSONObject fields = jsonObject.optJSONObject("fields");
                                String articleTime = jsonObject.getString("webPublicationDate");
                                String imageUrl = fields == null ? "" : fields.optString("thumbnail");
                                JSONArray tags = jsonObject.getJSONArray("tags");
                                JSONObject authorjsonObject = tags.optJSONObject(0);
                                String articleAuthor = authorjsonObject == null ? "" : authorjsonObject.getString("webTitle");
                                Article articleData = new Article(articleTitle, imageUrl, articleAuthor, articleType, articleSection, articleUrl, articleTime, articleID);
                                arraylist.add(articleData);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The refresh spinner stops after any response, and after an error too.
                        swipeRefreshLayout.setRefreshing(false);
                        // With results, the adapter is refilled and attached. An empty result
                        // leaves the cleared list and shows a toast.
                        if (!arraylist.isEmpty()) {
                            adapter.clear();
                            adapter.addAll(arraylist);
                            listView.setAdapter(adapter);

                            if (progressBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                            }

                        } else {

                            Toast.makeText(getBaseContext(), "No results, try to search for different thing!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Toast.makeText(getBaseContext(), "No feeds right now", Toast.LENGTH_SHORT).show();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }
}
