/*
 * Holds one response for a paid course video as plain data. The outer class adds a single nested
 * DataBean to whatever GsonResultok carries, and DataBean keeps the item's descriptive, price,
 * discount and payment values. No member computes or checks anything: every getter returns the
 * stored field and every setter overwrites it, so callers read values exactly as they were set or
 * filled in.
 */
package com.jalririo.yingyudiandu.course.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * Inherits GsonResultok, so a caller gets that type's members and getData from one object.
 */
public class CourseVideoPayBean extends GsonResultok {

    /**
     * Stays null until setData is called or the object is filled another way, so callers should
     * check it before reading any DataBean field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so a DataBean can be created without an outer instance.
     */
    public static class DataBean {

        private String img;
        private String description_url;
        private String title;
        /**
         * Every price, count and day value here is kept as a String, so arithmetic or comparison
         * needs parsing first, and the caller must handle null or non-numeric text.
         */
        private String sale_num;
        private String thumbnum;
        private String price;
        private String origin_price;
        private String goods_id;
        private String coursenum;
        private String days;
        private String discount_name;
        private String discount_price;
        private String discount_description;
        /**
         * One of only two int fields, with real_pay_integral. An unset value reads as 0 rather
         * than null, so 0 cannot be told apart from unset.
         */
        private int user_integral;
        private String notice;
        private int real_pay_integral;
        /**
         * Kept as a String, unlike real_pay_integral, so the two payment parts have different
         * types and need different handling.
         */
        private String real_pay_money;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getDescription_url() {
            return description_url;
        }

        public void setDescription_url(String description_url) {
            this.description_url = description_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSale_num() {
            return sale_num;
        }

        public void setSale_num(String sale_num) {
            this.sale_num = sale_num;
        }

        public String getThumbnum() {
            return thumbnum;
        }

        public void setThumbnum(String thumbnum) {
            this.thumbnum = thumbnum;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getOrigin_price() {
            return origin_price;
        }

        public void setOrigin_price(String origin_price) {
            this.origin_price = origin_price;
        }

        public String getCoursenum() {
            return coursenum;
        }

        public void setCoursenum(String coursenum) {
            this.coursenum = coursenum;
        }

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getDiscount_name() {
            return discount_name;
        }

        public void setDiscount_name(String discount_name) {
            this.discount_name = discount_name;
        }

        public String getDiscount_price() {
            return discount_price;
        }

        public void setDiscount_price(String discount_price) {
            this.discount_price = discount_price;
        }

        public String getDiscount_description() {
            return discount_description;
        }

        public void setDiscount_description(String discount_description) {
            this.discount_description = discount_description;
        }

        /**
         * Returns the primitive int, so it never yields null.
         */
        public int getUser_integral() {
            return user_integral;
        }

        public void setUser_integral(int user_integral) {
            this.user_integral = user_integral;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public int getReal_pay_integral() {
            return real_pay_integral;
        }

        public void setReal_pay_integral(int real_pay_integral) {
            this.real_pay_integral = real_pay_integral;
        }

        public String getReal_pay_money() {
            return real_pay_money;
        }

        /**
         * Stores the reference as given, with no format or null check.
         */
        public void setReal_pay_money(String real_pay_money) {
            this.real_pay_money = real_pay_money;
        }
    }
}
