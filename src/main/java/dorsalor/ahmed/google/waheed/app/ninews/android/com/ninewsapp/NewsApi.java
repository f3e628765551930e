/*
 * Reads the property on every call rather than keeping it, so setting ninews.api.base between
 * requests redirects the very next one.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

/**
 * The news content API's base address, read in this one place. Every request URL starts from it.
 * The system property ninews.api.base points the app at another server, such as the stand-in in
 * stubs/ on this machine.
 */
public final class NewsApi {

    private NewsApi() {
    }

    public static String baseUrl() {
        return System.getProperty("ninews.api.base", "https://content.guardianapis.com");
    }
}
