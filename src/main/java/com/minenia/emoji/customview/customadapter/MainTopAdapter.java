/*
 * Shows a grid of hot-set cards from its own copy of MainHotSetBean items, reusing the discovery
 * card layout for the cover image and name. refresh replaces and loadMore appends, each redrawing
 * the whole list. A tap routes by type: 1 opens WebActivity with the link URL, any other value
 * opens CategoryListActivity with the category id and name.
 */
package com.minenia.emoji.customview.customadapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.dlc.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.dlc.commonlibrary.utils.glide.GlideUtil;

import com.minenia.emoji.R;
import com.minenia.emoji.activity.CategoryListActivity;
import com.minenia.emoji.activity.WebActivity;
import com.minenia.emoji.customview.imageview.NiceSquareImageView;
import com.minenia.emoji.network.MainHotSetBean;

import java.util.ArrayList;

public class MainTopAdapter extends BaseRecyclerAdapter<MainHotSetBean.DataBean> {
    private Activity activity;
    private ArrayList<MainHotSetBean.DataBean> arrayList = new ArrayList<>();
    /**
     * Copies the elements; later edits to the caller's list appear only through refresh or
     * loadMore.
     */
    public MainTopAdapter(Activity activity, ArrayList<MainHotSetBean.DataBean> list) {
        this.activity = activity;
        arrayList.clear();
        arrayList.addAll(list);
    }

    /**
     * New items go after the existing ones with no duplicate check, e.g. 12 plus 6 gives 18 rows.
     */
    public void loadMore(ArrayList<MainHotSetBean.DataBean> list) {
        arrayList.addAll(list);
        notifyDataSetChanged();
    }

    public void refresh(ArrayList<MainHotSetBean.DataBean> list) {
        arrayList.clear();
        arrayList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        MainHotSetBean.DataBean dataBean = arrayList.get(position);
        NiceSquareImageView imageView = (NiceSquareImageView) holder.getImage(R.id.cover_iv);
        GlideUtil.loadImg(activity,dataBean.getShow_image(),imageView);
        holder.setText(R.id.categray_tv, dataBean.getName());
        // Set again on each bind so a recycled row opens the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataBean.getType() == 1) {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("link_url",dataBean.getLink_url());
                    activity.startActivity(intent);
                }else {
                    Intent intent = new Intent(activity, CategoryListActivity.class);
                    intent.putExtra("categray_id",dataBean.getCategray_id());
                    intent.putExtra("categray",dataBean.getName());
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    @Override
    public int getItemLayoutId(int position) {
        // Same card layout as DiscoveryAdapter, so cover_iv and categray_tv are the views bound
        // above.
        return R.layout.layout_discovery_adapter;
    }
}
