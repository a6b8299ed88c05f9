// Stand-in for TinyPinyin's com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict (not served). Written from its callers.
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * City names whose reading differs from pinyin4j's first reading of their chars.
 */
public final class CnCityDict {

    /**
     * Only these nine cities, unlike TinyPinyin's CnCityDict, which lists many more city names.
     */
    private static final String[] WORDS = {
            "重庆", "CHONG QING", "长沙", "CHANG SHA", "长春", "CHANG CHUN", "长治", "CHANG ZHI",
            "厦门", "XIA MEN", "蚌埠", "BENG BU", "六安", "LU AN", "成都", "CHENG DU", "都匀", "DU YUN",
    };

    private static CnCityDict instance;

    private final Map<String, String[]> words = new HashMap<>();

    private CnCityDict() {
        for (int i = 0; i < WORDS.length; i += 2) words.put(WORDS[i], WORDS[i + 1].split(" "));
    }

    public static synchronized CnCityDict getInstance(Context context) {
        if (instance == null) instance = new CnCityDict();
        return instance;
    }

    public Map<String, String[]> words() {
        return words;
    }
}
