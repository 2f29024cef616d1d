/*
 * Models one text to recite: its title, author, dynasty, display type and login flag, plus its
 * lines in order. Each line carries its own id, content and special_cn and special_pinyin strings,
 * together with a checked flag. checked is the only field with a setter, so it is the one value
 * the app changes after parsing.
 */
package com.jalririo.yingyudiandu.speech.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * One text to recite and its lines. type "1" shows the text centred (verse), "2" left-aligned.
 */
public class ReciteContentBean extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String course_name;
        private String author;
        private String dynasty;
        private String type;
        /**
         * 1 = the text needs login.
         */
        private int is_login;
        /**
         * The lines in the order the answer lists them; each line's id and content can be picked
         * out separately from this list.
         */
        private List<AllcontentBean> allcontent;

        public String getCourse_name() {
            return course_name;
        }

        public String getAuthor() {
            return author;
        }

        public String getDynasty() {
            return dynasty;
        }

        public String getType() {
            return type;
        }

        public int getIs_login() {
            return is_login;
        }

        public List<AllcontentBean> getAllcontent() {
            return allcontent;
        }

        public static class AllcontentBean {

            private String id;
            private String content;
            private String special_cn;
            private String special_pinyin;
            /**
             * Chosen for reciting; kept on the client.
             */
            private boolean checked;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getSpecial_cn() {
                return special_cn;
            }

            public String getSpecial_pinyin() {
                return special_pinyin;
            }

            public boolean isChecked() {
                return checked;
            }

            /**
             * checked stays false unless the answer sets it, so every line starts unchosen until
             * the app marks it.
             */
            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
