/*
 * Checks that all three emptiness tests of StringUtils treat null, blank text and the word "null"
 * in any case as empty, and short digit strings such as "0" as not empty.
 */
package com.jalririo.yingyudiandu.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void nullBlankAndTheTextNullAreEmpty() {
        for (String s : new String[]{null, "", "  ", "null", "NULL"}) {
            assertFalse(s, StringUtils.isNotEmpty(s));
            assertFalse(s, StringUtils.isNotEmptypro(s));
            assertFalse(s, StringUtils.isNotEmpty_course(s));
        }
        assertTrue(StringUtils.isNotEmpty("0"));
        assertTrue(StringUtils.isNotEmptypro("10001"));
        assertTrue(StringUtils.isNotEmpty_course("3"));
    }
}
