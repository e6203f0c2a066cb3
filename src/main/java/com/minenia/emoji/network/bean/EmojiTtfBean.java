/*
 * Gson fills each DataBean of a getEmojiTtf page with a font's id, name, preview image and file.
 */
package com.minenia.emoji.network.bean;

import com.minenia.emoji.network.BaseBean;

import java.util.ArrayList;

/**
 * The fonts that can be downloaded for the text on a picture.
 */
public class EmojiTtfBean extends BaseBean<ArrayList<EmojiTtfBean.DataBean>> {

    public static class DataBean {
        private String id;
        private String ttf_name;
        private String ttf_image;
        private String ttf_file;

        public String getId() {
            return id;
        }

        /**
         * The only setter here; the other fields change only through Gson.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getTtf_name() {
            return ttf_name;
        }

        public String getTtf_image() {
            return ttf_image;
        }

        public String getTtf_file() {
            return ttf_file;
        }
    }
}
