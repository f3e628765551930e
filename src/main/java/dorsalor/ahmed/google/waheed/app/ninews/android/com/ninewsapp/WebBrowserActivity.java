/*
 * Shows one article's web page in a WebView and lets the user share its link or save or remove it
 * as a favourite in a local SQLite store. onCreate copies the article's fields from the launching
 * intent's extras, loads the URL and creates the database helper. onCreateOptionsMenu sets the
 * favourite icon from whether the article id is stored, and onOptionsItemSelected uses isSaved to
 * choose between saving and removing.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp.SQLITE.NewsSQLiteOpenHelper;

public class WebBrowserActivity extends AppCompatActivity {

    /**
     * Filled from the intent extras in onCreate; all of them go to WriteData when the article is
     * saved, and Articleid is the key for the existence check and for removal.
     */
    String url, title, author, Articletype, imageUrl,section,dateAndTime,Articleid;
    WebView wb;
    NewsSQLiteOpenHelper sqLiteOpenHelper;
    /**
     * Starts from the database check in onCreateOptionsMenu and changes only after a successful
     * write or removal.
     */
    boolean isSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        // The launching side must supply the keys read below; getString returns null for any key
        // that is missing.
        Bundle data = getIntent().getExtras();
        title = data.getString("title");
        url = data.getString("url");
        imageUrl = data.getString("imageUrl");
        author = data.getString("author");
        Articletype = data.getString("type");
        section = data.getString("section");
        dateAndTime= data.getString("dateAndTime");
        Articleid= data.getString("id");
        setTitle(title);
        wb = (WebView) findViewById(R.id.webview);
        wb.loadUrl(url);
        // onCreate creates the helper before the menu is built, which matters because
        // onCreateOptionsMenu queries it.
        sqLiteOpenHelper = new NewsSQLiteOpenHelper(getBaseContext());
        Toast.makeText(getBaseContext(), "Loading.. Please wait", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing true also deletes the WebView's cached files on disk, each time the activity
        // pauses.
        wb.clearCache(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.webmenu, menu);
        // Read from the database each time the menu is built, so the icon matches the stored
        // state. isSaved then tracks later toggles.
        isSaved= sqLiteOpenHelper.isExist(Articleid);

        if(!isSaved){
            menu.findItem(R.id.action_fav).setIcon(R.drawable.ic_favorite_border_black_24dp);
        }else {
            menu.findItem(R.id.action_fav).setIcon(R.drawable.ic_favorite_white);

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Builds a plain-text share message and lets the user choose the receiving app.
        if (id == R.id.action_share) {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Ninews");
            String sAux = "\nRead this article!\n\n";
            // When url is null, the shared text holds only the lead-in line.
            if (url != null) {
                sAux = sAux + url + " \n\n";
            }
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, "choose one"));
        } else if (id == R.id.action_fav) {
            // isSaved and the icon change only when the database call returns something other than
            // -1, so a failed save or remove leaves both as they were.
            if(!isSaved) {
                if (sqLiteOpenHelper.WriteData(Articleid, url, dateAndTime,imageUrl,Articletype,section,author,title) != -1) {
                    item.setIcon(R.drawable.ic_favorite_white);
                    isSaved = true;
                    Toast.makeText(getBaseContext(), "Article saved successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), "Failed to save article!", Toast.LENGTH_SHORT).show();
                }
            }else{
                if (sqLiteOpenHelper.removeArticle(Articleid) != -1) {
                    item.setIcon(R.drawable.ic_favorite_border_black_24dp);
                    isSaved = false;
                    Toast.makeText(getBaseContext(), "Article removed successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), "Failed to remove article!", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Every branch, the handled share and favourite clicks included, ends by returning the
        // superclass result.
        return super.onOptionsItemSelected(item);
    }

}
