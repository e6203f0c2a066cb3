/*
 * Feeds a banner carousel with MainInnerSetBean items. Each page is a code-built rounded image
 * that fills its parent and is loaded from the item's show image; a tap opens WebActivity with the
 * link URL when the type is 1, and CategoryListActivity with the category id and name for any
 * other type.
 */
package com.minenia.emoji.customview.customadapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dlc.commonlibrary.utils.glide.GlideUtil;

import com.minenia.emoji.activity.CategoryListActivity;
import com.minenia.emoji.activity.WebActivity;
import com.minenia.emoji.customview.imageview.NiceImageView;
import com.minenia.emoji.network.MainInnerSetBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageAdapter extends BannerAdapter<MainInnerSetBean.DataBean, ImageAdapter.BannerViewHolder> {
    private Activity activity;
    public ImageAdapter(List<MainInnerSetBean.DataBean> mDatas, Activity activity) {
        //设置数据，也可以调用banner提供的方法，或者自己在adapter中实现
        super(mDatas);
        this.activity = activity;
    }

    //创建ViewHolder，可以用layoutInflater、或者xml都行
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // No XML layout: the image view itself is the whole page and becomes the holder's item
        // view.
        NiceImageView imageView = new NiceImageView(parent.getContext());
        imageView .setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the picture to both page edges without keeping its aspect ratio.
        imageView .setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setCornerRadius(9);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, MainInnerSetBean.DataBean data, int position, int size) {
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type 1 is treated as a web link; every other value, including unknown ones,
                // goes to the category screen.
                if (data.getType() == 1) {
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("link_url",data.getLink_url());
                    activity.startActivity(intent);
                }else {
                    Intent intent = new Intent(activity, CategoryListActivity.class);
                    // The category id is turned into a String before it is put, so the receiving
                    // activity gets a String extra.
                    intent.putExtra("categray_id",String.valueOf(data.getCategray_id()));
                    intent.putExtra("categray",data.getName());
                    activity.startActivity(intent);
                }
            }
        });
        // The image load runs on every bind, so a recycled page shows the new item's picture.
        GlideUtil.loadImg(activity,data.getShow_image(),holder.imageView);
    }

    /**
     * Non-static inner class, so each holder keeps a reference to the adapter; its field is the
     * same view passed to super.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        NiceImageView imageView;

        public BannerViewHolder(NiceImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
