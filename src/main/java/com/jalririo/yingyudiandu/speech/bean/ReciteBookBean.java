package com.jalririo.yingyudiandu.speech.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * The books (volumes) of one grade.
 */
public class ReciteBookBean extends GsonResultok {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String bookid;
        private String title;
        /**
         * Cover image; null when the book has none.
         */
        private String pic;

        public String getBookid() {
            return bookid;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }
    }
}
