package com.jalririo.yingyudiandu.home.bean;

import java.util.List;

/**
 * Sections of the home list.
 */
public class HomeUri {

    /**
     * One section: id 0 my books, 1 learning tools (the list is sorted by id); value is its title.
     */
    public static class DataBean {

        private int id;
        private String value;
        private List<HomeBaseBean.DataBean> list;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public List<HomeBaseBean.DataBean> getList() {
            return list;
        }

        public void setList(List<HomeBaseBean.DataBean> list) {
            this.list = list;
        }
    }
}
