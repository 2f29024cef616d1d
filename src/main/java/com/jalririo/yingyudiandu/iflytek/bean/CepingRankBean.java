/*
 * Gson response shape for one leaderboard page. data holds the current user's own entry as
 * separate fields (username, score, user_rank, avatar and audio_url) and, next to them, rankinfo:
 * the entries on this page, each with a username, score, avatar and audio url. Every score and the
 * rank arrive as strings, so callers must parse them before comparing them or doing arithmetic.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 排行榜一页：自己的昵称、得分、名次、头像和录音，以及这一页的排名列表。
 */
public class CepingRankBean extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String score;
        private String audio_url;
        private String user_rank;
        private String avatar;
        /**
         * rankinfo is null when the JSON omits it, which Gson does for any missing field.
         */
        private List<RankinfoBean> rankinfo;

        public String getUsername() {
            return username;
        }

        public String getScore() {
            return score;
        }

        public String getAudio_url() {
            return audio_url;
        }

        public String getUser_rank() {
            return user_rank;
        }

        public String getAvatar() {
            return avatar;
        }

        public List<RankinfoBean> getRankinfo() {
            return rankinfo;
        }

        public static class RankinfoBean {
            private String username;
            private String score;
            private String avatar;
            private String audio_url;

            public String getUsername() {
                return username;
            }

            public String getScore() {
                return score;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getAudio_url() {
                return audio_url;
            }
        }
    }
}
