/*
 * Holds the data of a recite record result on top of GsonResultok, using only plain getters and
 * setters. Its DataBean keeps the record's values as strings. It also keeps the content lines as
 * ReciteContentBean's AllcontentBean type, the same item type ReciteSelectContentIAdapter binds,
 * so a record's lines can go straight into that adapter.
 */
package com.jalririo.yingyudiandu.speech.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

public class ReciteRecordListBean extends GsonResultok {


    /**
     * Stays null until setData is called.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String content_id;
        private String cuo;
        private String tip;
        /**
         * use_time and position are kept as text; any numeric use needs parsing by the caller.
         */
        private String use_time;
        private String position;
        /**
         * Any checked flags carried on these items are the ones ReciteSelectContentIAdapter reads
         * when binding its row boxes.
         */
        private List<ReciteContentBean.DataBean.AllcontentBean> allcontent;

        public String getContent_id() {
            return content_id;
        }

        public void setContent_id(String content_id) {
            this.content_id = content_id;
        }

        public String getCuo() {
            return cuo;
        }

        public void setCuo(String cuo) {
            this.cuo = cuo;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getUse_time() {
            return use_time;
        }

        public void setUse_time(String use_time) {
            this.use_time = use_time;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public List<ReciteContentBean.DataBean.AllcontentBean> getAllcontent() {
            return allcontent;
        }

        public void setAllcontent(List<ReciteContentBean.DataBean.AllcontentBean> allcontent) {
            this.allcontent = allcontent;
        }

    }
}
