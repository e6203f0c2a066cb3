package com.minenia.emoji.network;

import java.util.ArrayList;

/**
 * A page of emoji sets, newest or hottest first.
 */
public class HotListBean extends BaseBean<ArrayList<HotListBean.DataBean>> {

    public static class DataBean {
        private String id;
        private String categray;
        private String cover;
        private int is_gif;
        /** -1 marks an ordinary row, also when the answer leaves it out. */
        private int adPosition = -1;

        public String getId() {
            return id;
        }

        public String getCategray() {
            return categray;
        }

        public String getCover() {
            return cover;
        }

        public int getIs_gif() {
            return is_gif;
        }

        public int getAdPosition() {
            return adPosition;
        }
    }
}
