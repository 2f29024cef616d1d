/*
 * Value type for one read-aloud item, filled either by its constructor or by Gson. On input, Gson
 * reads spoken_id from either spoken_id or id, and source1 from either source1 or audiooss. On
 * output, it always writes the primary names spoken_id and source1.
 */
package com.jalririo.yingyudiandu.iflytek.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 一条跟读评测内容（单词/句子/段落），以 JSON 列表放在 "dianduData" 里交给 IfiytekMainActivity。
 * 点读页直接传来的是点读块（id、audiooss），所以这两个名字也认。
 */
public class DianduData {

    @SerializedName(value = "spoken_id", alternate = {"id"})
    private String spoken_id;
    private String width;
    private String height;
    private String left;
    private String top;
    /** 老师示范读音 */
    @SerializedName(value = "source1", alternate = {"audiooss"})
    private String source1;
    /**
     * source2 has no alternate name, so it stays null when the JSON comes from a read-along block.
     */
    private String source2;
    /** "1" 单词，"2" 句子，"3" 段落 */
    private String spoken_type;
    private String english;
    private String chinese;
    private String order;

    /**
     * The constructor takes all eleven fields in declaration order; width, height, left, top,
     * source2 and order have no getters and travel only through the constructor and Gson.
     */
    public DianduData(String spoken_id, String width, String height, String left, String top, String source1,
                      String source2, String spoken_type, String english, String chinese, String order) {
        this.spoken_id = spoken_id;
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
        this.source1 = source1;
        this.source2 = source2;
        this.spoken_type = spoken_type;
        this.english = english;
        this.chinese = chinese;
        this.order = order;
    }

    public String getSpoken_id() {
        return spoken_id;
    }

    public String getSource1() {
        return source1;
    }

    public String getSpoken_type() {
        return spoken_type;
    }

    public String getEnglish() {
        return english;
    }

    public String getChinese() {
        return chinese;
    }
}
