/*
 * Launches WebActivity with a link_url extra built from the server_url resource, then checks
 * through Robolectric's WebView shadow what was loaded, and that a click on the top back view
 * leaves the activity finishing.
 */
package com.minenia.emoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.minenia.emoji.AppTest;
import com.minenia.emoji.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebActivityTest extends AppTest {

    /** Shows the page at its link_url extra; back closes it. */
    @Test
    public void showsItsPage() {
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url) + "files/about.html";
        WebActivity activity = launch(WebActivity.class, new Intent().putExtra("link_url", url));
        WebView webView = activity.findViewById(R.id.web_view);
        // This passes only if the URL from the extra reaches loadUrl unchanged.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.top_back_tv).performClick();
        assertTrue(activity.isFinishing());
    }
}
