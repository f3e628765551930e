/*
 * An immutable record of one news article, holding eight text fields that are set once in the
 * constructor and exposed only through getters. The feed parser builds it, and the list adapters
 * read it to fill rows, open the browser screen and save the article.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

public class Article{
     private String title;
     private String imagedUrl;
     private String author;
     private String type;
     private String section;
     private String webUrl;
     private String dateAndTime;
     private String articleId;

    /**
     * All eight parameters are Strings, so arguments passed in the wrong order still compile and
     * land in the wrong field. Callers must keep exactly this order: title, image URL, author,
     * type, section, web URL, date-time, id.
     */
    public Article(String title, String imagedUrl, String author, String type, String section, String webUrl, String dateAndTime, String articleId) {
        this.title = title;
        this.imagedUrl = imagedUrl;
        this.author = author;
        this.type = type;
        this.section = section;
        this.webUrl = webUrl;
        this.dateAndTime = dateAndTime;
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getImagedUrl() {
        return imagedUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getType() {
        return type;
    }

    public String getSection() {
        return section;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getDateAndTime() {
        return dateAndTime;
    }

    public String getArticleId() {
        return articleId;
    }

}
