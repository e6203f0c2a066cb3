/*
 * Lists EmojiTtfBean items from a private copy of the given list, using layout_emoji_ttf_adapter
 * for every row; binding looks up the item at the position but sets no views on the holder.
 */
package com.minenia.emoji.customview.customadapter;

import android.app.Activity;

import cn.dlc.commonlibrary.ui.adapter.BaseRecyclerAdapter;

import com.minenia.emoji.R;
import com.minenia.emoji.network.bean.EmojiTtfBean;

import java.util.ArrayList;

public class EmojiListAdapter extends BaseRecyclerAdapter<EmojiTtfBean.DataBean> {
    private Activity activity;
    private ArrayList<EmojiTtfBean.DataBean> arrayList = new ArrayList<>();
    /**
     * Copies the elements, so the row count stays fixed at the size of the list passed here; there
     * is no refresh or loadMore in this adapter.
     */
    public EmojiListAdapter(Activity activity, ArrayList<EmojiTtfBean.DataBean> list) {
        this.activity = activity;
        arrayList.clear();
        arrayList.addAll(list);
    }
    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        EmojiTtfBean.DataBean dataBean = arrayList.get(position);

    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    @Override
    public int getItemLayoutId(int position) {
        return R.layout.layout_emoji_ttf_adapter;
    }
}
