/*
 * Mutable local state for one picture-description sub-question. Setters first fill it with the
 * prompt audio, the text and the reference answers, and later with the best score, the reference
 * answer that scored highest and its word scores. The reference answers are stored as a list of
 * single-field wrappers.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import java.util.List;

/**
 * 图片描述的一个小题在本地的状态：问题录音、参考答案、最好得分、得分最高的参考答案及其单词得分。
 */
public class Evaluation_7_bean_content {

    private String ti_audio;
    private String ti_text;
    /**
     * Best score so far; as an int it stays 0 until a result is set.
     */
    private int ti_audio_score;
    private String ti_right_content_text;
    private String ti_audio_content;
    private List<TiRightTextBean> ti_right_text;

    public String getTi_audio() {
        return ti_audio;
    }

    public void setTi_audio(String ti_audio) {
        this.ti_audio = ti_audio;
    }

    /**
     * ti_text has a setter but no getter here, so code outside this class can only write it.
     */
    public void setTi_text(String ti_text) {
        this.ti_text = ti_text;
    }

    public int getTi_audio_score() {
        return ti_audio_score;
    }

    public void setTi_audio_score(int ti_audio_score) {
        this.ti_audio_score = ti_audio_score;
    }

    public String getTi_right_content_text() {
        return ti_right_content_text;
    }

    public void setTi_right_content_text(String ti_right_content_text) {
        this.ti_right_content_text = ti_right_content_text;
    }

    public String getTi_audio_content() {
        return ti_audio_content;
    }

    public void setTi_audio_content(String ti_audio_content) {
        this.ti_audio_content = ti_audio_content;
    }

    public List<TiRightTextBean> getTi_right_text() {
        return ti_right_text;
    }

    public void setTi_right_text(List<TiRightTextBean> ti_right_text) {
        this.ti_right_text = ti_right_text;
    }

    /**
     * Wraps one reference answer text so the answers can be held as a list.
     */
    public static class TiRightTextBean {
        private String title_text;

        public String getTitle_text() {
            return title_text;
        }

        public void setTitle_text(String title_text) {
            this.title_text = title_text;
        }
    }
}
