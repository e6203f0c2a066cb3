/*
 * Bottom sheet that previews a result and shares it. setBitmap writes a PNG into the cache
 * directory and setGifFile points at an existing GIF. Each one sets the file and MIME type that
 * share() sends, so one of them must be called before the share button is tapped. share() builds a
 * content URI through the app's FileProvider, whose authority is the package name plus
 * .fileprovider.
 */
package com.minenia.emoji.customview.bottomdialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.dlc.commonlibrary.utils.ToastUtil;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.minenia.emoji.R;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows the generated picture or GIF and shares it through the system share sheet.
 */
public class ShareDialog extends BottomSheetDialog {

    private final ImageView resultIv;
    private File file;
    private String mimeType;

    public ShareDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_share_dialog, null, false);
        resultIv = view.findViewById(R.id.result_iv);
        view.findViewById(R.id.share_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        setContentView(view);
    }

    /** The bitmap is written to a PNG in the cache, which is what gets shared. */
    public void setBitmap(Bitmap bitmap) {
        resultIv.setImageBitmap(bitmap);
        // A millisecond timestamp in the name gives each generated picture its own file.
        file = new File(getContext().getCacheDir(), "emoji_" + System.currentTimeMillis() + ".png");
        mimeType = "image/png";
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality value of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastUtil.showCenter(getContext(), "保存失败");
        }
    }

    public void setGifFile(String path) {
        file = new File(path);
        mimeType = "image/gif";
        Glide.with(getContext()).load(file).into(resultIv);
    }

    private void share() {
        // A content URI with a read grant lets the receiving app open a file kept in this app's
        // private storage.
        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getContext().startActivity(Intent.createChooser(intent, "分享到"));
    }
}
