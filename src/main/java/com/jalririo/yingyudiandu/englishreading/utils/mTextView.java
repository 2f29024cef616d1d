/*
 * A TextView that also carries the data of one read-along sentence: an audio url, two ints l and
 * t, an order number, a translation and an id string. These fields are plain state: callers set
 * them and read them back, and nothing in this class uses them for drawing or layout.
 */
package com.jalririo.yingyudiandu.englishreading.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 点读框：记住本句的音频、位置（左/上边距）、编号、翻译和播放id。
 */
public class mTextView extends TextView {
    private String audio_url;
    /**
     * l and t are only stored here; setting them does not move or resize the view.
     */
    private int l, t;
    private int audio_order;
    private String audio_fanyi;
    private String audio_Ab_id;

    public mTextView(Context context) {
        super(context);
    }

    public mTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getL() {
        return l;
    }

    public void setL(int l) {
        this.l = l;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public void setAudio_order(int audio_order) {
        this.audio_order = audio_order;
    }

    public String getAudio_fanyi() {
        return audio_fanyi;
    }

    public void setAudio_fanyi(String audio_fanyi) {
        this.audio_fanyi = audio_fanyi;
    }

    public String getAudio_Ab_id() {
        return audio_Ab_id;
    }

    public void setAudio_Ab_id(String audio_Ab_id) {
        this.audio_Ab_id = audio_Ab_id;
    }
}
