/*
 * Gson response shape for pronunciation correction. Both levels use the same two field names,
 * audio and explain_audio: the pair on data belongs to the whole item and sits beside list, and
 * each pair inside list belongs to one word. All of them are url strings, and any that the JSON
 * omits are null.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.jalririo.yingyudiandu.utils.okhttp.utils.GsonResultok;

import java.util.List;

/**
 * 纠音讲解：每个读得不好的单词的读音(audio)和讲解(explain_audio)，以及整词讲解/整句示范。
 */
public class DianduJiuyinBean extends GsonResultok {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String explain_audio;
        private String audio;
        private List<ListBean> list;

        public String getExplain_audio() {
            return explain_audio;
        }

        public String getAudio() {
            return audio;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String audio;
            private String explain_audio;

            public String getAudio() {
                return audio;
            }

            public String getExplain_audio() {
                return explain_audio;
            }
        }
    }
}
