/*
 * Bottom sheet for one emoji. setItemDetailBean fills in the name and image and stores the detail
 * that the add-text action uses. setItemDetailSaveBean stores the list item that collecting saves.
 * Both must be called before the matching button is tapped, since onClick reads those fields.
 * Collecting appends to a list persisted through ListDataSave under collect_list, unless an item
 * with the same emoji_text is already there. Adding text starts AddTextActivity with the emoji's
 * URI, name and text list, then closes the sheet.
 */
package com.minenia.emoji.customview.bottomdialog;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dlc.commonlibrary.utils.ToastUtil;
import cn.dlc.commonlibrary.utils.glide.GlideUtil;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.minenia.emoji.R;
import com.minenia.emoji.activity.AddTextActivity;
import com.minenia.emoji.base.BaseActivity;
import com.minenia.emoji.customview.utils.ListDataSave;
import com.minenia.emoji.network.CateListBean;
import com.minenia.emoji.network.ItemDetailBean;

import java.util.ArrayList;

/**
 * Shows one emoji and offers to collect it or to put text on it.
 */
public class EmojiEditDialog extends BottomSheetDialog implements View.OnClickListener {

    private final BaseActivity activity;
    private final ImageView emojiIv;
    private final TextView nameTv;
    private ItemDetailBean.DataBean detail;
    private CateListBean.DataBean saveBean;

    public EmojiEditDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_emoji_edit_dialog, null, false);
        emojiIv = view.findViewById(R.id.emoji_iv);
        nameTv = view.findViewById(R.id.emoji_name_tv);
        view.findViewById(R.id.collect_tv).setOnClickListener(this);
        view.findViewById(R.id.add_text_tv).setOnClickListener(this);
        setContentView(view);
    }

    public void setItemDetailBean(ItemDetailBean bean) {
        detail = bean.getData();
        nameTv.setText(detail.getName());
        GlideUtil.loadImg(activity, detail.getEmoji_text(), emojiIv);
    }

    /** The list item that collecting stores. */
    public void setItemDetailSaveBean(CateListBean.DataBean bean) {
        saveBean = bean;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.collect_tv) {
            ListDataSave dataSave = new ListDataSave(activity, "collect_list");
            // The stored list is read again on each tap, so items collected elsewhere since the
            // dialog opened are included in the duplicate check.
            ArrayList<CateListBean.DataBean> list = dataSave.getSaveDataList("collect_list_tag");
            // Duplicates are matched by emoji_text alone, so two items with the same image but
            // different names count as one.
            for (CateListBean.DataBean bean : list) {
                if (bean.getEmoji_text().equals(saveBean.getEmoji_text())) {
                    ToastUtil.showCenter(activity, "已收藏");
                    return;
                }
            }
            // The whole list is written back, with the new item last.
            list.add(saveBean);
            dataSave.setDataList("collect_list_tag", list);
            ToastUtil.showCenter(activity, "收藏成功");
        } else if (v.getId() == R.id.add_text_tv) {
            Intent intent = new Intent(activity, AddTextActivity.class);
            intent.putExtra("emoji_uri", detail.getEmoji_text());
            intent.putExtra("emoji_name", detail.getName());
            intent.putStringArrayListExtra("emoji_text_list", detail.getText_list());
            activity.startActivity(intent);
            dismiss();
        }
    }
}
