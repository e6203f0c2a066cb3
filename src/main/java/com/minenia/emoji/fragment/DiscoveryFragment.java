/*
 * Shows two switchable grids of items, a "new" list and a "hot" list, each with its own refresh
 * layout, adapter and page counter. Creating the view wires both panels and requests page 1 of
 * each list at once, 36 items per page. Pulling down on a panel reloads its first page and
 * replaces the adapter contents. Pulling up fetches the next page and appends it. Tapping a tab
 * label restyles both labels and shows only that tab's panel, and the search icon opens
 * SearchActivity.
 */
package com.minenia.emoji.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dlc.commonlibrary.http.exception.ErrorMsgException;
import cn.dlc.commonlibrary.http.protocol.HttpProtocol;
import cn.dlc.commonlibrary.ui.adapter.BaseRecyclerAdapter;

import com.minenia.emoji.R;
import com.minenia.emoji.activity.SearchActivity;
import com.minenia.emoji.customview.customadapter.DiscoveryAdapter;
import com.minenia.emoji.customview.refreshload.CustomRefreshHeader;
import com.minenia.emoji.network.HotListBean;
import com.minenia.emoji.network.NetWorkHttp;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * The fields ending in 2, with pageHot and rlt_hot, belong to the hot list; the unsuffixed
 * refreshLayout, recyclerView and adapter, with pageNew and rlt_new, belong to the new list.
 */
public class DiscoveryFragment extends BaseFragmet implements View.OnClickListener {
    private RecyclerView recyclerView;
    private RecyclerView recyclerView2;
    private RefreshLayout refreshLayout;
    private RefreshLayout refreshLayout2;
    private LinearLayout rlt_new;
    private LinearLayout rlt_hot;
    private DiscoveryAdapter adapter2;
    private DiscoveryAdapter adapter;
    /**
     * Page numbers start at 1. A refresh resets the page to 1, and a load-more advances it by one
     * before the request and takes it back if the request fails.
     */
    private int pageHot=1;
    private int pageNew=1;
    /**
     * Taken from the "from" argument in onCreate; stays null when the fragment has no arguments.
     */
    private String mFrom;
    private TextView discovery_hot_tv;
    private TextView discovery_new_tv;

    /**
     * 使用这个类的方法创建实例,不要去调用构造方法
     */
    public static DiscoveryFragment newInstance(String from) {
        // The value goes through the arguments bundle rather than a field, so it survives when the
        // system recreates the fragment with its no-argument constructor.
        DiscoveryFragment fragment = new DiscoveryFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle in = getArguments();
        if (in != null) {
            mFrom = in.getString("from");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the layout's root are not resolved
        // against container.
        View view= inflater.inflate(R.layout.discovery_fragment_layout,null);
        // initView must run first, because initData and getHotList use the refresh layouts and
        // adapters it assigns. Both lists start loading here, whichever tab is visible.
        initView(view);
        initData(false);
        getHotList(false);
        return view;
    }
    /**
     * Requests one page of the new list and routes it into adapter. Example: after a refresh at
     * page 1, the first pull-up requests page 2; if that fails, pageNew drops back to 1, so the
     * next pull-up asks for page 2 again.
     */
    private  void initData(final boolean isLoad){
        if (isLoad){
            pageNew++;
        }else {
            pageNew=1;
            // Re-enabled on every refresh, because an earlier short page may have turned load-more
            // off.
            refreshLayout.setEnableLoadMore(true);
        }
        refreshLayout.autoRefresh();
        NetWorkHttp.get().getNewList(new HttpProtocol.Callback<HotListBean>() {
            @Override
            public void onSuccess(HotListBean bean) {
                // Only code 1 counts as success. Any other code goes to onFailed with a null
                // exception, so the page rollback and indicator handling stay in one place.
                if (bean.getCode()==1) {
                    if (isLoad) {
                        adapter.loadMore(bean.getData());
                        refreshLayout.finishLoadMore(true);
                    } else {
                        adapter.refresh(bean.getData());
                        refreshLayout.finishRefresh(true);
                    }
                    // a short page means there is nothing more to load
                    if (bean.getData().size()<36){
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else {
                    onFailed(bean.getCode(), null);
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                // Only the indicator is stopped here; the adapter keeps the items it already
                // shows. Any code but 1 counts as a failure too.
                if (isLoad) {
                    pageNew--;
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        },pageNew,36);
    }
    /**
     * Same flow as initData, but for the hot list, using pageHot, refreshLayout2 and adapter2;
     * unlike initData, it does not call autoRefresh before the request.
     */
    private void getHotList(final boolean isLoad){
        if (isLoad){
            pageHot++;
        }else {
            pageHot=1;
            refreshLayout2.setEnableLoadMore(true);
        }
        NetWorkHttp.get().getHotList(new HttpProtocol.Callback<HotListBean>() {
            @Override
            public void onSuccess(HotListBean bean) {
                if (bean.getCode()==1) {
                    if (isLoad) {
                        adapter2.loadMore(bean.getData());
                        refreshLayout2.finishLoadMore(true);
                    } else {
                        adapter2.refresh(bean.getData());
                        refreshLayout2.finishRefresh(true);
                    }
                    if (bean.getData().size()<36){
                        refreshLayout2.setEnableLoadMore(false);
                    }
                } else {
                    onFailed(bean.getCode(), null);
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                if (isLoad) {
                    pageHot--;
                    refreshLayout2.finishLoadMore(false);
                } else {
                    refreshLayout2.finishRefresh(false);
                }
            }
        },pageHot,36);
    }

    /**
     * Looks up the views and gives each refresh layout a header and footer. Pull-down on a panel
     * reloads page 1 of its list, and pull-up loads the next page of that same list.
     */
    private void initView(View view) {
        refreshLayout=view.findViewById(R.id.refreshLayout);
        refreshLayout2=view.findViewById(R.id.refreshLayout2);
        rlt_new=view.findViewById(R.id.rlt_new);
        rlt_hot=view.findViewById(R.id.llt_hot);
        refreshLayout.setRefreshHeader(new CustomRefreshHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
               initData(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                initData(true);
            }
        });
        refreshLayout2.setRefreshHeader(new CustomRefreshHeader(getActivity()));
        refreshLayout2.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout2.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getHotList(false);
            }
        });
        refreshLayout2.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getHotList(true);
            }
        });

        recyclerView=view.findViewById(R.id.recyclerView);
        recyclerView2=view.findViewById(R.id.recyclerView2);
         discovery_hot_tv=view.findViewById(R.id.discovery_hot_tv);
        discovery_new_tv=view.findViewById(R.id.discovery_new_tv);
        view.findViewById(R.id.search_iv).setOnClickListener(this);
        // Both grids show three items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        recyclerView2.setLayoutManager(new GridLayoutManager(getActivity(),3));
         // Both adapters start empty; refresh replaces their contents and loadMore appends the
         // fetched pages.
         adapter =new DiscoveryAdapter(getActivity(),new ArrayList<>());
         adapter2 =new DiscoveryAdapter(getActivity(),new ArrayList<>());
        adapter2.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, BaseRecyclerAdapter.CommonHolder holder, int pos) {
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView2.setAdapter(adapter2);
        discovery_new_tv.setOnClickListener(this);
        discovery_hot_tv.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View view) {
        // Only visibility and label style change, so a hidden panel keeps its loaded items and its
        // page counter.
        switch (view.getId()){
            case R.id.discovery_hot_tv:
                // The chosen label is set to size 20 with the choose color and the other to 13
                // with the unchoose color; the discovery_new_tv case mirrors this.
                discovery_hot_tv.setTextSize(20);
                discovery_new_tv.setTextSize(13);
                discovery_hot_tv.setTextColor(getActivity().getResources().getColor(R.color.discovery_tab_choose_color));
                discovery_new_tv.setTextColor(getActivity().getResources().getColor(R.color.discovery_tab_unchoose_color));
                // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
                rlt_new.setVisibility(View.GONE);
                rlt_hot.setVisibility(View.VISIBLE);
                break;
            case R.id.discovery_new_tv:
                discovery_hot_tv.setTextSize(13);
                discovery_new_tv.setTextSize(20);
                discovery_hot_tv.setTextColor(getActivity().getResources().getColor(R.color.discovery_tab_unchoose_color));
                discovery_new_tv.setTextColor(getActivity().getResources().getColor(R.color.discovery_tab_choose_color));
                rlt_new.setVisibility(View.VISIBLE);
                rlt_hot.setVisibility(View.GONE);
                break;
            case R.id.search_iv:
                // Opens the search screen as a new activity on top of the host.
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }
}
