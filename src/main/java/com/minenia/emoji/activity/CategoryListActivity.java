/*
 * Shows one category's items in a three-column grid, fetched from the server 36 at a time. The
 * category id and title arrive as intent extras. The title goes to the top bar and the id goes
 * into every request. Pull-to-refresh and the first load go through initData(false), which goes
 * back to page 1 and replaces the adapter's list. Load-more goes through initData(true), which
 * appends. The shared page field holds the page the last request asked for, and each successful
 * response decides whether load-more stays enabled.
 */
package com.minenia.emoji.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dlc.commonlibrary.http.exception.ErrorMsgException;
import cn.dlc.commonlibrary.http.protocol.HttpProtocol;

import com.minenia.emoji.R;
import com.minenia.emoji.base.BaseActivity;
import com.minenia.emoji.customview.TopNavigationBar;
import com.minenia.emoji.customview.customadapter.CategoryListAdapter;
import com.minenia.emoji.customview.refreshload.CustomRefreshHeader;
import com.minenia.emoji.network.CateListBean;
import com.minenia.emoji.network.NetWorkHttp;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class CategoryListActivity extends BaseActivity{

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TopNavigationBar top_navigation_bar;
    private CategoryListAdapter adapter;
    /**
     * 1-based page number of the last request; it is rewritten before each request is sent.
     */
    private int page = 1;
    /**
     * Sent as the category filter in every list request; it is null if the starting intent lacks
     * this extra.
     */
    private String categray_id;
    private String categray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categray_id = getIntent().getStringExtra("categray_id");
        categray = getIntent().getStringExtra("categray");

        initView();
        // Loads page 1 directly. autoRefresh then plays the header animation and, through the
        // refresh listener, asks for page 1 again.
        initData(false);
        refreshLayout.autoRefresh();
    }

    private void initView() {
        top_navigation_bar = findViewById(R.id.top_navigation_bar);
        top_navigation_bar.setmTopTitle(categray);
        top_navigation_bar.setOnLeftBackListener(new TopNavigationBar.LeftBackClickListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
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
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        // Three columns, so a full page of 36 fills twelve rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        adapter = new CategoryListAdapter(this,new ArrayList<>());
        recyclerView.setAdapter(adapter);
    }

    /**
     * isLoad true fetches the next page and appends it; false goes back to page 1 and replaces the
     * list. page changes before the request is sent, and a failed load-more takes it back.
     */
    private void initData(boolean isLoad) {
        if (isLoad){
            page ++;
        }else {
            page = 1;
        }
        NetWorkHttp.get().getListByCate(new HttpProtocol.Callback<CateListBean>() {
            @Override
            public void onSuccess(CateListBean bean) {
                // Code 1 marks a successful response.
                if (bean.getCode()==1){
                    if(isLoad) {
                        adapter.loadMore(bean.getData());
                        refreshLayout.finishLoadMore(true);
                    }else {
                        adapter.refresh(bean.getData());
                        refreshLayout.finishRefresh(true);
                    }
                    // A page shorter than the 36 asked for counts as the last one. For example, 20
                    // items turn load-more off, while exactly 36 keep it on. So when the total is
                    // a multiple of 36, one more request can come back empty.
                    if (bean.getData().size()<36){
                        refreshLayout.setEnableLoadMore(false);
                    }else{
                        refreshLayout.setEnableLoadMore(true);
                    }
                } else {
                    // Any other code ends the gesture as a failure.
                    onFailed(bean.getCode(), null);
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                // Passing false ends the gesture as unsuccessful, so the header or footer stops
                // spinning. A failed page is asked for again by the next load-more.
                if(isLoad) {
                    page --;
                    refreshLayout.finishLoadMore(false);
                }else {
                    refreshLayout.finishRefresh(false);
                }
            }
        },page,36,categray_id);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_category_list;
    }

}
