/*
 * Lets the user place editable text over a still picture or an animated GIF and export the result
 * for sharing. onCreate reads the image URI, the first caption and the preset captions from the
 * intent, then wires the tab panels, colour bars, stroke slider and font list. A timer polls until
 * content_layout has a width; then fillContent loads the image as a 220dp square, builds the
 * OperateView and adds the first TextObject. Every style control changes the view's selected
 * TextObject, commits it and invalidates the view. newEmoji exports either one snapshot bitmap or,
 * through generateGif, each decoded GIF frame re-rendered with the same text and re-encoded.
 * Static flags in OperateConstants (isGifEdit, isGifSaving, diffX, diffY, newscale) carry state
 * between this activity and OperateView.
 */
package com.minenia.emoji.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dlc.commonlibrary.http.exception.ErrorMsgException;
import cn.dlc.commonlibrary.http.protocol.HttpProtocol;
import cn.dlc.commonlibrary.utils.SystemUtil;
import cn.dlc.commonlibrary.utils.ToastUtil;
import cn.dlc.commonlibrary.utils.glide.GlideUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.android.material.tabs.TabLayout;
import com.minenia.emoji.R;
import com.minenia.emoji.base.BaseActivity;
import com.minenia.emoji.base.Constants;
import com.minenia.emoji.customview.bottomdialog.ShareDialog;
import com.minenia.emoji.customview.bottomdialog.TextEditDialog;
import com.minenia.emoji.customview.colorbar.ColorBar;
import com.minenia.emoji.customview.colorbar.ColorValueBar;
import com.minenia.emoji.customview.colorbar.OnColorChangedListener;
import com.minenia.emoji.customview.imageview.NiceImageView;
import com.minenia.emoji.customview.imageview.Utils;
import com.minenia.emoji.customview.utils.CustomGifDecoder;
import com.minenia.emoji.customview.utils.DownloadUtil;
import com.minenia.emoji.customview.utils.ImageSaveUtil;
import com.minenia.emoji.customview.utils.SpUtil;
import com.minenia.emoji.customview.utils.gif.GIFEncoder;
import com.minenia.emoji.customview.watermark.OperateConstants;
import com.minenia.emoji.customview.watermark.OperateUtils;
import com.minenia.emoji.customview.watermark.OperateView;
import com.minenia.emoji.customview.watermark.TextObject;
import com.minenia.emoji.network.NetWorkHttp;
import com.minenia.emoji.network.bean.EmojiTtfBean;
import com.minenia.emoji.toutiaoad.TTAdManagerHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AddTextActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Hosts the OperateView added in fillContent. Its width becoming non-zero is the signal that
     * layout has finished and the image can be sized.
     */
    private LinearLayout content_layout;
    private ImageView gif_iv;
    private String camera_path = "/storage/emulated/0/PictureTest/saveTemp.jpg";//原图地址
    private String mPath = null;//保存图片地址
    /**
     * Null until the image has loaded in fillContent. Every handler checks for null before using
     * it, and newEmoji returns early when it is null.
     */
    private OperateView operateView;
    private Button add, color, family, moren, faceby, facebygf;
    /**
     * Typeface name handed to new TextObjects. It is null for the default face and set by the
     * moren, faceby and facebygf buttons. It is read only when a text object is created, so
     * changing it does not restyle text that already exists.
     */
    private String typeface;
    OperateUtils operateUtils;


    /**
     * Tab labels. The tab listener picks a panel by comparing against these exact strings, so a
     * renamed label must also be renamed in those comparisons.
     */
    private String[] titles = new String[]{"字色", "字体", "描边", "配文"};
    private TabLayout tablayout;

    /**
     * generateGif declares a local OperateView with the same name, so it calls this getter to
     * reach the editing view and copy its colours and stroke width.
     */
    public OperateView getOperateView() {
        return operateView;
    }

    public void setOperateView(OperateView operateView) {
        this.operateView = operateView;
    }

    /**
     * flowlayout lists the fonts, flowlayout_text the preset captions, and the two colour layouts
     * the fill and stroke palettes.
     */
    private TagFlowLayout flowlayout, flowlayout_text, flowlayout_color, flowlayout_color_stroke;
    /**
     * Font list from the server, with a synthetic entry whose id is "-1" inserted at index 0 for
     * the built-in font. The font tag click looks up data by tag position, so the tags and this
     * list must stay in the same order.
     */
    private ArrayList<EmojiTtfBean.DataBean> data;

    private String emoji_name;
    private String emoji_uri;
    private ArrayList<String> emoji_text_list;
    /**
     * Downloaded fonts are stored as destFileDir + ttf_name + ".ttf". Whether that file exists
     * decides if a font counts as downloaded.
     */
    private String destFileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/emoji/";
    /**
     * Colour resource IDs shared by the fill and stroke palettes. A tag's position indexes this
     * array, and each tag shows the resource itself as its swatch.
     */
    private Integer[] emoji_color_list = new Integer[]{R.color.text_black, R.color.text_white,
            R.color.text_red, R.color.text_orange, R.color.text_yellow, R.color.text_bigred,
            R.color.text_green, R.color.text_blue, R.color.text_bigblue};
    private LinearLayout face_linear;
    private SeekBar stroke_seekBar;
    private RelativeLayout rlt_color, rlt_ttf, rlt_stroke, rlt_text;
    private ProgressDialog progressDialog;
    private boolean isFirst = true;
    /**
     * Created during activity construction, so it is bound to the main looper and may touch views.
     * Each what=1 tick checks the layout width; the first non-zero width stops the timer and
     * starts fillContent, so the image is sized only after layout.
     */
    final Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (content_layout.getWidth() != 0) {
                    Log.i("LinearLayoutW", content_layout.getWidth() + "");
                    Log.i("LinearLayoutH", content_layout.getHeight() + "");
                    timer.cancel();
                    fillContent();
                }

            }
        }
    };
    /**
     * The TimerTask runs on the timer's own thread, which must not touch views, so it only posts a
     * message to myHandler.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 1;
            myHandler.sendMessage(message);
        }
    };
    private int selectPosition = 0;
    private boolean isCanClickGen = false;
    ArrayList<Bitmap> bitmaps = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {

        // initView must run before the timer starts, because myHandler reads content_layout.
        // initAds must run before loadAd, because loadAd uses mTTAdNative.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        camera_path = intent.getStringExtra("camera_path");
        emoji_name = intent.getStringExtra("emoji_name");
        camera_path = "/storage/emulated/0/Pictures/1593398810820.jpg";
        emoji_uri = intent.getStringExtra("emoji_uri");
        emoji_text_list = intent.getStringArrayListExtra("emoji_text_list");

        operateUtils = new OperateUtils(this);

        initView();
        // First tick after 10 ms, then one every 1000 ms until the layout has a width.
        timer.schedule(task, 10, 1000);
        initData();
        initAds();
        // The orientation argument is used only when mIsExpress builds the full slot. With
        // mIsExpress false, only the code ID is sent.
        loadAd("YOUR_TT_REWARD_VIDEO_CODE_ID", 1);
    }

    /**
     * Fetches the font list asynchronously and fills flowlayout. A response code other than 1, or
     * a failure, leaves the font tags empty.
     */
    private void initData() {
        NetWorkHttp.get().getEmojiTtf(new HttpProtocol.Callback<EmojiTtfBean>() {
            @Override
            public void onSuccess(EmojiTtfBean emojiTtfBean) {
                if (emojiTtfBean.getCode() == 1) {
                    data = emojiTtfBean.getData();
                    // The placeholder entry has only its id set. getView shows a local icon for
                    // it, and the click handler treats it as always available.
                    EmojiTtfBean.DataBean dataBean = new EmojiTtfBean.DataBean();
                    dataBean.setId("-1");
                    data.add(0, dataBean);
                    LayoutInflater mInflater = LayoutInflater.from(AddTextActivity.this);
                    TagAdapter tagAdapter = new TagAdapter<EmojiTtfBean.DataBean>(emojiTtfBean.getData()) {
                        @Override
                        public View getView(FlowLayout parent, int position, EmojiTtfBean.DataBean s) {
                            RelativeLayout ttf_rl = (RelativeLayout) mInflater.inflate(R.layout.layout_emojii_ttf_tag_item,
                                    flowlayout, false);
                            NiceImageView emoji_ttf_iv = ttf_rl.findViewById(R.id.emoji_ttf_iv);
                            if (s.getId().equals("-1")) {
                                emoji_ttf_iv.setImageResource(R.mipmap.ic_miaoxingren);
                            } else {
                                GlideUtil.loadImg(AddTextActivity.this, s.getTtf_image(), emoji_ttf_iv);

                                // The download badge is hidden once the font file is on disk, and
                                // is shown otherwise.
                                if (fileIsExists(destFileDir + s.getTtf_name() + ".ttf")) {
                                    ttf_rl.findViewById(R.id.download_iv).setVisibility(View.GONE);

                                } else {
                                    ttf_rl.findViewById(R.id.download_iv).setVisibility(View.VISIBLE);

                                }
                            }
                            return ttf_rl;
                        }
                    };
                    flowlayout.setAdapter(tagAdapter);
                    // Preselects the first tag, which is the built-in font placeholder.
                    tagAdapter.setSelectedList(0);
                }
            }

            @Override
            public void onFailed(int errorCode, ErrorMsgException errorMsg) {
            }
        }, 1);
    }

    /**
     * Returns true only when something exists at the path; a directory counts as well. Any
     * exception thrown while checking is treated as "absent".
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private void initView() {
        content_layout = (LinearLayout) findViewById(R.id.mainLayout);
        face_linear = (LinearLayout) findViewById(R.id.face_linear);
        gif_iv = (ImageView) findViewById(R.id.gif_iv);
        flowlayout = findViewById(R.id.flowlayout);
        flowlayout_text = findViewById(R.id.flowlayout_text);
        flowlayout_color = findViewById(R.id.flowlayout_color);
        flowlayout_color_stroke = findViewById(R.id.flowlayout_color_stroke);
        stroke_seekBar = findViewById(R.id.stroke_seekBar);
        rlt_color = findViewById(R.id.rlt_color);
        rlt_ttf = findViewById(R.id.rlt_ttf);
        rlt_stroke = findViewById(R.id.rlt_stroke);
        rlt_text = findViewById(R.id.rlt_text);
        findViewById(R.id.back).setOnClickListener(this);

        stroke_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same pattern as every style control: act on the selected TextObject only, call
                // the setter, then commit, then invalidate. The slider progress is used directly
                // as the stroke width.
                TextObject selectedTO = operateView == null ? null : operateView.getSelectedTO();
                if (selectedTO != null) {
                    selectedTO.setTextStrokeWith(progress);
                    selectedTO.commit();
                    operateView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e("------------", "开始滑动！");

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("------------", "停止滑动！");
            }
        });
        // A preset caption replaces the selected text. An empty preset becomes the default prompt.
        // The text is also stored in emoji_name, so a GIF export writes the chosen caption on
        // every frame.
        flowlayout_text.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TextObject selectedTO = operateView == null ? null : operateView.getSelectedTO();
                if (selectedTO != null) {
                    String s = emoji_text_list.get(position);
                    if (TextUtils.isEmpty(s)) {
                        s = "单击修改文字";
                    }
                    selectedTO.setText(s);
                    emoji_name = s;
                    selectedTO.commit();
                    operateView.invalidate();
                }
                return false;
            }
        });

        flowlayout_color.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TextObject selectedTO = operateView == null ? null : operateView.getSelectedTO();
                if (selectedTO != null) {
                    // The tag position picks the colour resource, which is resolved to an ARGB int
                    // before it is applied.
                    selectedTO.setColor(getResources().getColor(emoji_color_list[position]));
                    selectedTO.commit();
                    operateView.invalidate();
                }
                return false;
            }
        });
        flowlayout_color_stroke.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TextObject selectedTO = operateView == null ? null : operateView.getSelectedTO();
                if (selectedTO != null) {
                    selectedTO.setColorStroke(getResources().getColor(emoji_color_list[position]));
                    selectedTO.commit();
                    operateView.invalidate();
                }
                return false;
            }
        });
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Tags are inflated against flowlayout without being attached to it. The parent only
        // supplies layout params; the TagFlowLayout adds the returned view itself.
        flowlayout_text.setAdapter(new TagAdapter<String>(emoji_text_list) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.layout_emoji_text_item,
                        flowlayout, false);
                tv.setText(emoji_text_list.get(position));
                return tv;
            }
        });

        flowlayout_color.setAdapter(new TagAdapter<Integer>(emoji_color_list) {
            @Override
            public View getView(FlowLayout parent, int position, Integer s) {
                RelativeLayout color_rl = (RelativeLayout) mInflater.inflate(R.layout.layout_emoji_color_item,
                        flowlayout, false);
                NiceImageView text_color_iv = color_rl.findViewById(R.id.text_color_iv);
                text_color_iv.setImageResource(s);
                return color_rl;
            }
        });
        flowlayout_color_stroke.setAdapter(new TagAdapter<Integer>(emoji_color_list) {
            @Override
            public View getView(FlowLayout parent, int position, Integer s) {
                RelativeLayout color_rl = (RelativeLayout) mInflater.inflate(R.layout.layout_emoji_color_item,
                        flowlayout, false);
                NiceImageView text_color_iv = color_rl.findViewById(R.id.text_color_iv);
                text_color_iv.setImageResource(s);
                return color_rl;
            }
        });
        // A font that is already on disk, or the built-in entry, is chosen immediately. Its path
        // is stored under "selectTtfFile" and the selected text is re-committed and redrawn. Any
        // other font starts a download into destFileDir.
        flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(final View view, int position, FlowLayout parent) {
                EmojiTtfBean.DataBean dataBean = data.get(position);
                if (fileIsExists(destFileDir + dataBean.getTtf_name() + ".ttf") ||
                        dataBean.getId().equals("-1")) {
                    SpUtil.put(AddTextActivity.this, "selectTtfFile",
                            destFileDir + dataBean.getTtf_name() + ".ttf");
                    TextObject selectedTO = operateView == null ? null : operateView.getSelectedTO();
                    if (selectedTO != null) {
                        selectedTO.commit();
                        operateView.invalidate();
                    }
                    return true;
                } else {
                    final ProgressBar progress_horizontal_emoji_ttf_download = view.findViewById(R.id.progress_horizontal_emoji_ttf_download);
                    // When the download reaches 100 %, the progress bar and badge are hidden and
                    // the text is redrawn. The font path is not stored at that point: a second tap
                    // finds the file and selects it.
                    DownloadUtil.get().download(dataBean.getTtf_file(), destFileDir, dataBean.getTtf_name() + ".ttf", new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {

                        }

                        @Override
                        public void onDownloading(int progress) {
                            progress_horizontal_emoji_ttf_download.setProgress(progress);
                            if (progress == 100) {
                                progress_horizontal_emoji_ttf_download.setVisibility(View.GONE);
                                view.findViewById(R.id.download_iv).setVisibility(View.INVISIBLE);
                                TextObject selectedTO = operateView == null ? null : operateView.getSelectedTO();
                                if (selectedTO != null) {
                                    selectedTO.commit();
                                    operateView.invalidate();
                                }
                            }
                        }

                        @Override
                        public void onDownloadFailed(Exception e) {
                        }

                    });
                }
                return false;
            }
        });
        add = (Button) findViewById(R.id.addtext);
        color = (Button) findViewById(R.id.color);
        family = (Button) findViewById(R.id.family);
        tablayout = findViewById(R.id.tablayout);
        // All tabs are added first and labelled in a second pass. The listener is registered
        // afterwards, so the first tab's panel visibility comes from the layout, not from
        // onTabSelected.
        for (int i = 0; i < titles.length; i++) {
            tablayout.addTab(tablayout.newTab());
        }

        for (int i = 0; i < titles.length; i++) {
            tablayout.getTabAt(i).setText(titles[i]);
        }
        // Each label maps to one panel. Selecting a tab shows its panel and unselecting hides it,
        // so only one panel is visible after a switch.
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText().toString().equals("字色")) {
                    rlt_color.setVisibility(View.VISIBLE);
                }
                if (tab.getText().toString().equals("描边")) {
                    rlt_stroke.setVisibility(View.VISIBLE);
                }
                if (tab.getText().toString().equals("配文")) {
                    rlt_text.setVisibility(View.VISIBLE);
                }
                if (tab.getText().toString().equals("字体")) {
                    rlt_ttf.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getText().toString().equals("字色")) {
                    rlt_color.setVisibility(View.GONE);
                }
                if (tab.getText().toString().equals("描边")) {
                    rlt_stroke.setVisibility(View.GONE);
                }
                if (tab.getText().toString().equals("配文")) {
                    rlt_text.setVisibility(View.GONE);
                }
                if (tab.getText().toString().equals("字体")) {
                    rlt_ttf.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        add.setOnClickListener(this);
        color.setOnClickListener(this);
        family.setOnClickListener(this);
        moren = (Button) findViewById(R.id.moren);
        moren.setTypeface(Typeface.DEFAULT);
        faceby = (Button) findViewById(R.id.faceby);
        facebygf = (Button) findViewById(R.id.facebygf);

        moren.setOnClickListener(this);
        faceby.setOnClickListener(this);
        facebygf.setOnClickListener(this);

        // The hue bar and the value bar feed one listener. It tints the thumb border and sets the
        // selected text's fill colour.
        final ColorBar colorBar = (ColorBar) findViewById(R.id.colorBar);
        ColorValueBar valuebar = (ColorValueBar) findViewById(R.id.colorValueBar);
        //设置ColorBar的thumb颜色
        colorBar.setThumbColor(getResources().getColor(R.color.color_000));
        //设置ColorBar的thumb边框颜色
        colorBar.setThumbBorderColor(getResources().getColor(R.color.color_000));
        //设置ColorBar的thumb边框宽度
        colorBar.setThumbBorderWidth(70f);
        //设置ColorValueBar
        colorBar.setValueBar(valuebar);
        //设置初始颜色
        colorBar.setColor(getResources().getColor(R.color.week_text_color));
        //设置颜色变化监听器
        OnColorChangedListener onColorChangedListener = new OnColorChangedListener() {
            @Override
            public void onChanged(int newColor) {
                //动态修改ColorBar的thumb边框颜色
                colorBar.setThumbBorderColor(newColor);
                TextObject selectedTO = operateView == null ? null : operateView.getSelectedTO();
                if (selectedTO != null) {
                    selectedTO.setColor(newColor);
                    selectedTO.commit();
                    operateView.invalidate();
                }
            }
        };
        colorBar.addOnColorChangedListener(onColorChangedListener);
        valuebar.addOnColorChangedListener(onColorChangedListener);

        // Same setup as the fill bars, except the listener sets the stroke colour and the thumb
        // border is 40 instead of 70.
        final ColorBar colorBar_stroke = (ColorBar) findViewById(R.id.colorBar_stroke);
        ColorValueBar valuebar_stroke = (ColorValueBar) findViewById(R.id.colorValueBar_stroke);
        //设置ColorBar的thumb颜色
        colorBar_stroke.setThumbColor(getResources().getColor(R.color.color_000));
        //设置ColorBar的thumb边框颜色
        colorBar_stroke.setThumbBorderColor(getResources().getColor(R.color.color_000));
        //设置ColorBar的thumb边框宽度
        colorBar_stroke.setThumbBorderWidth(40f);
        //设置ColorValueBar
        colorBar_stroke.setValueBar(valuebar_stroke);
        //设置初始颜色
        colorBar_stroke.setColor(getResources().getColor(R.color.week_text_color));
        //设置颜色变化监听器
        OnColorChangedListener onColorChangedListener_stroke = new OnColorChangedListener() {
            @Override
            public void onChanged(int newColor) {
                //动态修改ColorBar的thumb边框颜色
                colorBar_stroke.setThumbBorderColor(newColor);
                TextObject selectedTO = operateView == null ? null : operateView.getSelectedTO();
                if (selectedTO != null) {
                    selectedTO.setColorStroke(newColor);
                    selectedTO.commit();
                    operateView.invalidate();
                }
            }
        };
        colorBar_stroke.addOnColorChangedListener(onColorChangedListener_stroke);
        valuebar_stroke.addOnColorChangedListener(onColorChangedListener_stroke);
    }

    /**
     * A URI ending in exactly ".gif" or ".GIF" switches to GIF mode; other casings are treated as
     * still images. In GIF mode gif_iv plays the animation underneath, and OperateView gets a
     * translucent background so only the text is drawn on top.
     */
    private void fillContent() {
        if (emoji_uri.endsWith(".gif") || emoji_uri.endsWith(".GIF")) {
            GlideUtil.loadImg(AddTextActivity.this, emoji_uri, gif_iv);
        }
        getBitmap(AddTextActivity.this, emoji_uri, new GlideLoadBitmapCallback() {
            @Override
            public void getBitmapCallback(Bitmap pathIn) {
                if (emoji_uri.endsWith(".gif") || emoji_uri.endsWith(".GIF")) {
                    OperateConstants.isGifEdit = true;
                    Bitmap first = BitmapFactory.decodeResource(getResources(), R.mipmap.translucent_bg);
                    operateView = new OperateView(AddTextActivity.this, first);
                } else {
                    OperateConstants.isGifEdit = false;
                    operateView = new OperateView(AddTextActivity.this, pathIn);
                }
                //将添加操作图片的控件加入到主布局中
                LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(pathIn.getWidth(), pathIn.getHeight());
                operateView.setLayoutParams(rl);
                content_layout.addView(operateView);
                //允许多个文本输入
                operateView.setMultiAdd(true);
                //添加初始文本编辑对象到控件
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addText();

                    }
                }, 100);
            }
        });
    }

    /**
     * Stretches bm to exactly newWidth×newHeight, using separate x and y factors. Example: 200×100
     * to 100×100 gives scale 0.5 horizontally and 1.0 vertically, so the aspect ratio changes.
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {

        //获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * isGifSaving stays true from here until encoding ends or reading fails. ImageSaveUtil
     * supplies a local GIF path, which is decoded: status 0 means decoded, 1 means not a GIF,
     * anything else is a read failure. Each frame gets its own OperateView on the UI thread with a
     * copy of the caption; once the last frame is ready, all frames are drawn and encoded back to
     * that same path.
     */
    private void generateGif() {
        OperateConstants.isGifSaving = true;
        ImageSaveUtil.getGif(emoji_uri, AddTextActivity.this, new ImageSaveUtil.OnSaveListener() {
            @Override
            public void onSave(final String path) {
                InputStream inStr;
                try {
                    inStr = getContentResolver().openInputStream(Uri.fromFile(new File(path)));
                    CustomGifDecoder decoder = new CustomGifDecoder();
                    int status = decoder.read(inStr);
                    // On a decode failure the flag and waiting dialog are reset here, before the
                    // status-specific toast below.
                    if (status != 0) {
                        OperateConstants.isGifSaving = false;
                        dismissWaitingDialog();
                    }

                    final ArrayList<OperateView> arrayList = new ArrayList<>();
                    if (status == 0) {
                        //正常解码
                        final CustomGifDecoder.GifFrame[] frameList = decoder.getFrames();
                        for (int i = 0; i < frameList.length; i++) {
                            Log.i("encoderlog", i + "处理前");
                            Log.i("encoderlog", frameList[i].delay + "帧率");
                            final Bitmap image = frameList[i].image;
                            final int finalI = i;

                            // The per-frame views are never attached to a window. That is why they
                            // are rendered through the sized getBitmapByView overload rather than
                            // their own width and height.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final OperateView operateView = new OperateView(AddTextActivity.this, image);
                                    int height = image.getHeight();
                                    final int width = image.getWidth();
                                    LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(width, height);
                                    Log.i("newrot1", "宽度" + width + "  高度" + height);
                                    operateView.setLayoutParams(rl);
                                    operateView.setMultiAdd(true);
                                    //添加初始文本编辑对象到控件
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //添加初始文本编辑对象到控件
                                            TextObject textObject1;
                                            if (!OperateConstants.isGifEdit) {
                                                textObject1 = operateUtils.getTextObject(emoji_name, operateView,
                                                        5, 150, 100);
                                            } else {
                                                // Maps the text position chosen on the 220dp preview
                                                // onto this frame's pixels. diffX is converted from
                                                // px to dp and scaled by width/220. Example: diffX
                                                // 300 px at density 3 is 100 dp; on a 440 px frame
                                                // that becomes 100*440/220 = 200. The y value is
                                                // also shifted up by newscale*30.
                                                textObject1 = operateUtils.getTextObject(emoji_name, operateView,
                                                        5,
                                                        Utils.px2dip(AddTextActivity.this, OperateConstants.diffX) * width / 220,
                                                        Utils.px2dip(AddTextActivity.this, OperateConstants.diffY) * height / 220 - (int) (OperateConstants.newscale * 30));
                                                Log.i("newrot1", OperateConstants.diffX + " " + Utils.px2dip(AddTextActivity.this, OperateConstants.diffX) + " " + OperateConstants.diffY + " " + Utils.px2dip(AddTextActivity.this, OperateConstants.diffY));
                                            }
                                            if (textObject1 != null) {
                                                if (OperateConstants.isGifEdit) {
                                                    // Copies fill colour, stroke colour and stroke width
                                                    // from the editing view, so every frame matches what
                                                    // the user styled.
                                                    textObject1.setColor(AddTextActivity.this.getOperateView().getSelectColor());
                                                    textObject1.setColorStroke(AddTextActivity.this.getOperateView().getColorStroke());
                                                    textObject1.setTextStrokeWith(AddTextActivity.this.getOperateView().getTextStrokeWith());
                                                    textObject1.commit();
                                                    operateView.addItem(textObject1);

                                                    operateView.setOnListener(new OperateView.MyListener() {

                                                        @Override
                                                        public void onClick(TextObject textObject) {
                                                            alert(textObject.getText());
                                                        }
                                                    });
                                                } else {
                                                    textObject1.setColor(getResources().getColor(R.color.black));
                                                    textObject1.setTypeface(typeface);
                                                    textObject1.commit();
                                                    operateView.addItem(textObject1);
                                                    operateView.setOnListener(new OperateView.MyListener() {

                                                        @Override
                                                        public void onClick(TextObject textObject) {

                                                        }
                                                    });
                                                }
                                            }
                                            // arrayList index j matches frame j only because these
                                            // runnables are posted in frame order with the same
                                            // 100 ms delay on the main looper. The last index
                                            // triggers encoding.
                                            arrayList.add(operateView);
                                            if (finalI == frameList.length - 1) {
                                                Log.i("encoderlog", frameList.length + "处理完");
                                                Log.i("encoderlog", arrayList.size() + "jieya");
                                                final GIFEncoder encoder = new GIFEncoder();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        arrayList.get(0).save();
                                                        // Every frame is drawn at the first frame's width
                                                        // and height, so frames of other sizes are clipped
                                                        // or padded to it.
                                                        encoder.init(getBitmapByView(arrayList.get(0), frameList[0].image.getWidth(), frameList[0].image.getHeight()));
                                                        encoder.start(path);
                                                        for (int j = 0; j < frameList.length; j++) {
                                                            arrayList.get(j).save();
                                                            // Each frame keeps its own delay, in ms.
                                                            encoder.setFrameRate(1000f / frameList[j].delay);
                                                            encoder.addFrame(getBitmapByView(arrayList.get(j), frameList[0].image.getWidth(), frameList[0].image.getHeight()));
                                                            Log.i("encoderlog", j + "");
                                                        }
                                                        encoder.finish();
                                                        // isGifSaving stays true through the whole per-frame
                                                        // pass and is reset after the encoder finishes, or
                                                        // when reading the saved GIF fails.
                                                        OperateConstants.isGifSaving = false;
                                                        ShareDialog shareDialog = new ShareDialog(AddTextActivity.this);
                                                        shareDialog.setGifFile(path);
                                                        dismissWaitingDialog();
                                                        shareDialog.show();

                                                    }
                                                });
                                            }
                                        }
                                    }, 100);
                                }
                            });
                            Log.i("encoderlog", i + "处理中");
                        }
                    } else if (status == 1) {
                        ToastUtil.showCenter(AddTextActivity.this, "不是gif");
                        //解码失败，此文件不是有效gif文件
                    } else {
                        ToastUtil.showCenter(AddTextActivity.this, "读取失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("encoderlog", String.valueOf(e.getLocalizedMessage()));
                    OperateConstants.isGifSaving = false;
                    dismissWaitingDialog();
                    ToastUtil.showCenter(AddTextActivity.this, "读取失败");
                }
            }
        });
    }

    private void btnSave() {
        operateView.save();
        getBitmapByView(operateView);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap at its current size. Bitmap.createBitmap throws
     * if the view has not been laid out and its width or height is 0.
     */
    public Bitmap getBitmapByView(OperateView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Same as the overload above, but with a fixed output size. This suits views that were never
     * laid out; anything drawn outside width×height is cut off.
     */
    public Bitmap getBitmapByView(OperateView view, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private TextObject textObj;

    /**
     * An empty caption becomes the default prompt. A still image puts the first text at (150,
     * 100); GIF mode uses the raw diffX/diffY from OperateConstants. Tapping the text afterwards
     * opens alert to edit it.
     */
    private void addText() {
        if (TextUtils.isEmpty(emoji_name)) {
            emoji_name = "单击修改文字";
        }
        //添加初始文本编辑对象到控件
        if (!OperateConstants.isGifEdit) {
            textObj = operateUtils.getTextObject(emoji_name, operateView, 5,
                    150, 100);
        } else {
            textObj = operateUtils.getTextObject(emoji_name, operateView, 5,
                    OperateConstants.diffX, OperateConstants.diffY);
            Log.i("newrot", OperateConstants.diffX + " " + OperateConstants.diffY);
        }
        if (textObj != null) {
            textObj.setColor(getResources().getColor(R.color.black));
            textObj.setTypeface(typeface);
            textObj.commit();
            operateView.addItem(textObj);
            operateView.setOnListener(new OperateView.MyListener() {

                @Override
                public void onClick(TextObject textObject) {
                    alert(textObject.getText());
                }
            });
        }
        isCanClickGen = true;
    }

    /**
     * Bottom sheet for editing the selected text. The cursor starts at the end of the current
     * text, and the clear icon empties the field. Confirming with an empty field stores the
     * default prompt. The confirmed text also goes into emoji_name, so GIF export uses the latest
     * caption.
     */
    private void alert(String text) {
        final TextEditDialog sheetDialog = new TextEditDialog(AddTextActivity.this, R.style.BottomSheetEdit,false);
        View dialogView = LayoutInflater.from(AddTextActivity.this).inflate(R.layout.layout_text_edit_dialog, null, false);
        final EditText editText = dialogView.findViewById(R.id.editText);
        editText.setText(text);
        editText.setSelection(text.length());
        dialogView.findViewById(R.id.clear_input_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        dialogView.findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emoji_text = editText.getText().toString();
                if (TextUtils.isEmpty(emoji_text)) {
                    emoji_text = "点击输入文字";
                }
                TextObject textObject = operateView.getSelectedTO();
                textObject.setText(emoji_text);
                textObject.commit();
                operateView.invalidate();
                sheetDialog.dismiss();
                emoji_name = emoji_text;
            }
        });
        sheetDialog.setContentView(dialogView);
        sheetDialog.show();
    }

    /**
     * back closes the screen; family toggles the row of font buttons. Each font button sets
     * typeface and hides that row.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                AddTextActivity.this.finish();
                break;
            case R.id.family:
                if (face_linear.getVisibility() == View.GONE) {
                    face_linear.setVisibility(View.VISIBLE);
                } else {
                    face_linear.setVisibility(View.GONE);
                }
                break;
            case R.id.moren:
                typeface = null;
                face_linear.setVisibility(View.GONE);
                break;
            case R.id.faceby:
                typeface = "by3500";
                face_linear.setVisibility(View.GONE);
                break;
            case R.id.facebygf:
                typeface = "bygf3500";
                face_linear.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Decodes a GIF from a fixed path, with the same status handling as generateGif: 0 decoded, 1
     * not a GIF, otherwise a read-failure toast.
     */
    public void testGif() {
        InputStream inStr;
        try {
            inStr = getContentResolver().openInputStream(Uri.fromFile(new File("/storage/emulated/0/emoji/1594693021345.gif")));
            CustomGifDecoder decoder = new CustomGifDecoder();
            int status = decoder.read(inStr);


            if (status == 0) {
                //正常解码
                CustomGifDecoder.GifFrame[] frameList = decoder.getFrames();
                for (int i = 0; i < frameList.length; i++) {
                }
            } else if (status == 1) {
                ToastUtil.showCenter(this, "不是gif");
                //解码失败，此文件不是有效gif文件
            } else {
                ToastUtil.showCenter(this, "读取失败");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the reward ad first when one is loaded and Constants.showAd is not "0", then clears
     * the reference so the ad is shown at most once. Without an editor view it just closes the
     * dialog. GIF mode encodes the frames asynchronously; a still image is snapshotted at once and
     * handed to ShareDialog.
     */
    public void newEmoji(View view) {
        if (mttRewardVideoAd != null && mIsLoaded && !Constants.showAd.equals("0")) {
            mttRewardVideoAd.showRewardVideoAd(AddTextActivity.this);
            mttRewardVideoAd = null;
        }

        showWaitingDialog("正在处理", false);
        if (operateView == null) {
            dismissWaitingDialog();
            return;
        }
        if (OperateConstants.isGifEdit) {
            generateGif();
        } else {
            operateView.save();
            Bitmap srcBmp = getBitmapByView(operateView);
            if (srcBmp != null) {
                ShareDialog shareDialog = new ShareDialog(this);
                shareDialog.setBitmap(srcBmp);
                dismissWaitingDialog();
                shareDialog.show();
            }

        }
    }

    /**
     * asBitmap, centerCrop and override give a bitmap of exactly 220dp square in pixels; this is
     * the 220 used in the frame scaling. Only success is handled, so on a load failure the
     * callback never fires and no editor is created.
     */
    public void getBitmap(Context context, String url, final GlideLoadBitmapCallback callback) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .override(Utils.dp2px(context, 220), Utils.dp2px(context, 220))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        callback.getBitmapCallback(resource);
                    }
                });

    }

    /**
     * Receives the bitmap decoded by getBitmap, on the main thread where Glide delivers it.
     */
    public interface GlideLoadBitmapCallback {
        void getBitmapCallback(Bitmap resource);
    }


    @Override
    protected int getLayoutID() {
        return R.layout.addtext;
    }

    private void addfont() {
    }

    private void changeColor() {
    }

    //----------------------------------------倒计时视频----------------------------------------//
    private TTAdNative mTTAdNative;
    /**
     * false selects the AdSlot built with only the code ID.
     */
    private boolean mIsExpress = false;
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * True only after the loaded ad has also been cached. newEmoji shows the ad only in that
     * state.
     */
    private boolean mIsLoaded = false;
    private String mHorizontalCodeId;
    private boolean mHasShowDownloadActive = false;

    /**
     * Creates the ad loader from the application context and asks for the SDK's permissions if it
     * needs them.
     */
    private void initAds() {
        //创建TTAdNative对象,用于调用TT广告的请求广告等方法
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(this);
        mTTAdNative = ttAdManager.createAdNative(getApplicationContext());
    }

    private void loadAd(String codeId, int orientation) {
        AdSlot adSlot = null;
        adSlot = mIsExpress ? new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setUserID(SystemUtil.getIMEI(this))
                .setOrientation(orientation)
                .build() :
                new AdSlot.Builder()
                        .setCodeId(codeId)
                        .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onRewardVideoCached() {
                // The second step: after onRewardVideoAdLoad, caching marks the ad as ready to
                // show.
                mIsLoaded = true;
            }


            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // A freshly loaded ad is kept but marked not ready until onRewardVideoCached
                // arrives.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {


                    }

                    @Override
                    public void onVideoError() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                // Download events for apps promoted in the ad are only logged.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }
        });
    }
}
