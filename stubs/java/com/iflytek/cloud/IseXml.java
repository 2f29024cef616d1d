// Part of the stand-in for the iFlytek speech evaluation SDK (com.iflytek.cloud): scores what the user said
// against the reference text and writes the result XML that SpeechEvaluator returns.
package com.iflytek.cloud;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The result XML (read by our iflytek/xml/XmlResultParser). Its exact shape; every attribute shown is always there:
 * <pre>
 * &lt;?xml version="1.0" encoding="utf-8"?&gt;
 * &lt;xml_result&gt;
 *   &lt;CATEGORY lan="en|cn"&gt;          CATEGORY = the "category" parameter: read_word | read_sentence | read_chapter
 *     &lt;rec_paper&gt;
 *       &lt;PAPER content total_score accuracy_score fluency_score integrity_score is_rejected beg_pos end_pos time_len word_count&gt;
 *                                     PAPER = read_word for read_word; read_chapter for read_sentence and read_chapter
 *         &lt;sentence content index total_score beg_pos end_pos time_len word_count&gt;
 *                                     read_word: one per line (word) of the text; read_sentence: one;
 *                                     read_chapter: one per sentence ending in . ! ? 。 ！ ？
 *           &lt;word content index global_index total_score dp_message beg_pos end_pos time_len&gt;
 *             &lt;syll content syll_score dp_message beg_pos end_pos&gt;
 *               &lt;phone content dp_message beg_pos end_pos/&gt;   one per letter (Chinese: the character); no pronunciation dictionary
 *             &lt;/syll&gt;
 *           &lt;/word&gt; ...
 *         &lt;/sentence&gt; ...
 *       &lt;/PAPER&gt;
 *     &lt;/rec_paper&gt;
 *   &lt;/CATEGORY&gt;
 * &lt;/xml_result&gt;
 * </pre>
 * Scores are 0..5 with two decimals, for English too (×20 gives 0..100). A word said right scores 5, one said
 * wrongly 4 × its letter likeness (1 - edit distance / longer length), an omitted one 0.
 * dp_message: 0 right, 16 omitted (漏读), 32 added (增读: content is the word said; not in scores or word_count),
 * 128 replaced (替换). total_score: mean over the reference words; accuracy_score: mean over the reference words said
 * (right or replaced); integrity_score: 5 × share of reference words said; fluency_score: 5 × reference words /
 * (reference words + added words); is_rejected: "true" when no reference word was said right or nearly (likeness ≥ 0.5).
 * sentence total_score: mean over its reference words. Positions are 10 ms frames: each word said takes 50 frames
 * in turn; an omitted word has beg_pos = end_pos. A first line "[word]" or "[content]" of the text is dropped.
 */
final class IseXml {
    private static final Pattern TOKEN = Pattern.compile("\\p{IsHan}|[\\p{L}\\p{N}']+");
    private static final int M = 0, D = 16, I = 32, S = 128;

    private IseXml() {
    }

    static String build(String category, String language, String text, String said) {
        String body = text.replaceFirst("^\\s*\\[(word|content)]\\s*\n", "").trim();
        String[] sentences = "read_word".equals(category) ? body.split("\\s*\n\\s*")
                : "read_chapter".equals(category) ? body.split("(?<=[.!?。！？])\\s*") : new String[]{body};
        List<String> ref = new ArrayList<>();
        List<Integer> refSentence = new ArrayList<>();
        for (int s = 0; s < sentences.length; s++) {
            for (String t : tokens(sentences[s])) {
                ref.add(t);
                refSentence.add(s);
            }
        }
        List<String> heard = tokens(said == null ? body : said);
        // edit-distance alignment of the reference words with the words said; a like word is a cheaper swap
        int n = ref.size(), m = heard.size();
        double[][] d = new double[n + 1][m + 1];
        for (int i = 0; i <= n; i++) d[i][0] = i;
        for (int j = 0; j <= m; j++) d[0][j] = j;
        for (int i = 1; i <= n; i++) {
            for (int j = 1; j <= m; j++) {
                d[i][j] = Math.min(d[i - 1][j - 1] + swap(ref.get(i - 1), heard.get(j - 1)), Math.min(d[i - 1][j], d[i][j - 1]) + 1);
            }
        }
        List<int[]> ops = new ArrayList<>(); // {dp, ref index, heard index}, in reverse
        for (int i = n, j = m; i > 0 || j > 0; ) {
            if (i > 0 && j > 0 && Math.abs(d[i][j] - d[i - 1][j - 1] - swap(ref.get(i - 1), heard.get(j - 1))) < 1e-9) {
                ops.add(new int[]{same(ref.get(i - 1), heard.get(j - 1)) ? M : S, --i, --j});
            } else if (i > 0 && Math.abs(d[i][j] - d[i - 1][j] - 1) < 1e-9) {
                ops.add(new int[]{D, --i, -1});
            } else {
                ops.add(new int[]{I, -1, --j});
            }
        }
        java.util.Collections.reverse(ops);

        float[] score = new float[ops.size()];
        int near = 0, saidRefs = 0, added = 0;
        float sum = 0, saidSum = 0;
        for (int k = 0; k < ops.size(); k++) {
            int[] op = ops.get(k);
            if (op[0] == M) score[k] = 5;
            if (op[0] == S) score[k] = 4 * likeness(ref.get(op[1]), heard.get(op[2]));
            if (op[0] == I) added++;
            if (op[0] == M || op[0] == S) {
                saidRefs++;
                saidSum += score[k];
            }
            if (op[0] == M || op[0] == S && likeness(ref.get(op[1]), heard.get(op[2])) >= 0.5f) near++;
            if (op[0] != I) sum += score[k];
        }
        StringBuilder words = new StringBuilder();
        int pos = 0, global = 0, sentence = -1, index = 0, sentenceStart = 0, sentenceWords = 0;
        float sentenceSum = 0;
        StringBuilder sentenceXml = new StringBuilder();
        for (int k = 0; k <= ops.size(); k++) {
            int[] op = k < ops.size() ? ops.get(k) : null;
            int s = op == null ? sentences.length : op[1] >= 0 ? refSentence.get(op[1]) : Math.max(sentence, 0);
            if (s != sentence) {
                if (sentence >= 0) {
                    words.append(String.format(Locale.US, "<sentence content=\"%s\" index=\"%d\" total_score=\"%.2f\" beg_pos=\"%d\" end_pos=\"%d\" time_len=\"%d\" word_count=\"%d\">",
                            esc(sentences[sentence]), sentence, sentenceWords == 0 ? 0f : sentenceSum / sentenceWords,
                            sentenceStart, pos, pos - sentenceStart, sentenceWords)).append(sentenceXml).append("</sentence>");
                }
                if (op == null) break;
                sentence = s;
                index = sentenceWords = 0;
                sentenceSum = 0;
                sentenceStart = pos;
                sentenceXml.setLength(0);
            }
            String word = op[1] >= 0 ? ref.get(op[1]) : heard.get(op[2]);
            int beg = pos;
            if (op[0] != D) pos += 50;
            if (op[0] != I) {
                sentenceWords++;
                sentenceSum += score[k];
            }
            StringBuilder phones = new StringBuilder();
            int cps = word.codePointCount(0, word.length()), p = beg;
            for (int c = 0, off = 0; c < cps; c++) {
                int cp = word.codePointAt(off);
                int end = op[0] == D ? beg : beg + 50 * (c + 1) / cps;
                phones.append(String.format(Locale.US, "<phone content=\"%s\" dp_message=\"%d\" beg_pos=\"%d\" end_pos=\"%d\"/>",
                        esc(new String(Character.toChars(cp)).toLowerCase(Locale.US)), op[0], p, end));
                p = end;
                off += Character.charCount(cp);
            }
            sentenceXml.append(String.format(Locale.US,
                    "<word content=\"%s\" index=\"%d\" global_index=\"%d\" total_score=\"%.2f\" dp_message=\"%d\" beg_pos=\"%d\" end_pos=\"%d\" time_len=\"%d\">"
                            + "<syll content=\"%s\" syll_score=\"%.2f\" dp_message=\"%d\" beg_pos=\"%d\" end_pos=\"%d\">%s</syll></word>",
                    esc(word), index++, global++, score[k], op[0], beg, pos, pos - beg, esc(word), score[k], op[0], beg, pos, phones));
        }
        String paper = "read_word".equals(category) ? "read_word" : "read_chapter";
        String lan = language != null && language.startsWith("zh") ? "cn" : "en";
        return String.format(Locale.US, "<?xml version=\"1.0\" encoding=\"utf-8\"?><xml_result><%s lan=\"%s\"><rec_paper>"
                        + "<%s content=\"%s\" total_score=\"%.2f\" accuracy_score=\"%.2f\" fluency_score=\"%.2f\" integrity_score=\"%.2f\" is_rejected=\"%s\" beg_pos=\"0\" end_pos=\"%d\" time_len=\"%d\" word_count=\"%d\">"
                        + "%s</%s></rec_paper></%s></xml_result>",
                category, lan, paper, esc(body), n == 0 ? 0f : sum / n, saidRefs == 0 ? 0f : saidSum / saidRefs,
                n == 0 ? 0f : 5f * n / (n + added), n == 0 ? 0f : 5f * saidRefs / n, near == 0, pos, pos, n,
                words, paper, category);
    }

    private static List<String> tokens(String s) {
        List<String> out = new ArrayList<>();
        Matcher m = TOKEN.matcher(s);
        while (m.find()) out.add(m.group());
        return out;
    }

    private static double swap(String a, String b) {
        return same(a, b) ? 0 : 1 - 0.6 * likeness(a, b);
    }

    private static boolean same(String a, String b) {
        return a.equalsIgnoreCase(b);
    }

    private static float likeness(String a, String b) {
        a = a.toLowerCase(Locale.US);
        b = b.toLowerCase(Locale.US);
        int[] prev = new int[b.length() + 1], cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) prev[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                cur[j] = Math.min(prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1), Math.min(prev[j], cur[j - 1]) + 1);
            }
            int[] t = prev;
            prev = cur;
            cur = t;
        }
        return 1f - (float) prev[b.length()] / Math.max(a.length(), b.length());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replaceAll("\\s+", " ");
    }
}
