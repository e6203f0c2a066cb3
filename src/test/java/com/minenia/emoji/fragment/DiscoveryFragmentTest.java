/*
 * Drives the discovery tab of MainActivity against a fixed data set with two lists. The new sets
 * are in recyclerView under refreshLayout, and the hot sets are in recyclerView2 under
 * refreshLayout2. Each list starts with 36 items. The tests cover the labels that swap the two
 * lists, paging and refreshing through SmartRefreshLayout, recovery after refused requests, and
 * the screens opened from the tab.
 */
package com.minenia.emoji.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minenia.emoji.AppTest;
import com.minenia.emoji.R;
import com.minenia.emoji.activity.CategoryListActivity;
import com.minenia.emoji.activity.MainActivity;
import com.minenia.emoji.activity.SearchActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;

public class DiscoveryFragmentTest extends AppTest {

    /**
     * Set by openTab. count and name read view, so every test must call openTab before anything
     * else.
     */
    private MainActivity activity;
    private View view;

    /** Opens the discovery tab of a new MainActivity and waits for both lists. */
    private void openTab() {
        activity = launch(MainActivity.class, new Intent());
        activity.findViewById(R.id.tab_discovery).performClick();
        // The first fragment is taken as the discovery one, and its view is read only once it is
        // visible.
        waitFor(() -> activity.getSupportFragmentManager().getFragments().get(0).isVisible());
        view = activity.getSupportFragmentManager().getFragments().get(0).getView();
        // 36 is a full first page here, and waiting for both lists means neither is still loading
        // when a test begins.
        waitFor(() -> count(R.id.recyclerView) == 36 && count(R.id.recyclerView2) == 36);
    }

    /**
     * Counts the adapter's items, not the laid-out children, so rows that are off screen are
     * counted too.
     */
    private int count(int id) {
        return ((RecyclerView) view.findViewById(id)).getAdapter().getItemCount();
    }

    private String name(int id, int position) {
        return ((TextView) row(view.findViewById(id), position).findViewById(R.id.categray_tv)).getText().toString();
    }

    /** New and hot sets, 3 to a row; the two tab labels switch between them. */
    @Test
    public void showsNewAndHotSets() {
        openTab();
        // home_llt is looked up on the activity, not the fragment, and must be hidden once the
        // discovery tab is chosen.
        assertFalse(activity.findViewById(R.id.home_llt).isShown());
        RecyclerView grid = view.findViewById(R.id.recyclerView);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("长颈鹿", name(R.id.recyclerView, 0));
        view.findViewById(R.id.discovery_hot_tv).performClick();
        // The lists are switched by visibility: the hot label shows llt_hot and hides rlt_new, and
        // the new label shows rlt_new again.
        assertTrue(view.findViewById(R.id.llt_hot).isShown());
        assertFalse(view.findViewById(R.id.rlt_new).isShown());
        assertEquals("袋鼠", name(R.id.recyclerView2, 0));
        view.findViewById(R.id.discovery_new_tv).performClick();
        assertTrue(view.findViewById(R.id.rlt_new).isShown());
    }

    /** Load more adds the next page, a short page stops it, and a refresh reloads page 1. */
    @Test
    public void pagesAndRefreshes() {
        openTab();
        SmartRefreshLayout refresh = view.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        // One load more takes the new list from 36 to 38, so page 2 holds only 2 sets. Waiting for
        // state None as well means the load has fully ended before the next call.
        waitFor(() -> count(R.id.recyclerView) == 38 && refresh.getState() == RefreshState.None);
        assertEquals("恐龙", name(R.id.recyclerView, 37));
        // After that 2-item page the layout must refuse a further load more, so this call returns
        // false.
        assertFalse(refresh.autoLoadMore());
        refresh.autoRefresh();
        waitFor(() -> count(R.id.recyclerView) == 36 && refresh.getState() == RefreshState.None);
        // A refresh brings the list back to the 36 items of page 1, and load more is accepted
        // again.
        assertTrue(refresh.autoLoadMore());
    }

    /** In both lists a refused refresh or load more stops its indicator, and the next load more asks for the same page again. */
    @Test
    public void refusedPagesStopAndAreAskedAgain() throws Exception {
        openTab();
        refuse();
        for (int id : new int[]{R.id.refreshLayout, R.id.refreshLayout2}) {
            SmartRefreshLayout r = view.findViewById(id);
            // Each call is made only once the layout is back in state None. The assertions then
            // require that a refused refresh or load more is still accepted and returns to None
            // rather than staying in progress.
            waitFor(() -> r.getState() == RefreshState.None);
            assertTrue(r.autoRefresh());
            waitFor(() -> r.getState() == RefreshState.None);
            assertTrue(r.autoLoadMore());
            waitFor(() -> r.getState() == RefreshState.None);
        }
        stopServer();
        startServer();
        ((SmartRefreshLayout) view.findViewById(R.id.refreshLayout)).autoLoadMore();
        ((SmartRefreshLayout) view.findViewById(R.id.refreshLayout2)).autoLoadMore();
        // Each list reaching 38 after one more load more shows the refused load did not advance
        // the page: page 2 is requested again and adds its 2 items.
        waitFor(() -> count(R.id.recyclerView) == 38 && count(R.id.recyclerView2) == 38);
    }

    /** The search icon opens SearchActivity; a tapped set opens its list with its name as title. */
    @Test
    public void opensSearchAndSets() {
        openTab();
        view.findViewById(R.id.search_iv).performClick();
        next(activity, SearchActivity.class);
        row(view.findViewById(R.id.recyclerView), 1).performClick();
        CategoryListActivity set = next(activity, CategoryListActivity.class);
        // Row 1 of the new list is the set with id 20. Its id goes over as the categray_id string
        // extra, and its name becomes the title of the list screen.
        assertEquals("20", set.getIntent().getStringExtra("categray_id"));
        assertEquals("鲸鱼", ((TextView) set.findViewById(R.id.top_title_tv)).getText().toString());
    }
}
