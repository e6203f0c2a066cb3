/*
 * Tests SearchActivity. search sets the field and fires the keyboard's search action; results are
 * checked with settle and detail from the category tests, and history reads the history rows'
 * texts in order. Covers tag search, paging, detail, failure, and the eight-entry keyword history.
 */
package com.minenia.emoji.activity;

import static com.minenia.emoji.activity.CategoryListActivityTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minenia.emoji.AppTest;
import com.minenia.emoji.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SearchActivityTest extends AppTest {

    private SearchActivity s;

    private EditText search(String text) {
        EditText e = s.findViewById(R.id.editText);
        e.setText(text);
        // IME_ACTION_SEARCH goes to the editor action listener, as the keyboard's search key
        // would.
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return e;
    }

    private void assertEmptyPanel() {
        // The empty result panel shows alongside the history, with the results hidden.
        waitFor(() -> s.findViewById(R.id.empty_rlt).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, s.findViewById(R.id.search_history_llt).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.search_refresh_layout_llt).getVisibility());
    }

    private String history() {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < count(s, R.id.search_history_rv); i++) {
            l.add(text(row(s.findViewById(R.id.search_history_rv), i).findViewById(R.id.history_tv)));
        }
        return l.toString();
    }

    /** A keyword tag searches; results come 3 to a row, 36 a page; a tapped result opens its detail; a failure shows the empty panel. */
    @Test
    public void tagSearchesAndResultsPage() {
        s = launch(SearchActivity.class, new Intent());
        View tags = s.findViewById(R.id.flowlayout);
        // The server lists 8 keyword tags; tag 0 is 猫 and fills the field.
        waitFor(() -> ((android.view.ViewGroup) tags).getChildCount() == 8);
        assertEquals("熊猫", text(child(tags, 1)));
        child(tags, 0).performClick();
        assertEquals("猫", text(s.findViewById(R.id.editText)));
        // 猫 matches 45 emojis: 36 on the first page, 9 from load more, then no further page.
        settle(s, 36);
        assertEquals(View.VISIBLE, s.findViewById(R.id.search_refresh_layout_llt).getVisibility());
        assertEquals(3, ((GridLayoutManager) ((RecyclerView) s.findViewById(R.id.recyclerView)).getLayoutManager()).getSpanCount());
        SmartRefreshLayout r = s.findViewById(R.id.refreshLayout);
        assertTrue(r.autoLoadMore());
        settle(s, 45);
        assertFalse(r.autoLoadMore());
        // A new search starts from the first page again.
        search("猫");
        settle(s, 36);
        assertTrue(r.autoLoadMore());
        settle(s, 45);
        assertEquals("猫咪生气", detail(s, 0));
        stopServer();
        // With the server down, the search fails to the empty panel.
        search("熊猫");
        assertEmptyPanel();
    }

    /** Typed searches keep the last 8 distinct keywords, newest first; a history row searches again; clear empties it. */
    @Test
    public void historyKeepsLast8Keywords() {
        s = launch(SearchActivity.class, new Intent());
        // An empty keyword only shows a toast.
        search("");
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        search("飞机");
        assertEmptyPanel();
        // Searches 9 distinct keywords with 飞机: the repeated a moves to the front instead of
        // doubling, and 飞机, the oldest, drops out.
        for (String k : "a b c d e f g a h".split(" ")) {
            search(k);
        }
        assertEquals("[h, a, g, f, e, d, c, b]", history());
        s.findViewById(R.id.clear_input_iv).performClick();
        assertEquals("", text(s.findViewById(R.id.editText)));
        // Row 3 is f: tapping it searches f again and moves it to the front, the rest keeping
        // their order.
        row(s.findViewById(R.id.search_history_rv), 3).performClick();
        assertEquals("f", text(s.findViewById(R.id.editText)));
        assertEquals("[f, h, a, g, e, d, c, b]", history());
        // clear and cancel are the click handlers, called directly with no view.
        s.clear(null);
        assertEquals(0, count(s, R.id.search_history_rv));
        s.cancel(null);
        assertTrue(s.isFinishing());
    }
}
