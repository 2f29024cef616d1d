/*
 * Gson fills data from the episode-info reply. knowledge_url and practice_url are the two page
 * addresses, and each is null when its key is missing.
 */
package com.jalririo.yingyudiandu.course.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

/**
 * The two web pages shown under an episode's player.
 */
public class CourseVideoInfo extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String knowledge_url;
        private String practice_url;

        public String getKnowledge_url() {
            return knowledge_url;
        }

        public String getPractice_url() {
            return practice_url;
        }
    }
}
