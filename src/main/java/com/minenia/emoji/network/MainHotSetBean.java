package com.minenia.emoji.network;

import java.util.ArrayList;

/**
 * A page of the home screen's hot sets; their entries are shaped as the banner's.
 */
public class MainHotSetBean extends BaseBean<ArrayList<MainHotSetBean.DataBean>> {

    public static class DataBean extends MainInnerSetBean.DataBean {
    }
}
