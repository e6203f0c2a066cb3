/*
 * Gson fills DataBean from the data of a getDetail answer: the emoji's image URL, its name and its
 * captions, with code read through BaseBean.
 */
package com.minenia.emoji.network;

import java.util.ArrayList;

/**
 * One emoji with its image URL, name and captions.
 */
public class ItemDetailBean extends BaseBean<ItemDetailBean.DataBean> {

    public static class DataBean {
        private String emoji_text;
        private String name;
        private ArrayList<String> text_list;

        public String getEmoji_text() {
            return emoji_text;
        }

        public String getName() {
            return name;
        }

        /**
         * Null when the answer leaves text_list out, since Gson leaves missing fields at their
         * defaults.
         */
        public ArrayList<String> getText_list() {
            return text_list;
        }
    }
}
