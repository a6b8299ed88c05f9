// Stand-in for TinyPinyin's com.github.promeg.pinyinhelper.Pinyin (not served), backed by pinyin4j. Written from its callers.
package com.github.promeg.pinyinhelper;

import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Upper-case pinyin without tones: dictionary words first (longest match), else each Chinese char's
 * first reading; other chars are kept as they are.
 */
public final class Pinyin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private static Config config = newConfig();

    private Pinyin() {
    }

    public static Config newConfig() {
        return new Config();
    }

    public static void init(Config config) {
        Pinyin.config = config;
    }

    /**
     * The pinyin of each char of str joined with separator; "" for null.
     */
    public static String toPinyin(String str, String separator) {
        if (str == null) return "";
        List<String> units = new ArrayList<>();
        int i = 0;
        while (i < str.length()) {
            String word = null;
            for (String w : config.words.keySet()) {
                if (str.startsWith(w, i) && (word == null || w.length() > word.length())) word = w;
            }
            if (word != null) {
                Collections.addAll(units, config.words.get(word));
                i += word.length();
            } else {
                units.add(toPinyin(str.charAt(i++)));
            }
        }
        return String.join(separator, units);
    }

    private static String toPinyin(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return readings == null || readings.length == 0 ? String.valueOf(c) : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Config {

        private final Map<String, String[]> words = new HashMap<>();

        public Config with(CnCityDict dict) {
            words.putAll(dict.words());
            return this;
        }
    }
}
