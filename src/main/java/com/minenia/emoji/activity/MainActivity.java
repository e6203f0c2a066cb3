/*
 * Drives the launcher screen. onCreate sets up a three-column pull-to-refresh grid of hot sets and
 * a banner, adds the discovery and mine fragments hidden into main_container, then fetches the
 * banner and the first page. Refresh and load more both go through getHotSet, which keeps the
 * shared page counter and ends the matching indicator whether the request succeeds or fails. Tab
 * clicks and the MineFragment.isGoMain flag checked in onResume both end in showTab, which toggles
 * the home layout, shows only the chosen fragment and recolours the three tab labels.
 */
package com.minenia.emoji.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dlc.commonlibrary.http.exception.ErrorMsgException;
import cn.dlc.commonlibrary.http.protocol.HttpProtocol;

import com.minenia.emoji.R;
import com.minenia.emoji.base.BaseActivity;
import com.minenia.emoji.customview.customadapter.ImageAdapter;
import com.minenia.emoji.customview.customadapter.MainTopAdapter;
import com.minenia.emoji.customview.refreshload.CustomRefreshHeader;
import com.minenia.emoji.fragment.DiscoveryFragment;
import com.minenia.emoji.fragment.MineFragment;
import com.minenia.emoji.network.MainHotSetBean;
import com.minenia.emoji.network.MainInnerSetBean;
import com.minenia.emoji.network.NetWorkHttp;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;

import java.util.ArrayList;

/**
 * The launcher: the home tab (banner and hot sets) and the discovery and mine tabs.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page size sent with each request. A response with fewer items than this is taken as the last
     * page, which turns load more off.
     */
    private static final int PAGE_SIZE = 36;
    private View homeLlt;
    private Banner banner;
    private RefreshLayout refreshLayout;
    private MainTopAdapter adapter;
    private Fragment discoveryFragment;
    private Fragment mineFragment;
    /**
     * 1-based number of the last requested page. A refresh resets it to 1 and each load more
     * raises it by one.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeLlt = findViewById(R.id.home_llt);
        banner = findViewById(R.id.banner);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new CustomRefreshHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                getHotSet(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                getHotSet(true);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Three columns, so one full 36-item page fills twelve rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new MainTopAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tab_home).setOnClickListener(this);
        findViewById(R.id.tab_discovery).setOnClickListener(this);
        findViewById(R.id.tab_mine).setOnClickListener(this);

        discoveryFragment = DiscoveryFragment.newInstance("main");
        mineFragment = new MineFragment();
        // Both fragments are added once and hidden, so switching tabs only shows or hides them and
        // each keeps its state. The home content is not a fragment but the homeLlt view.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, discoveryFragment).hide(discoveryFragment)
                .add(R.id.main_container, mineFragment).hide(mineFragment)
                .commit();
        getBanner();
        getHotSet(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A static flag that asks for a return to the home tab. It is cleared before switching, so
        // each request switches once.
        if (MineFragment.isGoMain) {
            MineFragment.isGoMain = false;
            showTab(R.id.tab_home);
        }
    }

    private void getBanner() {
        NetWorkHttp.get().getBanner(new HttpProtocol.Callback<MainInnerSetBean>() {
            @Override
            public void onSuccess(MainInnerSetBean bean) {
                // Only code 1 counts as success. Any other code, or a failed request, leaves the
                // banner as it was.
                if (bean.getCode() == 1) {
                    banner.setAdapter(new ImageAdapter(bean.getData(), MainActivity.this));
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
            }
        });
    }

    /** isLoad true appends the next page; false reloads page 1. A short page ends load more. */
    private void getHotSet(boolean isLoad) {
        // Load more asks for the page after the current one and refresh goes back to 1. For
        // example, after a refresh and two loads, page is 3.
        page = isLoad ? page + 1 : 1;
        NetWorkHttp.get().getMainHotSet(new HttpProtocol.Callback<MainHotSetBean>() {
            @Override
            public void onSuccess(MainHotSetBean bean) {
                if (bean.getCode() == 1) {
                    if (isLoad) {
                        adapter.loadMore(bean.getData());
                        refreshLayout.finishLoadMore(true);
                    } else {
                        adapter.refresh(bean.getData());
                        refreshLayout.finishRefresh(true);
                    }
                    // A full page keeps load more on and a short one turns it off. For example, 36
                    // items keep it on and 20 end it. A later refresh that returns a full page
                    // turns it back on.
                    refreshLayout.setEnableLoadMore(bean.getData().size() >= PAGE_SIZE);
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                // Ends only the indicator that this call started, and reports failure so the
                // layout can show it.
                if (isLoad) {
                    refreshLayout.finishLoadMore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }
            }
        }, page, PAGE_SIZE);
    }

    @Override
    public void onClick(View v) {
        showTab(v.getId());
    }

    private void showTab(int tabId) {
        // Home content is a plain view rather than a fragment, so it is shown or hidden directly.
        homeLlt.setVisibility(tabId == R.id.tab_home ? View.VISIBLE : View.GONE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Each fragment is shown only for its own tab, so after the commit just one of home,
        // discovery and mine is visible.
        showOrHide(transaction, discoveryFragment, tabId == R.id.tab_discovery);
        showOrHide(transaction, mineFragment, tabId == R.id.tab_mine);
        transaction.commit();
        // The chosen tab's label gets the choose colour and the other two get the unchoose colour.
        for (int id : new int[]{R.id.tab_home, R.id.tab_discovery, R.id.tab_mine}) {
            ((TextView) findViewById(id)).setTextColor(getResources().getColor(id == tabId
                    ? R.color.discovery_tab_choose_color : R.color.discovery_tab_unchoose_color));
        }
    }

    private static void showOrHide(FragmentTransaction transaction, Fragment fragment, boolean show) {
        if (show) {
            transaction.show(fragment);
        } else {
            transaction.hide(fragment);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_main;
    }
}
