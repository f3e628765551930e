/*
 * Binds articles to the cards of a RecyclerView. onCreateViewHolder inflates the listitem layout,
 * and MyViewHolder looks up each child view once. onBindViewHolder fills those views and attaches
 * handlers that share the article's URL, open the picture, open the article in WebBrowserActivity,
 * or save and unsave it in the local database. The code passed to the constructor decides whether
 * unsaving also tells SavedFragment to reload its list.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp.SQLITE.NewsSQLiteOpenHelper;

public class CustomRecyclerViewAdapter extends RecyclerView.Adapter<CustomRecyclerViewAdapter.MyViewHolder> {
    private ArrayList<Article> ArticleList;
    Context context;
    NewsSQLiteOpenHelper sqLiteOpenHelper;
    boolean isSaved;
    /**
     * Set from the constructor's IndexCode. With 1, a successful removal calls
     * SavedFragment.refreshList; BusinessFragment passes 0, which skips that call.
     */
    int code;

    public CustomRecyclerViewAdapter (ArrayList<Article> ArticleList,  Context context,int IndexCode) {
        this.ArticleList = ArticleList;
        this.context = context;
        code = IndexCode;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view is inflated with the parent so its layout parameters apply, and it is not
        // attached because the RecyclerView adds it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Article article = ArticleList.get(position);
        holder.textTitle.setText(article.getTitle());
        holder.textType.setText(article.getType());
        holder.textSection.setText(article.getSection());
        holder.textAuthor.setText(article.getAuthor());
        String data = article.getDateAndTime();
        // Piece 0, before the "T", is shown as the date, and piece 1 is parsed as the time below.
        String[] finalData = data.split("T");
        String date = finalData[0];
        holder.textDate.setText(date);
        String time = finalData[1];
        SimpleDateFormat sdf=null;
        Date dateObj=null;

        try {
            // "HH:mm" parses only the leading hours and minutes, e.g. "14:05" from "14:05:00Z".
            // "h:mm a" then shows "2:05 PM", and noon hours as 12. Both formats use the
            // default zone, so no conversion happens.
            sdf = new SimpleDateFormat("HH:mm");
            dateObj = sdf.parse(time);
            holder.textTime.setText(new SimpleDateFormat("h:mm a").format(dateObj));

        } catch (ParseException e) {
            // If parsing fails, textTime keeps its old text, which on a recycled holder belongs to
            // an earlier article.
            e.printStackTrace();
        }

        // A new PicassoClient is made for each bind, and the picture is loaded into the holder's
        // ImageView.
        PicassoClient picassoClient = new PicassoClient();
        picassoClient.downloadImage(context,article.getImagedUrl(),holder.image);

        //set share button click listener
        holder.buShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(context,R.anim.click));
                // ACTION_SEND with text/plain shares only the article's web URL. createChooser
                // makes the user pick the receiving app each time.
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Ninews");
                i.putExtra(android.content.Intent.EXTRA_TEXT, article.getWebUrl());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(i, "choose one"));
            }
        });

        // set image click listener
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, ExpandImageActivity.class);
                i.putExtra("title", article.getTitle());
                i.putExtra("url", article.getImagedUrl());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });

        //set open in browser button click listener
        holder.buOpenInBrowser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(context,R.anim.click));
                // Extras are passed under string keys, so whatever reads this intent must use
                // these same key names.
                Intent i = new Intent(context,WebBrowserActivity.class);
                i.putExtra("title",article.getTitle());
                i.putExtra("url",article.getWebUrl());
                i.putExtra("imageUrl",article.getImagedUrl());
                i.putExtra("author",article.getAuthor());
                i.putExtra("type",article.getType());
                i.putExtra("section",article.getSection());
                i.putExtra("dateAndTime", article.getDateAndTime());
                i.putExtra("id",article.getArticleId());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });

        // isSaved is one field for the whole adapter, so after this line it reflects only the row
        // bound last. It is used only to pick this row's icon.
        sqLiteOpenHelper = new NewsSQLiteOpenHelper(context);
        isSaved = sqLiteOpenHelper.isExist(article.getArticleId());

        if(!isSaved){
            holder.buSave.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        }else{
            holder.buSave.setImageResource(R.drawable.ic_favorite_white);
        }

        holder.buSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click reads the database again rather than trusting isSaved, which another
                // row's bind may have overwritten.
                isSaved = sqLiteOpenHelper.isExist(article.getArticleId());
                if(!isSaved){
                    // -1 means the insert failed. Only a different value turns the heart solid and
                    // sets isSaved.
                    long result = sqLiteOpenHelper.WriteData(article.getArticleId(),article.getWebUrl(),article.getDateAndTime(),article.getImagedUrl(),article.getType(),article.getSection(),article.getAuthor(),article.getTitle());
                    if(result !=-1) {
                        holder.buSave.setImageResource(R.drawable.ic_favorite_white);
                        isSaved = true;
                        Toast.makeText(context,"Article saved successfully",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context,"Failed to save article!",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    long result = sqLiteOpenHelper.removeArticle(article.getArticleId());
                    if( result != -1) {
                        holder.buSave.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                        isSaved = false;
                        Toast.makeText(context,"Article removed successfully",Toast.LENGTH_SHORT).show();
                        // Only the saved-articles screen builds this adapter with code 1 (it is
                        // not 0 here), so removing an article there reloads the list and the
                        // unsaved row disappears.
                        if(code ==1){
                            SavedFragment.refreshList(context);
                        }
                    }else{
                        Toast.makeText(context,"Failed to remove article!",Toast.LENGTH_SHORT).show();
                    }
                }
                view.startAnimation(AnimationUtils.loadAnimation(context,R.anim.click));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the list given to the constructor, and the adapter never changes
        // that list itself.
        return ArticleList.size();
    }


    /**
     * Holds the card's child views, found once when the holder is created, so onBindViewHolder can
     * fill them without searching the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textTitle;
        TextView textType;
        TextView textSection;
        TextView textAuthor;
        TextView textDate;
        TextView textTime;
        ImageView image;
        ImageView buShare;
        TextView buOpenInBrowser;
        ImageView buSave;

        public MyViewHolder(View view) {
            super(view);
            textTitle = (TextView) view.findViewById(R.id.card_view_image_title);
            textType = (TextView) view.findViewById(R.id.type);
            textSection = (TextView) view.findViewById(R.id.section);
            textAuthor = (TextView) view.findViewById(R.id.author);
            textDate = (TextView) view.findViewById(R.id.articledate);
            textTime = (TextView) view.findViewById(R.id.articletime);
            image = (ImageView) view.findViewById(R.id.card_view_image);
            buShare = (ImageView) view.findViewById(R.id.buShare);
            buOpenInBrowser = (TextView)view.findViewById(R.id.openInBrowserBu);
            buSave = (ImageView)view.findViewById(R.id.save_bu);
        }
    }



}
