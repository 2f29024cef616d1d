/*
 * Gson target for the notice list. MessageInfoActivity takes element 0 as the newest and stores
 * its id as the read marker, so the server's ordering matters there.
 */
package com.jalririo.yingyudiandu.me.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 消息通知列表，最新的在前。
 */
public class MessageBean extends GsonResultok {

    /**
     * Null if the response lacks the array; the caller checks for null and empty before use.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** 推送消息 id，与 MAIN_USERINFO_GETBADGE 的 pushmessage_id 相同 */
        private String id;
        private String title;
        private String create_time;
        private String content;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getContent() {
            return content;
        }
    }
}
