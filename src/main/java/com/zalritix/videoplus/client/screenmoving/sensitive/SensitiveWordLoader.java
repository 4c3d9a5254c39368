/*
 * Reads one word per line from a UTF-8 stream into a set, then builds a nested HashMap trie from
 * those words for SensitiveWordFilter. Each node maps Character keys to child nodes and holds an
 * "isEnd" string, set to "1" where a word ends.
 */
package com.zalritix.videoplus.client.screenmoving.sensitive;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class SensitiveWordLoader {
    private String charset = "utf-8";

    private Set<String> readWordLines(InputStream is) throws Exception {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(is, this.charset);
            // When ready() reports no input, for example on an empty stream, this throws, and
            // loadTrie then returns the field unchanged, which is null on a new loader.
            if (!reader.ready()) {
                throw new Exception("敏感词库文件不存在");
            }
            // Because the lines go into a set, duplicate lines give one entry; an empty line adds
            // no nodes to the trie.
            Set<String> set = new HashSet<String>();
            BufferedReader bufferedReader = new BufferedReader(reader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                set.add(line);
            }
            Log.i("shenlong", "敏感词库添加set成功");
            return set;
        } catch (Exception exception) {
            throw exception;
        } finally {
            // Closing the reader also closes the caller's stream.
            if (reader != null)
                reader.close();
        }
    }

    public HashMap wordTrie;

    public final Map loadTrie(InputStream inputStreamCountry) {
        Set<String> keyset;
        try {
            keyset = readWordLines(inputStreamCountry);
            this.wordTrie = new HashMap(keyset.size());
            Iterator<String> list = keyset.iterator();
            while (list.hasNext()) {
                Map subTrie = wordTrie;
                String word = list.next();
                for (int i = 0; i < word.length(); i++) {
                    char charAt = word.charAt(i);
                    Map newMap;
                    if (subTrie.get(Character.valueOf(charAt)) != null) {
                        subTrie = (Map) subTrie.get(Character.valueOf(charAt));
                    } else {
                        newMap = new HashMap();
                        newMap.put("isEnd", "0");
                        subTrie.put(Character.valueOf(charAt), newMap);
                        subTrie = newMap;
                    }
                    // The last node is marked even when it already existed. For example, "ab"
                    // loaded beside "abc" sets "isEnd" to "1" on the shared b node.
                    if (i == word.length() - 1) {
                        subTrie.put("isEnd", "1");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wordTrie;
    }
}
