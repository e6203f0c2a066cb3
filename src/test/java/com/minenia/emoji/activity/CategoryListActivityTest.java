/*
 * Tests the category grid screen. open launches CategoryListActivity for a category id and title,
 * and settle waits for the grid to hold a given row count with the refresh layout idle. detail
 * taps a row and follows the waiting dialog through to EmojiEditDialog. settle, text and detail
 * are static, so the search and favourites tests reuse them on their own activities.
 */
package com.minenia.emoji.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minenia.emoji.AppTest;
import com.minenia.emoji.R;
import com.minenia.emoji.customview.bottomdialog.EmojiEditDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class CategoryListActivityTest extends AppTest {

    static CategoryListActivity open(String id, int rows) {
        CategoryListActivity a = launch(CategoryListActivity.class,
                new Intent().putExtra("categray_id", id).putExtra("categray", "猫咪"));
        settle(a, rows);
        return a;
    }

    static void settle(Activity a, int rows) {
        SmartRefreshLayout r = a.findViewById(R.id.refreshLayout);
        // Both conditions are needed: the count can reach its target while the layout is still
        // busy, and a refresh or load more started then may not run.
        waitFor(() -> count(a, R.id.recyclerView) == rows && r.getState() == RefreshState.None);
    }

    static String text(Object v) {
        return ((TextView) v).getText().toString();
    }

    /** Taps the grid's row: the waiting dialog shows, then gives way to the detail dialog, whose name is returned. */
    static String detail(Activity a, int position) {
        row(a.findViewById(R.id.recyclerView), position).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof EmojiEditDialog);
        assertFalse(wait.isShowing());
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.emoji_name_tv));
    }

    @Test
    public void showsSetInPagesOf36() {
        // Set 1 holds 40 emojis: the first page has 36, and load more adds 4.
        CategoryListActivity a = open("1", 36);
        SmartRefreshLayout r = a.findViewById(R.id.refreshLayout);
        assertEquals("猫咪", text(a.findViewById(R.id.top_title_tv)));
        assertEquals(3, ((GridLayoutManager) ((RecyclerView) a.findViewById(R.id.recyclerView)).getLayoutManager()).getSpanCount());
        assertTrue(r.autoLoadMore());
        settle(a, 40);
        // After the last page, load more no longer starts.
        assertFalse(r.autoLoadMore());
        // A refresh drops back to the first 36 and allows paging again.
        r.autoRefresh();
        settle(a, 36);
        assertTrue(r.autoLoadMore());
        settle(a, 40);
        a.findViewById(R.id.top_back_tv).performClick();
        assertTrue(a.isFinishing());
    }

    /** A refused refresh or load more stops its indicator, and the next load more asks for the same page again. */
    @Test
    public void refusedPagesStopAndAreAskedAgain() throws Exception {
        CategoryListActivity a = open("1", 36);
        SmartRefreshLayout r = a.findViewById(R.id.refreshLayout);
        // While requests are refused, refresh and load more each leave 36 rows.
        refuse();
        assertTrue(r.autoRefresh());
        settle(a, 36);
        assertTrue(r.autoLoadMore());
        settle(a, 36);
        stopServer();
        startServer();
        assertTrue(r.autoLoadMore());
        // After a restart the next load more brings 40, so the failed attempt did not advance the
        // page.
        settle(a, 40);
    }

    /** A tapped emoji's dialog collects it into a new MyCollectActivity's grid, once, and 加字 opens AddTextActivity on it. */
    @Test
    public void detailDialogCollectsAndOpensAddText() {
        // Set 2 holds three emojis; row 1 is the one named 狗狗吃饭.
        CategoryListActivity c = open("2", 3);
        assertEquals("狗狗吃饭", detail(c, 1));
        View collect = ShadowDialog.getLatestDialog().findViewById(R.id.collect_tv);
        collect.performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A second collect finds the emoji already stored and adds no duplicate.
        collect.performClick();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.add_text_tv).performClick();
        Intent i = shadowOf(c).getNextStartedActivity();
        assertEquals(AddTextActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(c.getString(R.string.server_url) + "files/diamond_orange.png", i.getStringExtra("emoji_uri"));
        assertEquals("狗狗吃饭", i.getStringExtra("emoji_name"));
        // The add-text intent carries the image URL, the name and the emoji's caption list.
        assertEquals(Arrays.asList("开心到飞起", "谢谢", "早上好"), i.getStringArrayListExtra("emoji_text_list"));
        // Launched after collecting, the favourites screen reads the stored list and shows exactly
        // one entry.
        MyCollectActivity m = launch(MyCollectActivity.class, new Intent());
        assertEquals(1, count(m, R.id.recyclerView));
        assertEquals("狗狗吃饭", detail(m, 0));
    }

    @Test
    public void failedDetailShowsToast() {
        CategoryListActivity a = open("2", 3);
        // With the server stopped, the detail fetch fails: a network toast, and the waiting dialog
        // is dismissed.
        stopServer();
        row(a.findViewById(R.id.recyclerView), 0).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wait.isShowing());
    }
}
