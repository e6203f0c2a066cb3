/*
 * Tests MainActivity's home screen: a banner with three entries and a three-column grid of hot
 * sets loaded from the server, paged from 36 to 38. It also checks that banner and grid entries
 * open WebActivity and CategoryListActivity, and that the mine tab leads to the favourites and
 * back. title reads a row's category name, and count reads the adapter's item count.
 */
package com.minenia.emoji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minenia.emoji.AppTest;
import com.minenia.emoji.R;
import com.minenia.emoji.fragment.MineFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;

public class MainActivityTest extends AppTest {

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.categray_tv)).getText().toString();
    }

    private static int count(View recycler) {
        return ((RecyclerView) recycler).getAdapter().getItemCount();
    }

    /** Also the README's start command: prints what the home screen loaded and writes its screenshot. */
    @Test
    public void homeShowsBannerAndHotSets() throws Exception {
        MainActivity activity = launch(MainActivity.class, new Intent());
        Banner<?, ?> banner = activity.findViewById(R.id.banner);
        View grid = activity.findViewById(R.id.recyclerView);
        // Waits until the banner has an adapter and the grid has its first page of 36.
        waitFor(() -> banner.getAdapter() != null && count(grid) == 36);
        assertEquals(3, banner.getRealCount());
        assertEquals(3, ((GridLayoutManager) ((RecyclerView) grid).getLayoutManager()).getSpanCount());
        View first = row(grid, 0);
        assertEquals("袋鼠", title(first));
        // The screenshot waits for the first cover image, so it shows loaded art.
        waitFor(() -> ((ImageView) first.findViewById(R.id.cover_iv)).getDrawable() != null);
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, so target must already exist there.
        try (FileOutputStream out = new FileOutputStream("target/screenshot-main.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("banner entries: " + banner.getRealCount() + ", hot sets: " + count(grid)
                + ", first: " + title(first));

        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        // Load more adds the last 2 sets; after that no further page starts.
        waitFor(() -> count(grid) == 38 && refresh.getState() == RefreshState.None);
        assertFalse(refresh.autoLoadMore());
    }

    /** The banner's link entry opens WebActivity; a hot set opens its set. */
    @Test
    public void homeEntriesOpenTheirTarget() {
        MainActivity activity = launch(MainActivity.class, new Intent());
        Banner<?, ?> banner = activity.findViewById(R.id.banner);
        View grid = activity.findViewById(R.id.recyclerView);
        waitFor(() -> banner.getAdapter() != null && count(grid) > 0);
        // ViewPager2's first child is its internal RecyclerView; the row at the current item is
        // the visible banner page.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        row(pages, banner.getCurrentItem()).performClick();
        Intent web = next(activity, WebActivity.class).getIntent();
        assertEquals(activity.getString(R.string.server_url) + "files/about.html", web.getStringExtra("link_url"));

        row(grid, 0).performClick();
        CategoryListActivity set = next(activity, CategoryListActivity.class);
        // The first hot set passes its id and title to the set screen.
        assertEquals("33", set.getIntent().getStringExtra("categray_id"));
        assertEquals("袋鼠", set.getIntent().getStringExtra("categray"));
    }

    /** The mine tab opens the favourites, whose 'go to main' brings back the home tab. */
    @Test
    public void mineTabGoesToFavouritesAndBackHome() {
        // Built with a kept controller, so pause and resume can be driven; the return to the home
        // tab happens on resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.tab_mine).performClick();
        waitFor(() -> activity.findViewById(R.id.my_collect_tv) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.home_llt).getVisibility());
        activity.findViewById(R.id.my_collect_tv).performClick();
        MyCollectActivity collect = next(activity, MyCollectActivity.class);
        collect.findViewById(R.id.go_to_main_tv).performClick();
        assertTrue(collect.isFinishing());
        controller.pause().resume();
        waitFor(() -> activity.findViewById(R.id.home_llt).isShown());
        assertFalse(activity.findViewById(R.id.my_collect_tv).isShown());
        // The go-main flag is cleared once used, so the next resume stays where it is.
        assertFalse(MineFragment.isGoMain);
    }
}
