/*
 * Provides shared test helpers for the local content API server. start launches the server once
 * per JVM on a free port and points NewsApi's property at it, while stop points the property at a
 * port where nothing listens. idleUntil runs the main looper until a condition holds, because
 * network answers are posted there from background threads. The row helpers read text and the Save
 * icon's resource id, and run the save-then-remove round trip several tests share.
 */
package dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import contentapi.ContentApiServer;
import dorsalor.ahmed.google.waheed.app.ninews.android.com.ninewsapp.SQLITE.NewsSQLiteOpenHelper;

/** Points the app at the content API stand-in on this machine, and waits for its answers. */
final class TestApi {
    /**
     * Shared by all tests in the JVM and never shut down; later start calls reuse it.
     */
    private static HttpServer server;

    private TestApi() {
    }

    static synchronized void start() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port; the real one is read back from the server's
            // address.
            server = ContentApiServer.start(0, Paths.get(ContentApiServer.DEFAULT_DATA));
        }
        // Set on every call, even when the server already runs, so a start after stop restores the
        // base.
        System.setProperty("ninews.api.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Points the app at a port where nothing listens, as when the server is down. */
    static void stop() throws IOException {
        // The socket closes when the try ends, leaving a port that was just free with nothing
        // listening on it.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("ninews.api.base", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** Runs the main looper until the condition holds; answers arrive there from other threads. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 seconds. The condition is checked right after each idle,
        // so work already posted counts before any sleep.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        // A timeout fails the test instead of returning, so callers may rely on the condition
        // afterwards.
        fail("timed out");
    }

    /** Waits until the view's list shows rows, and gives it. */
    static RecyclerView rows(View view) throws Exception {
        final RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Waits for laid-out children, not just an adapter, because tests read rows with
        // getChildAt.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The picture a row's Save button shows. */
    static int saveIcon(View row) {
        // The drawable's shadow remembers the resource it was made from, so icons are compared by
        // resource id.
        return shadowOf(((ImageView) row.findViewById(R.id.save_bu)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the row's Save twice: the article is stored, then removed, each with its toast and icon. */
    static void savesThenRemoves(View row, String id) {
        NewsSQLiteOpenHelper database = new NewsSQLiteOpenHelper(row.getContext());
        row.findViewById(R.id.save_bu).performClick();
        assertEquals("Article saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_white, saveIcon(row));
        assertTrue(database.isExist(id));

        row.findViewById(R.id.save_bu).performClick();
        assertEquals("Article removed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_border_black_24dp, saveIcon(row));
        assertFalse(database.isExist(id));
    }
}
