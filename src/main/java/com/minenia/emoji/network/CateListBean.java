package com.minenia.emoji.network;

import java.util.ArrayList;

/**
 * A page of emojis; its items are also what the favourites store.
 */
public class CateListBean extends BaseBean<ArrayList<CateListBean.DataBean>> {

    public static class DataBean {
        private String id;
        /** The emoji's image URL. */
        private String emoji_text;

        public String getId() {
            return id;
        }

        public String getEmoji_text() {
            return emoji_text;
        }
    }
}
