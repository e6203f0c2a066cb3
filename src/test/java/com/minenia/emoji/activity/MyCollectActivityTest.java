/*
 * Tests the favourites screen. open stores collected emojis in the collect_list preferences under
 * collect_list_tag before launch, so the activity finds them at start. Tests cover the empty panel
 * with its way back to main, long-press deletion, and an id the server does not know.
 */
package com.minenia.emoji.activity;

import static com.minenia.emoji.activity.CategoryListActivityTest.detail;
import static org.junit.Assert.*;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.minenia.emoji.AppTest;
import com.minenia.emoji.R;
import com.minenia.emoji.customview.utils.ListDataSave;
import com.minenia.emoji.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MyCollectActivityTest extends AppTest {

    /** Opens the favourites after storing the emojis given as id and image name pairs. */
    private static MyCollectActivity open(String... emojis) {
        Application app = RuntimeEnvironment.getApplication();
        List<String> json = new ArrayList<>();
        // Arguments come in id and image pairs; an odd count would index past the end.
        for (int i = 0; i < emojis.length; i += 2) {
            // Single quotes and bare keys rely on a lenient JSON parser; List.toString then wraps
            // the entries in brackets as a JSON array.
            json.add("{id:'" + emojis[i] + "',emoji_text:'" + app.getString(R.string.server_url) + "files/" + emojis[i + 1] + ".png'}");
        }
        if (emojis.length > 0) {
            app.getSharedPreferences("collect_list", 0).edit().putString("collect_list_tag", json.toString()).commit();
        }
        return launch(MyCollectActivity.class, new Intent());
    }

    @Test
    public void emptyListOffersTheWayToMain() {
        MyCollectActivity m = open();
        assertEquals(View.VISIBLE, m.findViewById(R.id.empty_rlt).getVisibility());
        m.findViewById(R.id.go_to_main_tv).performClick();
        assertTrue(m.isFinishing() && MineFragment.isGoMain);
        // isGoMain is static, so it is reset here to keep it from leaking into later tests.
        MineFragment.isGoMain = false;
    }

    /** Long press shows the delete overlay; cancel hides it; delete removes the pressed (middle) emoji from grid and storage. */
    @Test
    public void deleteRemovesThePressedEmoji() {
        MyCollectActivity m = open("101", "square_blue", "102", "triangle_green", "103", "diamond_orange");
        View r = row(m.findViewById(R.id.recyclerView), 1), overlay = r.findViewById(R.id.delete_rlt);
        r.performLongClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        r.findViewById(R.id.cancel_tv).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        r.performLongClick();
        r.findViewById(R.id.delete_iv).performClick();
        // Ids read back from storage show 102 gone and the other two in their order.
        assertEquals("[101, 103]", new ListDataSave(m, "collect_list").getSaveDataList("collect_list_tag")
                .stream().map(b -> b.getId()).collect(Collectors.toList()).toString());
        assertEquals(2, count(m, R.id.recyclerView));
        // After deletion, row 1 is the former row 2, emoji 103, whose server name is 猫咪吃饭.
        assertEquals("猫咪吃饭", detail(m, 1));
    }

    /** An emoji the server does not know (code 0) opens no detail and takes the waiting dialog away. */
    @Test
    public void unknownEmojiOpensNoDetail() {
        MyCollectActivity m = open("999", "square_blue");
        row(m.findViewById(R.id.recyclerView), 0).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(() -> !wait.isShowing());
        // No dialog replaced the waiting one.
        assertSame(wait, ShadowDialog.getLatestDialog());
    }
}
