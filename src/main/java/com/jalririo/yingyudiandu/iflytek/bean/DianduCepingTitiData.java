/*
 * Gson response shape for a lesson's read-along pages, where data is the list of pages itself
 * rather than an object that wraps it. Each page carries its blocks in pic_part. A block has four
 * placement strings, an audio url in audiooss, a type, English and Chinese text, and an order. The
 * block fields match DianduCepingData.PicPartBean, so blocks from either response, once written to
 * JSON, read back as DianduData through its id and audiooss alternates.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 一课的点读页（code 0 成功），每页带若干点读块。
 */
public class DianduCepingTitiData extends GsonResultok {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private List<PicPartBean> pic_part;

        public List<PicPartBean> getPic_part() {
            return pic_part;
        }
    }

    public static class PicPartBean {
        private String id;
        private String width;
        private String height;
        private String left;
        private String top;
        private String audiooss;
        /** "1" 单词，"2" 句子，"3" 段落 */
        private String spoken_type;
        private String english;
        private String chinese;
        /**
         * order is a string, so a plain string sort puts "10" before "2"; parse it to get numeric
         * order.
         */
        private String order;

        public String getId() {
            return id;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        public String getLeft() {
            return left;
        }

        public String getTop() {
            return top;
        }

        public String getAudiooss() {
            return audiooss;
        }

        public String getSpoken_type() {
            return spoken_type;
        }

        public String getEnglish() {
            return english;
        }

        public String getChinese() {
            return chinese;
        }

        public String getOrder() {
            return order;
        }
    }
}
