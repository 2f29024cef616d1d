/*
 * Reads scores from evaluation result text by finding a label and splitting the rest on single
 * spaces. Token 0 is skipped; each group then starts with a word at i and its score at i+1. Groups
 * are two tokens wide for word results and three for sentence results. Scanning stops at the first
 * score that is not an integer. colour() turns each word and its score into one span.
 */
package com.jalririo.yingyudiandu.iflytek.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * 评测结果文字（Result.toString()）的读取和上色：80 分以上绿色，60~79 黄色，60 以下红色。
 */
public class Utils {

    private static final String WORD_SCORE = "单词评分：";
    private static final String TOTAL = "总分：";

    /** 总分（百分制） */
    public static String getScoreAverage(String result) {
        // Throws when the label is missing or the score is not an integer; SentenceScore does the
        // same parse but returns 0 instead.
        return "" + Integer.parseInt(after(result, TOTAL)[1]);
    }

    /** 句子总分（百分制），没有时为 0 */
    public static int SentenceScore(String result) {
        try {
            return Integer.parseInt(after(result, TOTAL)[1]);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 是否有读得不好（60 分以下）的单词需要纠音
     *
     * @param type 1 单词，2 句子
     */
    public static boolean getIs_Need_jiuyin(String result, int type) {
        String[] tokens = after(result, WORD_SCORE);
        // For tokens ["", "cat", "85", "dog", "40"] with type 1, i=1 reads 85 and i=3 reads 40,
        // which is below 60, so the method returns true.
        int step = type == 1 ? 2 : 3;
        for (int i = 1; i + 1 < tokens.length; i += step) {
            try {
                if (Integer.parseInt(tokens[i + 1]) < 60) {
                    return true;
                }
            } catch (NumberFormatException e) {
                // A non-numeric score ends the scan, so the result depends only on the scores
                // before it.
                break;
            }
        }
        return false;
    }

    /** 单词评测结果 */
    public static CharSequence word(String result) {
        return colour(result, WORD_SCORE, 2);
    }

    /** 句子评测结果 */
    public static CharSequence Sentence2(String result) {
        return colour(result, WORD_SCORE, 3);
    }

    /** "单词得分：" 起的单词得分 */
    public static CharSequence Sentence3(String result) {
        return colour(result, "单词得分：", 3);
    }

    /** 录音时长 mm:ss */
    public static String long2String(long time) {
        long second = time / 1000;
        // For example, 75000 ms is 75 s, which prints as "01:15".
        return String.format(Locale.US, "%02d:%02d", second / 60, second % 60);
    }

    /** 语音条时长，如 3" */
    public static String formatTime(long time) {
        // Rounds to the nearest second with a minimum of 1: 0 ms gives 1", 1499 ms gives 1" and
        // 2500 ms gives 3".
        return Math.max(1, Math.round(time / 1000.0)) + "\"";
    }

    /** label 之后按空格分开的各段，第 0 段为空 */
    private static String[] after(String text, String label) {
        int index = text.indexOf(label);
        if (index < 0) {
            return new String[0];
        }
        return text.substring(index + label.length()).split(" ");
    }

    private static CharSequence colour(String text, String label, int step) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        String[] tokens = after(text, label);
        // When the label is missing, tokens is empty and both loops below do nothing.
        int start = text.indexOf(label) + label.length();
        int[] starts = new int[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            starts[i] = start;
            // The +1 accounts for the single space that split removed; doubled spaces yield empty
            // tokens, so the offsets stay aligned.
            start += tokens[i].length() + 1;
        }
        for (int i = 1; i + 1 < tokens.length; i += step) {
            int score;
            try {
                score = Integer.parseInt(tokens[i + 1]);
            } catch (NumberFormatException e) {
                break;
            }
            // 80 and above is green, 60 to 79 is yellow, and below 60 is red.
            int color = score >= 80 ? Color.parseColor("#4caf50") : score >= 60 ? Color.parseColor("#ffa000") : Color.parseColor("#ff1800");
            // The span runs from the start of the word to the end of its score, so "cat 85" is
            // coloured as one piece.
            builder.setSpan(new ForegroundColorSpan(color), starts[i], starts[i + 1] + tokens[i + 1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 单词结果前的“系统检测到…”单独一行
        for (int i = text.indexOf('~'); i >= 0; i = text.indexOf('~', i + 1)) {
            builder.replace(i, i + 1, "\n");
        }
        return builder;
    }
}
