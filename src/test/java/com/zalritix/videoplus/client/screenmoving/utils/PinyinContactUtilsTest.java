package com.zalritix.videoplus.client.screenmoving.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Contacts are sorted and grouped by the pinyin that pinyin4j gives (job F2, add friends from contacts). */
public class PinyinContactUtilsTest {

    @Test
    public void spellsChineseAndKeepsOtherCharacters() {
        assertEquals("zhang san", PinyinContactUtils.toPinyin("张三", " "));
        // Latin letters and digits pass through unchanged.
        assertEquals("lileiA1", PinyinContactUtils.toPinyin("李雷A1", ""));
        // Only the Chinese characters give initials, so the A and the 1 are dropped.
        assertEquals("ll", PinyinContactUtils.getPinyinInitials("李雷A1"));
    }
}
