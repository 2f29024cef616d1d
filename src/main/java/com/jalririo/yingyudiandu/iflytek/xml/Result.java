/*
 * Holds one parsed speech-assessment result and builds its display string. toString combines the
 * overall score, per-word scores taken from reference() and a problem summary from check(). The
 * category decides whether the summary goes first, joined with "~", or last. Stored scores on the
 * 0–5 scale are converted to 0–100 each time.
 */
package com.jalririo.yingyudiandu.iflytek.xml;

import java.util.ArrayList;

/**
 * 一次语音评测的结果（由 XmlResultParser 从评测返回的 xml 读出）。
 * <p>
 * toString() 是各界面显示和解析的文字，分数为百分制：
 * 单词 "单词： apple 总分： 85 单词评分： apple 85"，
 * 句子/段落 "总分： 82 单词评分： I 90 分 like 75 分 apples 80 分"。
 * 有漏读、增读、回读、替换或乱读时加上 "系统检测到（漏读）"：单词放在最前面并以 "~" 隔开，句子放在最后。
 */
public class Result {

    /** read_word / read_sentence / read_chapter */
    public String category;
    /** 评测文本 */
    public String content;
    /** 总分，0~5 */
    public float total_score;
    /** 乱读 */
    public boolean is_rejected;
    /** 异常信息，0 为正常 */
    public int except_info;
    /** 结果正常、可以按单词纠音 */
    public boolean is_normal_jiuyin;
    /** 结果已分出单词 */
    public boolean is_fenci;
    /**
     * Words are kept in document order, including inserted ones; XmlResultParser fills this list.
     */
    public ArrayList<Word> words = new ArrayList<>();

    public static class Word {
        public String content;
        /** 0~5 */
        public float total_score;
        /** 0 正常，16 漏读，32 增读，64 回读，128 替换 */
        public int dp_message;
    }

    @Override
    public String toString() {
        String check = check();
        StringBuilder builder = new StringBuilder();
        // Any category other than read_word, including null, uses the sentence layout.
        if ("read_word".equals(category)) {
            if (check.length() > 0) {
                builder.append(check).append("~");
            }
            builder.append("单词： ").append(keep(content)).append(" 总分： ").append(score(total_score)).append(" 单词评分：");
            for (Word word : reference()) {
                builder.append(" ").append(keep(word.content)).append(" ").append(score(word.total_score));
            }
        } else {
            builder.append("总分： ").append(score(total_score)).append(" 单词评分：");
            for (Word word : reference()) {
                builder.append(" ").append(keep(word.content)).append(" ").append(score(word.total_score)).append(" 分");
            }
            if (check.length() > 0) {
                builder.append(" ").append(check);
            }
        }
        return builder.toString();
    }

    /** 评测文本里的单词（不含增读的） */
    private ArrayList<Word> reference() {
        ArrayList<Word> list = new ArrayList<>();
        for (Word word : words) {
            // Bit 32 marks an inserted word; such words still count in check() but get no score of
            // their own here.
            if ((word.dp_message & 32) == 0) {
                list.add(word);
            }
        }
        return list;
    }

    /** 百分制 */
    private static int score(float score) {
        // This scales 0–5 to 0–100 with rounding; for example, 4.25 gives 85 and 3.9 gives 78.
        return Math.round(score * 20);
    }

    /** 文字按空格分开解析，单词里的空格换成不断行空格 */
    private static String keep(String text) {
        return text == null ? "" : text.trim().replace(' ', '\u00a0');
    }

    private String check() {
        StringBuilder builder = new StringBuilder();
        if (is_rejected) {
            builder.append("乱读");
        }
        // Problems are listed in this order after 乱读, whatever order the words come in.
        int[] codes = {16, 32, 64, 128};
        String[] names = {"漏读", "增读", "回读", "替换"};
        for (int i = 0; i < codes.length; i++) {
            for (Word word : words) {
                if ((word.dp_message & codes[i]) != 0) {
                    builder.append(builder.length() > 0 ? "、" : "").append(names[i]);
                    // Each problem is named once, however many words carry its bit; a word with 48
                    // (16 | 32) adds both 漏读 and 增读.
                    break;
                }
            }
        }
        // The result is empty when nothing was found, and toString tests for that before adding
        // the summary or its "~".
        return builder.length() > 0 ? "系统检测到（" + builder + "）" : "";
    }
}
