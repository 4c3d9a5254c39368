/*
 * Checks text against a sensitive-word trie that SensitiveWordLoader builds from the given stream,
 * walking the trie again from every start position in the text.
 */
package com.zalritix.videoplus.client.screenmoving.sensitive;

import java.io.InputStream;
import java.util.Map;

public final class SensitiveWordFilter {
    public static int MODE_LONGEST = 1;
    public static int MODE_SHORTEST = 2;
    private Map trieRoot = null;

    public SensitiveWordFilter(InputStream inputStreamCountry) {
        trieRoot = new SensitiveWordLoader().loadTrie(inputStreamCountry);
    }

    public final boolean containsSensitive(String str) {
        boolean flag = false;
        for (int i = 0; i < str.length(); i++) {
            Map subTrie = trieRoot;
            int lastThreeRangeIndex = 0;
            int rangeFinalLength = 0;
            for (int m = i; m < str.length(); m++) {
                char charAt = str.charAt(m);
                subTrie = (Map) subTrie.get(Character.valueOf(charAt));
                if (subTrie == null) {
                    break;
                }
                lastThreeRangeIndex++;
                if ("1".equals(subTrie.get("isEnd"))) {
                    rangeFinalLength = 1;
                    if (MODE_LONGEST == 2) {
                        break;
                    }
                }
            }
            // A start position counts only if at least two characters matched and an end marker
            // was passed. For example, with the word "ab" loaded, "xaby" matches from index 1 and
            // sets the flag, while a one-letter word never does.
            if (lastThreeRangeIndex < 2 || rangeFinalLength == 0) {
                lastThreeRangeIndex = 0;
            }
            if (lastThreeRangeIndex > 0) {
                flag = true;
            }
        }
        return flag;
    }
}
