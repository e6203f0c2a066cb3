/*
 * Shows a grid of category cards from its own list of HotListBean items: each card loads the cover
 * with GlideUtil, shows the category name, and opens CategoryListActivity with the item's id and
 * name when tapped. refresh replaces the list and loadMore appends to it, and both redraw every
 * row with notifyDataSetChanged. Items whose ad position is not -1 report a separate view type,
 * which the span lookup set in onAttachedToRecyclerView stretches across the whole grid row. The
 * ad helpers keep one download listener per holder in a weak map, so a listener replaced by a
 * later bind ignores its own callbacks.
 */
package com.minenia.emoji.customview.customadapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dlc.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.dlc.commonlibrary.utils.ToastUtil;
import cn.dlc.commonlibrary.utils.glide.GlideUtil;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.minenia.emoji.R;
import com.minenia.emoji.activity.CategoryListActivity;
import com.minenia.emoji.customview.imageview.NiceSquareImageView;
import com.minenia.emoji.network.HotListBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DiscoveryAdapter extends BaseRecyclerAdapter<HotListBean.DataBean> {
    private Activity activity;
    /**
     * The adapter's own copy of the items; getItemCount, getItemViewType and onBindViewHolder all
     * index into this list.
     */
    private ArrayList<HotListBean.DataBean> arrayList = new ArrayList<>();
    /**
     * Copies the given elements, so later changes to the caller's list do not show until refresh
     * or loadMore is called; a null list throws from addAll.
     */
    public DiscoveryAdapter(Activity activity, ArrayList<HotListBean.DataBean> list) {
        this.activity = activity;
        arrayList.clear();
        arrayList.addAll(list);
    }

    /**
     * Appends a page after the existing items, e.g. 20 shown plus 10 loaded gives 30 rows;
     * duplicates are not filtered, and every row is rebound rather than only the new range.
     */
    public void loadMore(ArrayList<HotListBean.DataBean> list) {
        arrayList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Clears before adding so the list holds exactly the new items; an empty list leaves an empty
     * grid.
     */
    public void refresh(ArrayList<HotListBean.DataBean> list) {
        arrayList.clear();
        arrayList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        HotListBean.DataBean dataBean = arrayList.get(position);
        // GIF and non-GIF items are bound the same way: cover, name and click target.
        if (dataBean.getIs_gif() == 1) {
            NiceSquareImageView imageView = (NiceSquareImageView) holder.getImage(R.id.cover_iv);
            GlideUtil.loadImg(activity,dataBean.getCover(),imageView);
            holder.setText(R.id.categray_tv, dataBean.getCategray());
            // The listener is set on every bind, replacing the one a recycled holder had for an
            // earlier position, so a tap opens the item currently shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CategoryListActivity.class);
                    intent.putExtra("categray_id",dataBean.getId());
                    intent.putExtra("categray",dataBean.getCategray());
                    activity.startActivity(intent);
                }
            });
        }else {
            NiceSquareImageView imageView = (NiceSquareImageView) holder.getImage(R.id.cover_iv);
            GlideUtil.loadImg(activity,dataBean.getCover(),imageView);
            holder.setText(R.id.categray_tv, dataBean.getCategray());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CategoryListActivity.class);
                    intent.putExtra("categray_id",dataBean.getId());
                    intent.putExtra("categray",dataBean.getCategray());
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * View type for full-width rows; getItemViewType returns it for ad items and the span lookup
     * matches on it.
     */
    private static final int ITEM_VIEW_TYPE_VIDEO = 4;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only for a GridLayoutManager; under any other layout
        // manager each row keeps its default size.
        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    // With a span count of 3, an item of type 4 takes all 3 columns while any
                    // other item takes 1.
                    return viewType == ITEM_VIEW_TYPE_VIDEO ? manager.getSpanCount() : 1;
                }
            });
        }
    }

    // 广告位置为-1的是普通条目，其余按广告条目处理
    @Override
    public int getItemViewType(int position) {
        HotListBean.DataBean dataBean = arrayList.get(position);
        int adType = dataBean.getAdPosition();
        if (adType == -1) {
            return super.getItemViewType(position);
        } else {
            return ITEM_VIEW_TYPE_VIDEO;
        }
    }

    // 广告条目的ViewHolder
    private static class AdViewHolder extends CommonHolder {
        TextView mTitle;
        TextView mDescription;
        ImageView mIcon;
        ImageView mDislike;
        Button mCreativeButton;
        Button mStopButton;
        Button mRemoveButton;
        TextView mSource;

        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored: ad rows and normal rows alike get a plain CommonHolder on the same
        // layout that getItemLayoutId names.
        return new CommonHolder(LayoutInflater.from(activity).inflate(R.layout.layout_discovery_adapter,parent,false));
    }

    /**
     * Maps each holder to the download listener last bound for it; weak keys let an entry go once
     * its holder is no longer referenced, and a second put for the same holder replaces the
     * earlier listener.
     */
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    private void bindData(VideoAdViewHolder holder, TTNativeExpressAd ad) {
        // 4 为下载类广告
        if (ad.getInteractionType() == 4) {
            bindDownloadListener(holder, ad);
        }
    }

    // 下载监听器
    private void bindDownloadListener(AdViewHolder holder, TTNativeExpressAd ad) {
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            // Set on the first active-download callback and left true afterwards.
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                if (!isValid()) return;

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) return;

                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) return;

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) return;

            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) return;
                // Only the install callback shows anything: a centred toast with the app name.
                ToastUtil.showCenter(activity,appName + " 安装完成，点击打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) return;

            }

            // Identity check against the map: after the holder is bound to another ad, the map
            // holds the newer listener, so every callback of this older one returns early.
            private boolean isValid() {
                return mTTAppDownloadListenerMap.get(holder) == this;
            }
        };

        // The listener is registered on the ad before it is stored, and isValid reads the map, so
        // callbacks take effect only once the put below has run.
        ad.setDownloadListener(downloadListener); // 注册下载监听器
        mTTAppDownloadListenerMap.put(holder, downloadListener);
    }

    // 自定义ViewHolder
    private static class VideoAdViewHolder extends AdViewHolder {
        FrameLayout videoView;
        public VideoAdViewHolder(View itemView) {
            super(itemView);
            // Looks up the FrameLayout iv_listitem_express once, when the holder is created.
            videoView = itemView.findViewById(R.id.iv_listitem_express);
        }
    }

    // 绑定广告数据及交互监听器
    private void bindAdListener(List<TTNativeExpressAd> ads) {
        int originSize = mData.size();
        // Redraws the list once per ad before rendering it; another redraw follows each successful
        // render.
        for (TTNativeExpressAd ad: ads) {
            notifyDataSetChanged();

            // 绑定广告数据
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // 模板渲染成功，调用该方法刷新广告view
                    notifyDataSetChanged();
                }
            });

            // 渲染广告view
            ad.render();
        }
    }

    /**
     * Same layout that onCreateViewHolder inflates, for every position.
     */
    @Override
    public int getItemLayoutId(int position) {
        return R.layout.layout_discovery_adapter;
    }
}
