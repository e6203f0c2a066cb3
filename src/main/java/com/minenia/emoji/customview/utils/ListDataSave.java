package com.minenia.emoji.customview.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minenia.emoji.network.CateListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list as JSON in the SharedPreferences file of the given name.
 */
public class ListDataSave {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public ListDataSave(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public <T> void setDataList(String tag, List<T> dataList) {
        preferences.edit().putString(tag, gson.toJson(dataList)).commit();
    }

    /** The saved list, empty when nothing is saved under tag. */
    public ArrayList<CateListBean.DataBean> getSaveDataList(String tag) {
        String json = preferences.getString(tag, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<ArrayList<CateListBean.DataBean>>() {
        }.getType());
    }
}
