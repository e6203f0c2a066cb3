/*
 * Shows category or collected emoji entries as a grid of image cells, backed by its own copy of
 * the list. Tapping a cell fetches the item's detail over the network and opens an edit dialog. A
 * long press reveals a delete overlay only while isCanDelete is set, and delete rewrites the
 * stored "collect_list_tag" list. The stored list then becomes the adapter's contents. Items of
 * view type 4 use an express-ad layout that spans a full grid row, and their download callbacks
 * are tracked per holder in a weak map.
 */
package com.minenia.emoji.customview.customadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dlc.commonlibrary.http.exception.ErrorMsgException;
import cn.dlc.commonlibrary.http.protocol.HttpProtocol;
import cn.dlc.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.dlc.commonlibrary.utils.glide.GlideUtil;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.minenia.emoji.R;
import com.minenia.emoji.base.BaseActivity;
import com.minenia.emoji.customview.bottomdialog.EmojiEditDialog;
import com.minenia.emoji.customview.imageview.NiceSquareImageView;
import com.minenia.emoji.customview.utils.ListDataSave;
import com.minenia.emoji.network.CateListBean;
import com.minenia.emoji.network.ItemDetailBean;
import com.minenia.emoji.network.NetWorkHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CategoryListAdapter extends BaseRecyclerAdapter<CateListBean.DataBean> {
    private BaseActivity activity;
    /**
     * Owned backing list for every count and bind; callers' lists are copied in, so later edits to
     * a caller's list don't change what is shown.
     */
    private ArrayList<CateListBean.DataBean> arrayList = new ArrayList<>();
    private final static int ITEM_VIEW_TYPE_VIDEO = 4;
    /**
     * Gates the long-press delete overlay; false by default, so long presses show nothing until
     * setCanDelete(true).
     */
    private boolean isCanDelete = false;
    /**
     * Holder to current download listener; weak keys let an entry vanish once its holder is no
     * longer strongly referenced.
     */
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    public CategoryListAdapter(BaseActivity activity, ArrayList<CateListBean.DataBean> arrayList) {
        this.activity = activity;
        this.arrayList.clear();
        this.arrayList.addAll(arrayList);
    }

    public boolean isCanDelete() {
        return isCanDelete;
    }

    public void setCanDelete(boolean canDelete) {
        isCanDelete = canDelete;
    }

    /**
     * Appends a page to the end and redraws everything; duplicates are kept as given.
     */
    public void loadMore(ArrayList<CateListBean.DataBean> arrayList) {
        this.arrayList.addAll(arrayList);
        notifyDataSetChanged();
    }

    /**
     * Replaces all contents, so an empty list leaves the grid empty.
     */
    public void refresh(ArrayList<CateListBean.DataBean> arrayList) {
        this.arrayList.clear();
        this.arrayList.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public CommonHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates the category cell layout whatever view type is requested.
        return new CommonHolder(LayoutInflater.from(activity).inflate(R.layout.layout_category_list_adapter, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        final CateListBean.DataBean bean = arrayList.get(position);
        NiceSquareImageView coverIv = (NiceSquareImageView) holder.getImage(R.id.cover_iv);
        // The emoji_text field is passed to Glide as the image source for the cover.
        GlideUtil.loadImg(activity, bean.getEmoji_text(), coverIv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDetail(bean.getId(), bean);

            }
        });
        // Removes only the first stored entry whose emoji_text equals this cell's. The adapter
        // then shows the whole updated stored list in place of its previous contents.
        holder.getView(R.id.delete_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal works on a copy, so the loop's index into the original list stays valid
                // after tmplist.remove(i). For example, a match at index 2 removes tmplist's
                // element 2, which is the same entry.
                ArrayList<CateListBean.DataBean> tmplist = new ArrayList<>();
                ListDataSave dataSave = new ListDataSave(activity, "collect_list");
                ArrayList<CateListBean.DataBean> list = dataSave.getSaveDataList("collect_list_tag");
                tmplist.addAll(list);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getEmoji_text().equals(bean.getEmoji_text())) {
                        tmplist.remove(i);
                        break;
                    }
                }
                // Persisted before the in-memory list is swapped, so the stored and displayed
                // lists match after the click.
                dataSave.setDataList("collect_list_tag", tmplist);
                arrayList.clear();
                arrayList.addAll(tmplist);
                // Clearing tmplist here is safe because arrayList already holds its elements.
                tmplist.clear();
                notifyDataSetChanged();
                // Hides the overlay on this recycled holder, or it would remain visible on
                // whatever item rebinds into it.
                holder.getView(R.id.delete_rlt).setVisibility(View.GONE);
            }
        });
        holder.getView(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.getView(R.id.delete_rlt).setVisibility(View.GONE);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isCanDelete) {
                    holder.getView(R.id.delete_rlt).setVisibility(View.VISIBLE);
                }


                // Returning true consumes the long press, so the cell's click listener doesn't
                // also fire and open the detail.
                return true;

            }
        });
    }

    /**
     * Blocks with a non-cancelable waiting dialog until the request for id answers. Both callbacks
     * dismiss it.
     */
    private void getDetail(String id, CateListBean.DataBean bean) {
        activity.showWaitingDialog("处理中", false);
        NetWorkHttp.get().getDetail(new HttpProtocol.Callback<ItemDetailBean>() {
            @Override
            public void onSuccess(ItemDetailBean o) {
                activity.dismissWaitingDialog();
                // Only code 1 opens the dialog; any other code just closes the wait dialog
                // silently. The tapped list bean is handed over alongside the fetched detail.
                if (o.getCode() == 1) {
                    EmojiEditDialog dialog = new EmojiEditDialog(activity);
                    dialog.setItemDetailBean(o);
                    dialog.setItemDetailSaveBean(bean);
                    dialog.show();
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                // Network failure shows a short toast instead of a dialog.
                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
                activity.dismissWaitingDialog();
            }
        }, id);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm != null && lm instanceof GridLayoutManager) {
            final GridLayoutManager manager = (GridLayoutManager) lm;
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Type-4 items fill the whole row. With a span count of 3, an ad takes all 3
                    // columns while each emoji cell takes 1.
                    if (getItemViewType(position) == ITEM_VIEW_TYPE_VIDEO) {
                        return manager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * Each ad gets an interaction listener that redraws the list once its express view has
     * rendered. render() is called after the listener is set so that callback has a receiver.
     */
    private void bindAdListener(List<TTNativeExpressAd> data) {
        mData.size();
        for (TTNativeExpressAd ad : data) {
            notifyDataSetChanged();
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
                    notifyDataSetChanged();
                }
            });
            ad.render();
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // View type 4 picks the ad row layout; every other type picks the category cell.
        if (viewType == ITEM_VIEW_TYPE_VIDEO) {
            return R.layout.listitem_ad_native_express;
        } else {
            return R.layout.layout_category_list_adapter;
        }
    }

    /**
     * Dislike binding runs for every ad. The download listener is attached only for the download
     * interaction type.
     */
    private void bindData(VideoAdViewHolder adHolder, TTNativeExpressAd ad) {
        bindDislike(ad, false);
        // 4: download-type interaction
        if (ad.getInteractionType() != 4) {
            return;
        }
        bindDownloadListener(adHolder, ad);
    }

    private void bindDownloadListener(AdViewHolder adHolder, TTNativeExpressAd ad) {
        // Each callback first checks isValid, so a listener replaced on a recycled holder ignores
        // later events from its old ad.
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            // Set true on the first active-download callback and never reset, marking that the
            // first progress event has been seen.
            private boolean mHasShowDownloadActive = false;

            @Override
            public void onIdle() {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
            }

            // Only react while this listener is still the one registered for the holder
            private boolean isValid() {
                return mTTAppDownloadListenerMap.get(adHolder) == this;
            }
        };
        // Registering in the map replaces any earlier listener for this holder, which makes that
        // older listener's isValid return false from then on.
        ad.setDownloadListener(downloadListener);
        mTTAppDownloadListenerMap.put(adHolder, downloadListener);
    }

    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
    }

    /**
     * Holder for ad rows that carries view fields for title, description, buttons, dislike, source
     * and icon; its constructor assigns none of them.
     */
    private static class AdViewHolder extends CommonHolder {
        public AdViewHolder(View view) {
            super(view);
        }

        TextView mTitle;
        TextView mDescription;
        Button mCreativeButton;
        Button mRemoveButton;
        Button mStopButton;
        ImageView mDislike;

        TextView mSource;
        ImageView mIcon;

    }

    /**
     * Looks up the frame container for the express ad view once, when the holder is built.
     */
    private static class VideoAdViewHolder extends AdViewHolder {
        public VideoAdViewHolder(View view) {
            super(view);
            videoView = (FrameLayout) view.findViewById(R.id.iv_listitem_express);
        }

        FrameLayout videoView;
    }
}
