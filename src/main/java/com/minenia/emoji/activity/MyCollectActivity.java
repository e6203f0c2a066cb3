/*
 * Lists the user's saved favourites from local storage in the same three-column grid as the
 * category lists, with delete mode turned on in the adapter. No network is involved: initData
 * reads the stored list once in onCreate, then either fills the adapter or shows the empty view.
 * The refresh layout only gives a visual pull gesture. The empty view's button sets a static flag
 * on MineFragment and then closes the screen.
 */
package com.minenia.emoji.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minenia.emoji.R;
import com.minenia.emoji.base.BaseActivity;
import com.minenia.emoji.customview.TopNavigationBar;
import com.minenia.emoji.customview.customadapter.CategoryListAdapter;
import com.minenia.emoji.customview.refreshload.CustomRefreshHeader;
import com.minenia.emoji.customview.utils.ListDataSave;
import com.minenia.emoji.fragment.MineFragment;
import com.minenia.emoji.network.CateListBean;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener {
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CategoryListAdapter adapter;
    private TopNavigationBar navigation_title_bar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        navigation_title_bar = findViewById(R.id.navigation_title_bar);
        navigation_title_bar.setmTopTitle("我的收藏");
        navigation_title_bar.setOnLeftBackListener(new TopNavigationBar.LeftBackClickListener() {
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
                // Pulling does not reload anything. The header just closes after 500 ms, so the
                // list keeps what onCreate read.
                refreshLayout.finishRefresh(500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });
        // Load-more stays off because the whole saved list is shown at once.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        adapter = new CategoryListAdapter(this,new ArrayList<>());
        // Turns on the adapter's delete mode; the category and search screens never call this.
        adapter.setCanDelete(true);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.go_to_main_tv).setOnClickListener(this);
    }

    private void initData() {
        // The store name here and the key passed below have to match the ones used where
        // favourites are written, or this list reads back empty.
        ListDataSave dataLastWeek = new ListDataSave(this, "collect_list");
        ArrayList<CateListBean.DataBean> peopleLastWeek = dataLastWeek.getSaveDataList("collect_list_tag");
        // An empty list shows the empty view and leaves the adapter holding its initial empty
        // list.
        if(peopleLastWeek.size() == 0){
            findViewById(R.id.empty_rlt).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.empty_rlt).setVisibility(View.GONE);
            adapter.refresh(peopleLastWeek);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_my_collect;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.go_to_main_tv){
            // This static flag stays set after the activity finishes, for other code to read.
            MineFragment.isGoMain = true;
            finish();
        }
    }
}
