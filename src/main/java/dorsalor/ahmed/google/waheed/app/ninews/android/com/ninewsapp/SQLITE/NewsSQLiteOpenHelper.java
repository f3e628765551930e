/*
 * Keeps saved news articles in one local SQLite table of eight text columns. It offers three
 * operations on that table: insert a row, test whether an article id is stored, and delete rows by
 * id. The schema comes from NewsContract, and the framework runs the create statement the first
 * time the database is opened.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp.SQLITE;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Sql lite helper class to write new data to the database, remove, and also to to read if an article already saved in the appliacation database
 */
public class NewsSQLiteOpenHelper extends SQLiteOpenHelper {
    private final static String DATABASE_NAME = "savednews.db";
    private final static int DATABASE_VERSION = 1;
    /**
     * Every column is NOT NULL and none is a key, so more than one row may hold the same
     * article_id.
     */
    private final static String DATABASE_TABLE_QUERY = "CREATE TABLE " + NewsContract.NewsEntry.TABLE_NAME + " (" +
            NewsContract.NewsEntry.ID + " TEXT NOT NULL," +
            NewsContract.NewsEntry.ARTICLE_TITLE + " TEXT NOT NULL," +
            NewsContract.NewsEntry.ARTICLE_IMAGE_URL + " TEXT NOT NULL," +
            NewsContract.NewsEntry.ARTICLE_URL + " TEXT NOT NULL," +
            NewsContract.NewsEntry.ARTICLE_AUTHOR + " TEXT NOT NULL," +
            NewsContract.NewsEntry.ARTICLE_SECTION + " TEXT NOT NULL," +
            NewsContract.NewsEntry.ARTICLE_TYPE + " TEXT NOT NULL," +
            NewsContract.NewsEntry.ARTICLE_DATE_AND_TIME + " TEXT NOT NULL );";


    public NewsSQLiteOpenHelper(Context context) {
        // Passing null uses the default cursor factory, and the version must rise for onUpgrade to
        // be called.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL(DATABASE_TABLE_QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the new row id, or -1 from insert when it fails, for example when any argument is
     * null and breaks a NOT NULL column.
     */
    public long WriteData(String id, String url, String date, String imageUrl, String articelType, String articelSection,
                          String author, String articelTitle) {
        // Unlike isExist and removeArticle, this method leaves the database open.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(NewsContract.NewsEntry.ID,id);
        contentValues.put(NewsContract.NewsEntry.ARTICLE_TITLE,articelTitle);
        contentValues.put(NewsContract.NewsEntry.ARTICLE_IMAGE_URL,imageUrl);
        contentValues.put(NewsContract.NewsEntry.ARTICLE_URL,url);
        contentValues.put(NewsContract.NewsEntry.ARTICLE_AUTHOR,author);
        contentValues.put(NewsContract.NewsEntry.ARTICLE_SECTION,articelSection);
        contentValues.put(NewsContract.NewsEntry.ARTICLE_TYPE,articelType);
        contentValues.put(NewsContract.NewsEntry.ARTICLE_DATE_AND_TIME,date);
        return db.insert(NewsContract.NewsEntry.TABLE_NAME, null, contentValues);
    }
    public boolean isExist(String id){
        SQLiteDatabase db = this.getReadableDatabase();
        String command = "SELECT * FROM "+ NewsContract.NewsEntry.TABLE_NAME + " WHERE " +
                NewsContract.NewsEntry.ID + " = ?";
        // the id is bound as an argument; a null id is matched as the text "null"
        Cursor cursor = db.rawQuery(command,new String[]{String.valueOf(id)});
        // Any matching row counts, so duplicate rows still give true.
        boolean exist = (cursor.getCount()>0);
        cursor.close();
        db.close();
        return exist;
    }

    public long removeArticle(String id) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Deletes every row with that id and returns how many were removed; 0 means nothing was
        // saved under it.
        long numberOfEffectedRows = database.delete(NewsContract.NewsEntry.TABLE_NAME, NewsContract.NewsEntry.ID + " = ?", new String[]{String.valueOf(id)});
        database.close();
        return numberOfEffectedRows;
    }
}
