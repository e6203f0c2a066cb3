package com.minenia.emoji.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minenia.emoji.AppTest;
import com.minenia.emoji.R;
import com.youth.banner.Banner;

import org.junit.Test;

import java.io.FileOutputStream;

public class MainActivityTest extends AppTest {

    /** Also the README's start command: prints what the home screen loaded and writes its screenshot. */
    @Test
    public void homeShowsBannerAndHotSets() throws Exception {
        MainActivity activity = launch(MainActivity.class, new Intent());
        Banner<?, ?> banner = activity.findViewById(R.id.banner);
        waitFor(() -> banner.getAdapter() != null && count(activity, R.id.recyclerView) == 36);
        assertEquals(3, banner.getRealCount());
        View first = row(activity.findViewById(R.id.recyclerView), 0);
        assertEquals("袋鼠", ((TextView) first.findViewById(R.id.categray_tv)).getText().toString());
        waitFor(() -> ((ImageView) first.findViewById(R.id.cover_iv)).getDrawable() != null);
        View root = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot-main.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("banner entries: " + banner.getRealCount() + ", hot sets: " + count(activity, R.id.recyclerView));
    }
}
