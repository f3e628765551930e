/*
 * Fills the rows of a plain list of articles, each row built from the listitemsearch layout.
 * getView reuses a recycled row view when one is given and fills its title, type, section, author,
 * date, time and picture. It then attaches click handlers that open the article in
 * WebBrowserActivity, open the picture in ExpandImageActivity, or save and unsave the article
 * through NewsSQLiteOpenHelper. The save icon is set from the database when the row is drawn, and
 * it is checked against the database again when the icon is tapped.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp.SQLITE.NewsSQLiteOpenHelper;

public class CustomArrayAdapter extends ArrayAdapter<Article> {
    /**
     * The same list that is handed to the superclass, so getView reads rows from it directly and
     * changes made through either one show in both.
     */
    private ArrayList<Article> ArticleList;
    Context context;
    NewsSQLiteOpenHelper sqLiteOpenHelper;
    boolean isSaved = false;

    public CustomArrayAdapter(Context context, ArrayList<Article> objects) {
        // The resource id is 0 because getView inflates its own layout and never relies on the
        // superclass's default view.
        super(context, 0, objects);
        this.context = context;
        ArticleList = objects;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent){

        // The row layout is inflated only when no recycled view is given. A reused view still
        // holds the previous row's text and listeners, and the code below overwrites each of them.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitemsearch,parent,false);
        }
        final Article article = ArticleList.get(position);
        TextView textTitle = (TextView) convertView.findViewById(R.id.card_view_image_title);
        if(article != null){
            textTitle.setText(article.getTitle());
        }

        TextView textType = (TextView) convertView.findViewById(R.id.type);
        if(article != null){
            textType.setText(article.getType());
        }

        TextView textSection = (TextView) convertView.findViewById(R.id.section);
        if(article != null){
            textSection.setText(article.getSection());
        }

        TextView textAuthor = (TextView) convertView.findViewById(R.id.author);
        if(article != null){
            textAuthor.setText(article.getAuthor());
        }

        TextView textDate = (TextView) convertView.findViewById(R.id.articledate);
        TextView textTime = (TextView) convertView.findViewById(R.id.articletime);
        if(article != null){
            String data = article.getDateAndTime();
            // The value is split at "T": piece 0, the date, is shown as it is, and piece 1, the
            // clock time, goes to the parser below.
            String[] finalData = data.split("T");
            String date = finalData[0];
            textDate.setText(date);
            String time = finalData[1];
            SimpleDateFormat sdf=null;
            Date dateObj=null;

            try {
                sdf = new SimpleDateFormat("HH:mm");
                // On a ParseException the time view keeps whatever text it already held, which on
                // a recycled row is the time of an earlier article.
                dateObj = sdf.parse(time);
                // "h" counts hours 1–12, so 14:05 shows as "2:05 PM" and 12:30 as "12:30 PM".
                textTime.setText(new SimpleDateFormat("h:mm a").format(dateObj));

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        ImageView image = (ImageView) convertView.findViewById(R.id.card_view_image);
        // A new PicassoClient is made for each row drawn, and the image is loaded into the row's
        // ImageView through it.
        PicassoClient picassoClient = new PicassoClient();
        if(article != null){
            picassoClient.downloadImage(getContext(),article.getImagedUrl(),image);
        }

        TextView buOpenInBrowser = (TextView)convertView.findViewById(R.id.openInBrowserBu);
        // Listeners are attached again on every getView call and capture the final article, so a
        // recycled view always acts on the article now shown in it.
        buOpenInBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.click));
                // Extras are passed under string keys, so whatever reads this intent must use
                // these same key names.
                Intent i = new Intent(getContext(),WebBrowserActivity.class);
                i.putExtra("title",article.getTitle());
                i.putExtra("url",article.getWebUrl());
                i.putExtra("imageUrl",article.getImagedUrl());
                i.putExtra("author",article.getAuthor());
                i.putExtra("type",article.getType());
                i.putExtra("section",article.getSection());
                i.putExtra("dateAndTime", article.getDateAndTime());
                i.putExtra("id",article.getArticleId());
                // The new-task flag lets startActivity succeed even when the adapter's context is
                // not an Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(i);
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), ExpandImageActivity.class);
                i.putExtra("title", article.getTitle());
                i.putExtra("url", article.getImagedUrl());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(i);
            }
        });

        final ImageView buSave = (ImageView)convertView.findViewById(R.id.save_bu);

        // isSaved is shared by every row this adapter draws, so here it only picks this row's icon.
        // The click handler reads the database again before acting.
        sqLiteOpenHelper = new NewsSQLiteOpenHelper(context);
        isSaved = sqLiteOpenHelper.isExist(article.getArticleId());

        if(!isSaved){
            buSave.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }else{
            buSave.setImageResource(R.drawable.ic_favorite_white);
        }

        buSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSaved = sqLiteOpenHelper.isExist(article.getArticleId());
                if(!isSaved){
                    // A result of -1 means the write failed. In that case the icon and isSaved
                    // stay unchanged, and only the failure toast is shown.
                    long result = sqLiteOpenHelper.WriteData(article.getArticleId(),article.getWebUrl(),article.getDateAndTime(),article.getImagedUrl(),article.getType(),article.getSection(),article.getAuthor(),article.getTitle());
                    if(result !=-1) {
                        buSave.setImageResource(R.drawable.ic_favorite_white);
                        isSaved = true;
                        Toast.makeText(context,"Article saved successfully",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context,"Failed to save article!",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // A result of -1 means the removal failed. Any other value switches the icon
                    // back to the outline heart.
                    long result = sqLiteOpenHelper.removeArticle(article.getArticleId());
                    if( result != -1) {
                        buSave.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                        isSaved = false;
                        Toast.makeText(context,"Article removed successfully",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context,"Failed to remove article!",Toast.LENGTH_SHORT).show();
                    }
                }
                // The click animation plays after either branch, whether the save or removal
                // succeeded or failed.
                view.startAnimation(AnimationUtils.loadAnimation(context,R.anim.click));
            }
        });

        return convertView;
    }
}
