/*
 * Names the one table and its eight text columns for saved articles, so that the open helper's
 * create statement, inserts, lookups and deletes all use the same strings.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp.SQLITE;

import android.provider.BaseColumns;

/**
 * sql lite contract class to regulate the design of the database
 */
public final class NewsContract {
    /**
     * Implementing BaseColumns also brings in the _ID and _COUNT names, but the helper's table
     * identifies articles by the separate article_id column.
     */
    public static final class NewsEntry implements BaseColumns{
        public final static String TABLE_NAME = "SavedArticles";
        public final static String ID = "article_id";
        public final static String ARTICLE_TITLE = "article_title";
        public final static String ARTICLE_IMAGE_URL = "article_image_url";
        public final static String ARTICLE_URL = "article_url";
        public final static String ARTICLE_AUTHOR = "article_author";
        public final static String ARTICLE_SECTION = "article_section";
        public final static String ARTICLE_TYPE = "article_type";
        public final static String ARTICLE_DATE_AND_TIME = "article_date_and_time";

    }
}
