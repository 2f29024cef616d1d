/*
 * Reads the assessment XML into a Result in a single pull-parser pass, then derives the two
 * word-level flags from what it found.
 */
package com.jalririo.yingyudiandu.iflytek.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * 读取语音评测返回的 xml（result_level=complete）：
 * xml_result/read_xxx/rec_paper/read_xxx 上的 total_score、is_rejected、except_info、content，
 * 以及其中（句子里）每个 word 的 content、total_score、dp_message。
 */
public class XmlResultParser {

    public Result parse(String xml, boolean plain) {
        Result result = new Result();
        boolean inPaper = false;
        // inPaper turns on at the first rec_paper and stays on; paperRead keeps only the first
        // read_ element inside it.
        boolean paperRead = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("rec_paper".equals(name)) {
                    inPaper = true;
                } else if (name.startsWith("read_")) {
                    if (!inPaper) {
                        // Before rec_paper, each read_ tag overwrites category, so the last one
                        // seen wins.
                        result.category = name;
                    } else if (!paperRead) {
                        paperRead = true;
                        result.content = parser.getAttributeValue(null, "content");
                        result.total_score = toFloat(parser.getAttributeValue(null, "total_score"));
                        result.is_rejected = "true".equals(parser.getAttributeValue(null, "is_rejected"));
                        result.except_info = (int) toFloat(parser.getAttributeValue(null, "except_info"));
                    }
                } else if ("word".equals(name) && inPaper) {
                    // Word elements count only after rec_paper; earlier ones are skipped.
                    Result.Word word = new Result.Word();
                    word.content = parser.getAttributeValue(null, "content");
                    word.total_score = toFloat(parser.getAttributeValue(null, "total_score"));
                    word.dp_message = (int) toFloat(parser.getAttributeValue(null, "dp_message"));
                    result.words.add(word);
                }
            }
        } catch (Exception e) {
            // A parse error stops the walk, and the fields filled so far are still returned.
            e.printStackTrace();
        }
        // Both flags need no rejection, except_info 0 and at least one word, so they are false
        // whenever the result has no word elements.
        result.is_fenci = !result.is_rejected && result.except_info == 0 && !result.words.isEmpty();
        result.is_normal_jiuyin = result.is_fenci;
        return result;
    }

    private static float toFloat(String value) {
        try {
            // Missing or non-numeric attributes read as 0: "4.25" gives 4.25 and "abc" gives 0,
            // and integer fields then truncate the float.
            return value == null ? 0 : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
