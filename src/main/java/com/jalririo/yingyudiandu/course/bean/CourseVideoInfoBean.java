/*
 * Gson fills DataBean from the course-detail reply, one object per course. The price comes in two
 * forms: integral in points as a number and price in yuan as text, with is_buy as the ownership
 * flag. The share fields and the notice are plain text.
 */
package com.jalririo.yingyudiandu.course.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * Course detail, shown on the cover page and on the purchase page.
 */
public class CourseVideoInfoBean extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * code is a field of data itself, separate from any status carried by the reply's outer
         * object.
         */
        private int code;
        private String title;
        private String img;
        private String course_num;
        private String sale_num;
        /**
         * Price in points; 0 or less counts as free.
         */
        private int integral;
        /**
         * Cash price in yuan, a decimal number as text, e.g. "9.9".
         */
        private String price;
        /**
         * A number, unlike the text counts above, so a missing key reads as 0 and not as null.
         */
        private int user_integral;
        /**
         * "1" not bought yet, "0" bought.
         */
        private String is_buy;
        private String goods_id;
        private String notice;
        private String shareurl;
        private String sharetitle;
        private String sharecontent;

        public int getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getCourse_num() {
            return course_num;
        }

        public String getSale_num() {
            return sale_num;
        }

        /**
         * A missing integral key leaves 0, which the free rule on the field treats as free.
         */
        public int getIntegral() {
            return integral;
        }

        /**
         * The price is text, so any comparison needs a parse first: "9.9" parses to 9.9 as a
         * double. The value is null when the key is missing.
         */
        public String getPrice() {
            return price;
        }

        public int getUser_integral() {
            return user_integral;
        }

        /**
         * Compare with "1" or "0" using equals. A missing key gives null, which matches neither.
         */
        public String getIs_buy() {
            return is_buy;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getNotice() {
            return notice;
        }

        public String getShareurl() {
            return shareurl;
        }

        public String getSharetitle() {
            return sharetitle;
        }

        public String getSharecontent() {
            return sharecontent;
        }
    }
}
