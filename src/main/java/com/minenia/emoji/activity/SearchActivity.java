/*
 * Searches items by keyword and shows the results in a three-column grid with pull-to-refresh and
 * load-more, 36 per page. On start it loads suggested keywords into a tag flow layout and the
 * saved search history into a list. Tapping a tag, tapping a history row or using the keyboard's
 * search action all go through search. search records the keyword in history, redraws the history
 * list and requests page 1. inputText keeps the active keyword, so later refreshes and load-mores
 * repeat it with a new page number. History is stored in SharedPreferences as one comma-separated
 * string.
 */
package com.minenia.emoji.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dlc.commonlibrary.http.exception.ErrorMsgException;
import cn.dlc.commonlibrary.http.protocol.HttpProtocol;
import cn.dlc.commonlibrary.ui.adapter.BaseRecyclerAdapter;
import cn.dlc.commonlibrary.utils.ToastUtil;

import com.minenia.emoji.R;
import com.minenia.emoji.base.BaseActivity;
import com.minenia.emoji.customview.customadapter.CategoryListAdapter;
import com.minenia.emoji.customview.imageview.Utils;
import com.minenia.emoji.customview.refreshload.CustomRefreshHeader;
import com.minenia.emoji.network.CateListBean;
import com.minenia.emoji.network.KeywordListBean;
import com.minenia.emoji.network.NetWorkHttp;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener{

    private EditText editText;
    /**
     * Suggested keywords from the last keyword response; tag positions index into this list.
     */
    private List<String> data;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CategoryListAdapter adapter;
    private ImageView clear_input_iv;
    TagFlowLayout flowlayout;

    private int page = 1;

    /**
     * Keyword sent with every results request, including refresh and load-more. search sets it
     * even when the keyword is empty.
     */
    private String inputText;
    private LinearLayout search_history_llt,search_refresh_layout_llt;
    private RelativeLayout empty_rlt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();

        // Looks up the platform's status bar height dimension by name. A result of 0 means it was
        // not found, and the bar keeps its layout position.
        int resourceId = getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
            RelativeLayout relativeLayout = findViewById(R.id.relativeLayout);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int value = Utils.dp2px(this, 12);
            // The top margin is the status bar height plus 10 raw pixels, not dp. The side margins
            // are 12 dp converted to pixels.
            mLayoutParams.setMargins(value, statusBarHeight + 10, value , 0);
            mLayoutParams.height = Utils.dp2px(this, 39);
            relativeLayout.setLayoutParams(mLayoutParams);
        }
    }

    private void initData() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        NetWorkHttp.get().getKeywordList(new HttpProtocol.Callback<KeywordListBean>() {
            @Override
            public void onSuccess(KeywordListBean bean) {
                // data is stored before the code check. When the code is 1, the tags are built
                // from this same list, so each tag's position matches its index here.
                data = bean.getData();
                if (bean.getCode()==1){
                    flowlayout.setAdapter(new TagAdapter<String>(bean.getData()) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            // Inflated against the flow layout but not attached, so the item's
                            // layout parameters apply and the flow layout adds the returned view
                            // itself.
                            TextView tv = (TextView) mInflater.inflate(R.layout.layout_search_tag_item,
                                    flowlayout, false);
                            tv.setText(s);
                            return tv;
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {

            }
        });
    }

    private void search(String keyword){
        inputText = keyword;
        // Only the exact empty string is rejected. A keyword made of spaces is searched and saved
        // as typed.
        if ("".equals(keyword)){
            ToastUtil.showCenter(this,"请输入搜索内容！");
            return;
        }
        // History is saved and redrawn before the request, so the keyword moves to the top of
        // history whether the search succeeds or not.
        saveSearchHistory(keyword);
        historyAdapter.refreshData();
        refreshData(false);
    }

    private void refreshData(boolean isLoad) {
        if (isLoad){
            page ++;
        }else {
            // A new search or pull-to-refresh starts at page 1 and turns load-more back on, since
            // an earlier short page may have switched it off.
            page = 1;
            refreshLayout.setEnableLoadMore(true);
        }
        NetWorkHttp.get().getResult(new HttpProtocol.Callback<CateListBean>() {
            @Override
            public void onSuccess(CateListBean bean) {
                if (bean.getCode()==1){
                    if(isLoad) {
                        adapter.loadMore(bean.getData());
                        refreshLayout.finishLoadMore(true);
                    }else {
                        adapter.refresh(bean.getData());
                        refreshLayout.finishRefresh(true);
                    }
                    // Fewer than 36 items marks the last page. Unlike the category screen, a full
                    // page does not turn load-more back on here; only the page-1 reset above does.
                    if (bean.getData().size()<36){
                        refreshLayout.setEnableLoadMore(false);
                    }
                    // Results take the place of the history panel. A non-1 code brings back the
                    // history panel and the empty view, and leaves the earlier results in the
                    // adapter.
                    search_history_llt.setVisibility(View.GONE);
                    search_refresh_layout_llt.setVisibility(View.VISIBLE);
                    empty_rlt.setVisibility(View.GONE);
                }else{
                    search_history_llt.setVisibility(View.VISIBLE);
                    search_refresh_layout_llt.setVisibility(View.GONE);
                    empty_rlt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(int code, ErrorMsgException e) {
                search_history_llt.setVisibility(View.VISIBLE);
                search_refresh_layout_llt.setVisibility(View.GONE);
                empty_rlt.setVisibility(View.VISIBLE);
                if(isLoad) {
                    refreshLayout.finishLoadMore(false);
                }else {
                    refreshLayout.finishRefresh(false);
                }
            }
        },inputText,page,36);
    }

    private void initView() {
        flowlayout = (TagFlowLayout)findViewById(R.id.flowlayout);
        search_history_llt = (LinearLayout)findViewById(R.id.search_history_llt);
        clear_input_iv = (ImageView)findViewById(R.id.clear_input_iv);
        clear_input_iv.setOnClickListener(this);
        empty_rlt = (RelativeLayout)findViewById(R.id.empty_rlt);
        search_refresh_layout_llt = (LinearLayout)findViewById(R.id.search_refresh_layout_llt);
        search_history_rv = (RecyclerView) findViewById(R.id.search_history_rv);
        flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String res = data.get(position);
                // search runs before setText, so the keyword saved and requested is the tag text
                // itself.
                search(res);
                editText.setText(res);
                return false;
            }
        });

        search_history_rv.setLayoutManager(new LinearLayoutManager(this));
        // The history adapter has to exist before any search, because search calls its
        // refreshData.
        historyAdapter = new HistoryAdapter();
        search_history_rv.setAdapter(historyAdapter);
        historyAdapter.refreshData();

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new CustomRefreshHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshData(true);
            }
        });
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),3));
        adapter = new CategoryListAdapter(this,new ArrayList<>());
        recyclerView.setAdapter(adapter);
        editText = findViewById(R.id.editText);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search action and an unspecified action start a search. Returning true
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    search(editText.getText().toString());
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
    }
    public void cancel(View view){
        finish();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.clear_input_iv){
            // Clears only the text box; the results on screen and inputText stay as they were.
            editText.setText("");
        }
    }

    /**
     * SharedPreferences file and key for the history string, shared by the save, read and clear
     * methods.
     */
    private static final String PREFERENCE_NAME = "superservice_ly";
    //搜索记录
    private static final String SEARCH_HISTORY = "linya_history";

    public void clear(View view){
        // Storage is cleared first, then the list reloads from it and ends up empty.
        clearSearchHistory();
        historyAdapter.refreshData();
    }
    /**
     * 保存搜索记录
     */
    public void saveSearchHistory(String text) {
        SharedPreferences preferences = this.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        String longhistory = preferences.getString(SEARCH_HISTORY, "");

        // Empty text is ignored; the preferences were read above, but nothing is written.
        if (TextUtils.isEmpty(text)){
            return;
        }
        // split drops trailing empty strings, so a stored "cat,dog," gives [cat, dog], while an
        // empty stored string gives one empty element.
        String[] tmpHistory = longhistory.split(",");
        List<String> history = new ArrayList<String>(
                Arrays.asList(tmpHistory));
        SharedPreferences.Editor editor = preferences.edit();
        if (history.size() > 0) {
            // An equal entry that already exists is removed, so the keyword appears only once and
            // moves to the front.
            for (int i = 0; i < history.size(); i++) {
                if (text.equals(history.get(i))) {
                    history.remove(i);
                    break;
                }
            }

            // Example: the first save of "cat" with nothing stored turns [""] into [cat, ""]. That
            // is written as "cat,,", which reads back as [cat].
            history.add(0, text);

            // At most one entry is added per call, so dropping the last one keeps history at 8
            // entries or fewer: a ninth distinct keyword pushes out the oldest.
            if (history.size() > 8){
                history.remove(history.size() -1);
            }

            StringBuilder tmpHistoryBuilder = new StringBuilder();
            for (int i = 0; i < history.size(); i++) {

                // Every entry, the last one included, is followed by a comma, which the split on
                // reading discards.
                tmpHistoryBuilder.append(history.get(i) + ",");
            }
            editor.putString(SEARCH_HISTORY, tmpHistoryBuilder.toString());
            // commit writes synchronously before returning, so a getSearchHistory call right after
            // sees the new list.
            editor.commit();
        } else {
            editor.putString(SEARCH_HISTORY, text + ",");
            editor.commit();
        }
    }

    /**
     * 得到保存记录
     */
    public List<String> getSearchHistory() {
        SharedPreferences preferences = this.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);

        String longhistory = preferences.getString(SEARCH_HISTORY, "");
        String[] tmpHistory = longhistory.split(",");
        List<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));
        // An empty stored string splits into one empty element, which is removed so no blank row
        // is shown.
        if(history.size() == 1 && history.get(0).equals("")){
            history.clear();
        }
        return history;
    }

    /**
     * 清除记录
     */
    public void clearSearchHistory() {

        SharedPreferences preferences = this.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Stores an empty string instead of removing the key; getSearchHistory turns it into an
        // empty list.
        editor.putString(SEARCH_HISTORY, "");
        editor.commit();

    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_search;
    }

    RecyclerView search_history_rv;
    private HistoryAdapter historyAdapter;
    public class HistoryAdapter extends BaseRecyclerAdapter<String> {
        /**
         * The adapter's own row list, filled only by refreshData. getItemCount counts this list
         * rather than the base adapter's data.
         */
        private List<String> strings = new ArrayList<>();
        @Override
        public int getItemLayoutId(int i) {
            return R.layout.layout_history_search;
        }

        @Override
        public int getItemCount() {
            return strings.size();
        }

        @Override
        public void onBindViewHolder(CommonHolder commonHolder, int i) {
            String text = strings.get(i);
            commonHolder.setText(R.id.history_tv,text);
            // Tapping a row runs that keyword again, which also moves it to the top of history.
            commonHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(text);
                    editText.setText(text);
                }
            });
        }

        /**
         * Reads SharedPreferences again on each call and redraws every row.
         */
        public void refreshData(){
            strings.clear();
            strings.addAll(getSearchHistory());
            notifyDataSetChanged();
        }
    }

}
