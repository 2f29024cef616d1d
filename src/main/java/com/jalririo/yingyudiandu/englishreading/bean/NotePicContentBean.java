/*
 * Gson reply of one page's reading content. It holds page-level fields (login needed, buy button,
 * buy link, class id) and the list of reading areas. Each Pic_part is a rectangle given as
 * fractions of the picture size, plus its Chinese and English text, its speech type and its audio
 * location; the two index fields have setters so they can be renumbered after parsing. For
 * example, on a picture 1000 px wide and 800 px tall, left 0.25, top 0.5, width 0.1 and height
 * 0.05 describe a box from x 250 to 350 and from y 400 to 440.
 */
package com.jalririo.yingyudiandu.englishreading.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 一页的点读内容（NetConfig.CONTENT_NOTEPIC）。点读区域的位置和大小是图片宽高的比例（0~1）。
 */
public class NotePicContentBean extends GsonResultok {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Gson leaves this at 0 when the reply omits it.
         */
        private int is_login;//1需要登录
        private String is_buy_button;//0显示购买
        private String buy_url;
        private int classid;
        private List<Pic_part> pic_part;

        public int getIs_login() {
            return is_login;
        }

        public String getIs_buy_button() {
            return is_buy_button;
        }

        public String getBuy_url() {
            return buy_url;
        }

        public int getClassid() {
            return classid;
        }

        public List<Pic_part> getPic_part() {
            // Null when the reply has no pic_part field.
            return pic_part;
        }

        public static class Pic_part {
            private String id;
            private String pid;
            private double top, left, width, height;
            private String chinese;
            private String english;
            private String spoken_type;
            private String audiooss;
            private String song_id;//本页内下标，从0开始
            private String page_id;//本页内编号，从1开始

            /**
             * Gson uses this no-argument constructor when it creates parsed instances.
             */
            public Pic_part() {
            }

            /**
             * Builds a reading area in code with every field given; the arguments follow the order
             * of the fields.
             */
            public Pic_part(String id, String pid, double top, double left, double width, double height, String chinese,
                            String english, String spoken_type, String audiooss, String song_id, String page_id) {
                this.id = id;
                this.pid = pid;
                this.top = top;
                this.left = left;
                this.width = width;
                this.height = height;
                this.chinese = chinese;
                this.english = english;
                this.spoken_type = spoken_type;
                this.audiooss = audiooss;
                this.song_id = song_id;
                this.page_id = page_id;
            }

            public String getId() {
                return id;
            }

            public String getPid() {
                return pid;
            }

            public double getTop() {
                return top;
            }

            public double getLeft() {
                return left;
            }

            public double getWidth() {
                return width;
            }

            public double getHeight() {
                return height;
            }

            public String getChinese() {
                return chinese;
            }

            public String getEnglish() {
                return english;
            }

            public String getSpoken_type() {
                return spoken_type;
            }

            public String getAudiooss() {
                return audiooss;
            }

            public String getSong_id() {
                return song_id;
            }

            /**
             * With the indexing noted on the fields, the third area on a page has song_id "2" and
             * page_id "3".
             */
            public void setSong_id(String song_id) {
                this.song_id = song_id;
            }

            public String getPage_id() {
                return page_id;
            }

            public void setPage_id(String page_id) {
                this.page_id = page_id;
            }
        }
    }
}
