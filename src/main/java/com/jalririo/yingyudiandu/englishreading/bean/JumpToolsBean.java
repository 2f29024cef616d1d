/*
 * Gson reply of the related resources for a reading page. Each entry gives what to show (name and
 * icon) and, all as strings, how to open it: project_type picks the kind of target, type says
 * whether parameters are added to a web address, and value and first_pid complete it.
 */
package com.jalririo.yingyudiandu.englishreading.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 点读页顶部的相关资源（NetConfig.EList_Of_Yuan）。
 */
public class JumpToolsBean extends GsonResultok {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;//显示的名称
        private String icon;//图标
        private String project_type;//1网页 2课程播放 3课程封面 4背诵
        private String type;//1网页地址后拼接参数
        private String value;
        private String first_pid;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getProject_type() {
            return project_type;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public String getFirst_pid() {
            return first_pid;
        }
    }
}
