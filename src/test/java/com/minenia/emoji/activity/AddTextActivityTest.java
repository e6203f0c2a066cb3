/*
 * Drives AddTextActivity on Robolectric through its editing screen and checks the results in view
 * state, pixels and generated files. Each test launches the screen with an emoji URL built from
 * the server_url string, waits for an OperateView with a selected TextObject, then taps tags,
 * tabs, colour bars and the canvas. Helpers share the field a, so start or open must run before
 * ov, sel, v or any gesture helper. Pixel checks go through near, and the generate tests read the
 * output from the cache directory and then walk the share chooser.
 */
package com.minenia.emoji.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.*;
import android.widget.*;

import androidx.core.content.FileProvider;

import com.google.android.material.tabs.TabLayout;
import com.minenia.emoji.AppTest;
import com.minenia.emoji.R;
import com.minenia.emoji.customview.bottomdialog.*;
import com.minenia.emoji.customview.utils.CustomGifDecoder;
import com.minenia.emoji.customview.utils.SpUtil;
import com.minenia.emoji.customview.watermark.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

public class AddTextActivityTest extends AppTest {

    /**
     * Expected pixel colours: the disc of the circle pictures, the caption after colour tag 6, and
     * its stroke after stroke tag 8.
     */
    private static final int RED = 0xFFE53935, GREEN = 0xFF34C759, BLUE = 0xFF1E40AF;
    private AddTextActivity a;

    @Before
    public void reset() throws Exception {
        // These offsets are static and outlive a test, so they are reset each time; the gif test
        // expects the caption at exactly (150, 100) from them.
        OperateConstants.diffX = 150;
        OperateConstants.diffY = 100;
        // sCache is FileProvider's static map of path strategies; clearing it lets each test build
        // its content URI against its own application, as the /cache/ path check in share expects.
        Field f = FileProvider.class.getDeclaredField("sCache");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    /**
     * Launches without waiting for the picture; the caption list has one real entry and one empty
     * one, which captionTagSetsText uses to reach the placeholder.
     */
    private void start(String file, String name) {
        String url = org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.server_url);
        a = launch(AddTextActivity.class, new Intent().putExtra("emoji_uri", url + "files/" + file)
                .putExtra("emoji_name", name)
                .putStringArrayListExtra("emoji_text_list", new ArrayList<>(Arrays.asList("配文一", ""))));
    }

    /**
     * Only tests that need the picture loaded call open; start alone serves the cases where it
     * never loads.
     */
    private void open(String file, String name) {
        start(file, name);
        waitFor(() -> ov() != null && sel() != null);
    }

    private OperateView ov() {
        return a.getOperateView();
    }

    private TextObject sel() {
        return ov().getSelectedTO();
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private static void touch(View view, int action, float x, float y) {
        // Event and down times are zero; dispatching straight to the view runs its touch handling
        // without a real window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void drag(float x, float y) {
        // The press lands on the selected text's own anchor so the hit test picks it;
        // dragMovesText shows the anchor then ends at exactly (x, y).
        touch(ov(), MotionEvent.ACTION_DOWN, sel().getX(), sel().getY());
        touch(ov(), MotionEvent.ACTION_MOVE, x, y);
        touch(ov(), MotionEvent.ACTION_UP, x, y);
    }

    private void tag(int flow, int i) {
        child(v(flow), i).performClick();
    }

    private void tab(int i) {
        ((TabLayout) v(R.id.tablayout)).getTabAt(i).select();
    }

    private static Bitmap shot(View view) {
        // Uses the view's laid-out size; an unlaid view has width zero and createBitmap would
        // throw.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /**
     * Counts pixels in the square of side 2d+1 around (x, y), clipped to the bitmap, whose largest
     * difference from c over the blue, green and red bytes (shifts 0, 8, 16; alpha ignored) is at
     * most tol. Example: d = 8 away from the edges scans 17 x 17 = 289 pixels; d = 0 tests one
     * pixel and returns 0 or 1.
     */
    private static int near(Bitmap b, int x, int y, int d, int c, int tol) {
        int n = 0;
        for (int i = Math.max(0, x - d); i <= Math.min(b.getWidth() - 1, x + d); i++) {
            for (int j = Math.max(0, y - d); j <= Math.min(b.getHeight() - 1, y + d); j++) {
                int p = b.getPixel(i, j), m = 0;
                for (int k = 0; k < 24; k += 8) {
                    m = Math.max(m, Math.abs((p >> k & 255) - (c >> k & 255)));
                }
                n += m <= tol ? 1 : 0;
            }
        }
        return n;
    }

    private static void noWaitingDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
    }

    private File result(String ext) {
        // Takes the first cache file with that extension; listFiles gives no order, so this
        // expects generate to have left one such file.
        return a.getCacheDir().listFiles((dir, n) -> n.endsWith(ext))[0];
    }

    /**
     * Checks the share path: a chooser wrapping ACTION_SEND with the given type and a content URI
     * naming the generated file under /cache/.
     */
    private void share(File f, String mime) {
        noWaitingDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_tv).performClick();
        Intent c = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent send = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(mime, send.getType());
        Uri u = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", u.getScheme());
        assertEquals("/cache/" + f.getName(), u.getPath());
        // A second started activity would mean the share button fired more than one intent.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void stillPictureShowsInSquareWithName() {
        open("circle_red.png", "圆");
        // The canvas is square at 220 pixels, and a non-empty name becomes the caption.
        assertEquals("220x220 圆", ov().getWidth() + "x" + ov().getHeight() + " " + sel().getText());
        Bitmap b = shot(ov());
        // Black caption pixels at the default offsets, and the red disc left of centre.
        assertTrue(near(b, 150, 100, 8, Color.BLACK, 40) > 10);
        assertTrue(near(b, 80, 110, 10, RED, 40) > 400);
    }

    @Test
    public void gifShowsInGifIvWithPlaceholderText() {
        open("bounce_circle.gif", "");
        // An empty name falls back to the placeholder caption.
        assertEquals("单击修改文字", sel().getText());
        assertEquals("150.0,100.0", sel().getX() + "," + sel().getY());
        waitFor(() -> ((ImageView) v(R.id.gif_iv)).getDrawable() != null);
    }

    @Test
    public void tabsShowTheirPanels() {
        open("circle_red.png", "圆");
        int[] panels = {R.id.rlt_color, R.id.rlt_ttf, R.id.rlt_stroke, R.id.rlt_text};
        // Ending back on tab 0 checks the first panel returns after the others have replaced it.
        for (int i : new int[]{0, 1, 2, 3, 0}) {
            tab(i);
            for (int p = 0; p < 4; p++) {
                assertEquals(i + "/" + p, p == i ? View.VISIBLE : View.GONE, v(panels[p]).getVisibility());
            }
        }
    }

    @Test
    public void colourTagsBarsAndSeekBarStyleText() {
        open("circle_red.png", "圆");
        tag(R.id.flowlayout_color, 7);
        // Tag 7 of the colour flow applies its fixed colour to the selected text.
        assertEquals(0xFF5AC8FA, ov().getSelectColor());
        View bar = v(R.id.colorBar), value = v(R.id.colorValueBar);
        // r is half the bar height and track the width between the rounded ends; the same r and
        // track are reused for the value and stroke bars, which are taken to be the same size.
        float r = bar.getHeight() / 2f, track = bar.getWidth() - 2 * r;
        // Halfway along the hue track gives cyan 0xFF00FFFF; a quarter along the value bar then
        // turns that cyan into 0xFF008080.
        touch(bar, MotionEvent.ACTION_DOWN, r + track / 2, r);
        assertEquals(0xFF00FFFF, ov().getSelectColor());
        touch(value, MotionEvent.ACTION_DOWN, r + track / 4, r);
        assertEquals(0xFF008080, ov().getSelectColor());
        tab(2);
        // The stroke bar only gets a width once tab 2 shows its panel; touching it earlier would
        // hit a zero-width view.
        waitFor(() -> v(R.id.colorBar_stroke).getWidth() > 0);
        tag(R.id.flowlayout_color_stroke, 2);
        assertEquals(0xFFFF3B30, ov().getColorStroke());
        // A third of the hue track gives green, and three quarters along the stroke value bar
        // lightens it to 0xFF80FF80.
        touch(v(R.id.colorBar_stroke), MotionEvent.ACTION_DOWN, r + track / 3, r);
        assertEquals(0xFF00FF00, ov().getColorStroke());
        touch(v(R.id.colorValueBar_stroke), MotionEvent.ACTION_DOWN, r + track * 3 / 4, r);
        assertEquals(0xFF80FF80, ov().getColorStroke());
        ((SeekBar) v(R.id.stroke_seekBar)).setProgress(6);
        // Seek bar progress maps one to one onto the stroke width.
        assertEquals(6, ov().getTextStrokeWith());
    }

    @Test
    public void captionTagSetsText() {
        open("circle_red.png", "圆");
        tag(R.id.flowlayout_text, 0);
        assertEquals("配文一", sel().getText());
        // The empty caption entry restores the placeholder instead of leaving blank text.
        tag(R.id.flowlayout_text, 1);
        assertEquals("单击修改文字", sel().getText());
    }

    private EditText tapText() {
        // A down and up at the same point with no move counts as a tap on the text, which opens
        // TextEditDialog.
        touch(ov(), MotionEvent.ACTION_DOWN, sel().getX(), sel().getY());
        touch(ov(), MotionEvent.ACTION_UP, sel().getX(), sel().getY());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof TextEditDialog && d.isShowing());
        return d.findViewById(R.id.editText);
    }

    @Test
    public void tapOpensEditSheet() {
        open("circle_red.png", "圆");
        EditText e = tapText();
        // The sheet starts with the current caption.
        assertEquals("圆", e.getText().toString());
        e.setText("你好");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        assertEquals("你好", sel().getText());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        e = tapText();
        ShadowDialog.getLatestDialog().findViewById(R.id.clear_input_iv).performClick();
        assertEquals("", e.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv).performClick();
        // Confirming an empty field gives a different placeholder from the one used at launch.
        assertEquals("点击输入文字", sel().getText());
    }

    private ViewGroup fonts(String name) {
        open("circle_red.png", name);
        ViewGroup flow = v(R.id.flowlayout);
        // Three rows: the built-in font plus the two the server lists.
        waitFor(() -> flow.getChildCount() == 3);
        return flow;
    }

    @Test
    public void fontListComesFromServerWithBuiltInFirst() {
        ViewGroup flow = fonts("圆");
        assertTrue(child(flow, 0).isSelected());
        assertEquals(View.GONE, child(flow, 0).findViewById(R.id.download_iv).getVisibility());
        for (int i = 1; i < 3; i++) {
            assertFalse(child(flow, i).isSelected());
            assertEquals(View.VISIBLE, child(flow, i).findViewById(R.id.download_iv).getVisibility());
        }
    }

    @Test
    public void fontDownloadsThenAppliesFromDisk() {
        // Row 1 of a screen whose caption is Ag: the first click downloads to /emoji/serif.ttf on
        // external storage, the second applies it.
        View font = child(fonts("Ag"), 1);
        String path = Environment.getExternalStorageDirectory() + "/emoji/serif.ttf";
        Bitmap before = shot(ov());
        font.performClick();
        ProgressBar bar = font.findViewById(R.id.progress_horizontal_emoji_ttf_download);
        // The progress bar hides once the download finishes, after reaching 100.
        waitFor(() -> bar.getVisibility() == View.GONE);
        assertEquals(100, bar.getProgress());
        assertNotEquals(View.VISIBLE, font.findViewById(R.id.download_iv).getVisibility());
        assertTrue(new File(path).isFile());
        font.performClick();
        // The chosen font's path persists under selectTtfFile, and the caption redraws unlike the
        // shot taken before.
        assertEquals(path, SpUtil.getString(a, "selectTtfFile"));
        assertFalse(before.sameAs(shot(ov())));
    }

    @Test
    public void dragMovesText() {
        open("circle_red.png", "圆");
        drag(100, 160);
        assertEquals("100.0,160.0", sel().getX() + "," + sel().getY());
        Bitmap b = shot(ov());
        assertTrue(near(b, 100, 160, 8, Color.BLACK, 40) > 10);
        // No black remains within 12 pixels of the old spot, so the text moved rather than being
        // copied.
        assertEquals(0, near(b, 150, 100, 12, Color.BLACK, 40));
    }

    @Test
    public void backClosesScreen() {
        open("circle_red.png", "圆");
        v(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    /** With the ad stand-in serving no ad: picture and text as styled and placed, without marks. */
    @Test
    public void generateSharesStillAsEdited() throws Exception {
        open("circle_red.png", "圆");
        // Green caption, blue stroke of width 8, moved to (60, 170) before generating.
        tag(R.id.flowlayout_color, 6);
        tag(R.id.flowlayout_color_stroke, 8);
        ((SeekBar) v(R.id.stroke_seekBar)).setProgress(8);
        drag(60, 170);
        v(R.id.generate_tv).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ShareDialog && d.isShowing());
        File f = result(".png");
        byte[] png = Files.readAllBytes(f.toPath());
        Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(220, b.getWidth());
        assertTrue(near(b, 80, 110, 10, RED, 40) > 400);
        // Green lies within 8 pixels of the anchor; blue needs 16, as the stroke rings the glyphs.
        assertTrue(near(b, 60, 170, 8, GREEN, 30) > 10);
        assertTrue(near(b, 60, 170, 16, BLUE, 30) > 10);
        assertEquals(0, near(b, 60, 170, 40, 0xFFFF4081, 30));
        // The dialog previews the same bitmap that was written to disk.
        assertTrue(((BitmapDrawable) ((ImageView) d.findViewById(R.id.result_iv)).getDrawable()).getBitmap().sameAs(b));
        share(f, "image/png");
    }

    /** Pixels above the caption that differ between two frames. */
    private static int differ(Bitmap x, Bitmap y) {
        int n = 0;
        for (int i = 0; i < x.getWidth(); i++) {
            for (int j = 0; j < 140; j++) {
                n += near(x, i, j, 0, y.getPixel(i, j), 40) == 0 ? 1 : 0;
            }
        }
        return n;
    }

    /** Every frame carries the caption in the chosen colour where it stood on screen, in the original's order. */
    @Test
    public void generateGifKeepsFramesAndText() throws Exception {
        String original = "stubs/server/files/bounce_circle.gif";
        CustomGifDecoder source = new CustomGifDecoder();
        // read returns 0 on success; the first frame must match the platform decoder before the
        // decoder is trusted on the output.
        assertEquals(0, source.read(new FileInputStream(original)));
        CustomGifDecoder.GifFrame[] originals = source.getFrames();
        assertEquals(0, differ(originals[0].image, BitmapFactory.decodeStream(new FileInputStream(original))));
        open("bounce_circle.gif", "字");
        tag(R.id.flowlayout_text, 0);
        tag(R.id.flowlayout_color, 6);
        drag(60, 170);
        v(R.id.generate_tv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        File f = result(".gif");
        CustomGifDecoder gif = new CustomGifDecoder();
        assertEquals(0, gif.read(new FileInputStream(f)));
        CustomGifDecoder.GifFrame[] frames = gif.getFrames();
        // The bouncing GIF has four frames, and the output keeps all of them.
        assertEquals(4, frames.length);
        for (int i = 0; i < frames.length; i++) {
            // Samples x = 36, 60 and 84 along row 170, so the caption must span its anchor in
            // every frame.
            for (int x = 36; x <= 84; x += 24) {
                assertTrue(near(frames[i].image, x, 170, 8, GREEN, 40) > 5);
            }
            // Under 50 pixels above the caption may change, allowing for GIF colour rounding.
            assertTrue(i + "", differ(frames[i].image, originals[i].image) < 50);
            assertEquals(originals[i].delay, frames[i].delay);
        }
        share(f, "image/gif");
    }

    /** Before the picture loads there is no text: the slider, tags, colour bars and fonts leave it so. */
    @Test
    public void stylingBeforePictureLoadsIsIgnored() {
        // missing.png never loads, so no OperateView or text ever exists, yet the font list still
        // arrives.
        start("missing.png", "圆");
        ViewGroup flow = v(R.id.flowlayout);
        waitFor(() -> flow.getChildCount() == 3);
        ((SeekBar) v(R.id.stroke_seekBar)).setProgress(6);
        tag(R.id.flowlayout_text, 0);
        tag(R.id.flowlayout_color, 1);
        tag(R.id.flowlayout_color_stroke, 1);
        touch(v(R.id.colorBar), MotionEvent.ACTION_DOWN, v(R.id.colorBar).getWidth() / 2f, v(R.id.colorBar).getHeight() / 2f);
        tag(R.id.flowlayout, 0);
        ProgressBar bar = child(flow, 1).findViewById(R.id.progress_horizontal_emoji_ttf_download);
        tag(R.id.flowlayout, 1);
        // Waiting for the download bar to hide lets the font download end before checking that
        // nothing was created.
        waitFor(() -> bar.getVisibility() == View.GONE);
        assertNull(ov());
    }

    /** With no picture to edit, data that is not a GIF (a PNG behind a .gif URL: read gives 1), or a GIF that fails to download, the waiting dialog goes. */
    @Test
    public void waitingDialogGoesWithNothingToEditOrNotGif() {
        start("missing.png", "圆");
        // newEmoji is the generate handler, called directly with no view.
        a.newEmoji(null);
        assertNull(ov());
        noWaitingDialog();
        // open waits for the editor, so generating reaches the GIF branch.
        open("circle_red.png?.gif", "圆");
        a.newEmoji(null);
        waitFor(() -> "不是gif".equals(ShadowToast.getTextOfLatestToast()));
        noWaitingDialog();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // With the server stopped, the GIF fetch fails.
        stopServer();
        a.newEmoji(null);
        waitFor(() -> "读取失败".equals(ShadowToast.getTextOfLatestToast()));
        noWaitingDialog();
    }
}
