/*
 * Immutable word-and-score pair with only a constructor; both values are strings, so Gson writes
 * the score as JSON text.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

/**
 * 评测结果里的一个单词和它的得分，列表转成 JSON 后作为 record 上传。
 */
public class UploadBean {

    private String word;
    private String score;

    public UploadBean(String word, String score) {
        this.word = word;
        this.score = score;
    }
}
