package com.minenia.emoji.network;

import java.util.ArrayList;

/**
 * The home screen's banner entries.
 */
public class MainInnerSetBean extends BaseBean<ArrayList<MainInnerSetBean.DataBean>> {

    /** type 1 opens link_url in WebActivity; any other value opens the set categray_id. */
    public static class DataBean {
        private String name;
        private String show_image;
        private int type;
        private String link_url;
        private String categray_id;

        public String getName() {
            return name;
        }

        public String getShow_image() {
            return show_image;
        }

        public int getType() {
            return type;
        }

        public String getLink_url() {
            return link_url;
        }

        public String getCategray_id() {
            return categray_id;
        }
    }
}
