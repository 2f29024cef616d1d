/*
 * Holds every page of a book as parsed by Gson, each page with its page id, class id, picture and
 * page index. The setters let the client attach data to a page after the download: the page's
 * reading content, its top tools and the picture's pixel size. width and height stay 0 until they
 * are set.
 */
package com.jalririo.yingyudiandu.englishreading.bean;

import java.util.List;

/**
 * 全书页码（NetConfig.BOOK_ALLPAGE）。page、partdata、tooldata、width、height 是客户端缓存。
 */
public class AllPageDataBean {
    private List<DataBean> data;

    /**
     * Null when the reply had no data field.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;//页id
        private String class_id;//课id
        private String pic;//页面图片
        private String page;//页下标
        private NotePicContentBean.Data partdata;//本页点读内容
        private List<JumpToolsBean.DataBean> tooldata;//本页顶部工具
        /**
         * Both stay 0 until setWidth and setHeight are called.
         */
        private int width, height;//图片尺寸

        public String getId() {
            return id;
        }

        public String getClass_id() {
            return class_id;
        }

        public String getPic() {
            return pic;
        }

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public NotePicContentBean.Data getPartdata() {
            return partdata;
        }

        public void setPartdata(NotePicContentBean.Data partdata) {
            this.partdata = partdata;
        }

        public List<JumpToolsBean.DataBean> getTooldata() {
            return tooldata;
        }

        public void setTooldata(List<JumpToolsBean.DataBean> tooldata) {
            this.tooldata = tooldata;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
