/*
 * Base class for Robolectric tests that drive the app against EmojiServer, started on the port
 * named in R.string.server_url, which is also where NetWorkHttp sends its requests. Helpers stop
 * that server or swap in one whose every answer has code 0. Others run the main looper until
 * background answers arrive, launch or follow activities, and read RecyclerView rows.
 */
package com.minenia.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import emojiserver.EmojiServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric against the server stand-in on the port that R.string.server_url
 * names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected static HttpServer server;

    @Before
    public void startServer() throws IOException {
        // server is static, so one instance serves every later test until stopServer or refuse
        // replaces it.
        if (server == null) {
            String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
            server = EmojiServer.start(Uri.parse(url).getPort());
        }
    }

    /** The next test, or startServer, starts the stand-in again. */
    public static void stopServer() {
        server.stop(0);
        server = null;
    }

    /** Puts a server in the stand-in's place that answers every request with code 0. */
    public static void refuse() throws IOException {
        // The port is read first, because stopServer sets server to null.
        int port = server.getAddress().getPort();
        stopServer();
        // Binding the same port keeps the app's URL working. A status of 200 makes NetWorkHttp
        // call onSuccess, with code 0 and null data.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"code\":0,\"msg\":\"busy\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** Runs the main looper, and lets background work go on, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Each round runs 20 ms of looper time, and the 10 ms sleep gives pool threads real time
        // to post. 1500 rounds take at least 15 s before the wait times out.
        for (int i = 0; i < 1500; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // visible attaches the window, so the views get laid out.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Launches the activity that from started last, checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // This also takes the intent off the shadow's queue, so the next call sees the one started
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    public static int count(Activity activity, int recyclerId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(recyclerId)).getAdapter();
        // Counts adapter items, not the rows laid out.
        return adapter.getItemCount();
    }

    /** The row at position, laid out. */
    public static View row(View recycler, int position) {
        RecyclerView view = (RecyclerView) recycler;
        // Scrolling makes the RecyclerView bind that row, and waitFor runs layout until its holder
        // exists.
        view.scrollToPosition(position);
        waitFor(() -> view.findViewHolderForAdapterPosition(position) != null);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    public static View child(View group, int index) {
        return ((ViewGroup) group).getChildAt(index);
    }
}
