/*
 * Turns Chinese text into toneless lowercase pinyin one char at a time through pinyin4j, for
 * sorting and indexing contacts. Chars the library has no reading for pass through unchanged.
 * toPinyin and toInitials must get non-null text, and getFirstLetter maps the result to an index
 * letter or #.
 */
package com.velletia.inquirewordcan.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese names as pinyin, for sorting and indexing contacts. Other characters are kept as they are.
 */
public class PinyinUtil {

    /** Full pinyin without tones, e.g. 张三 -> zhangsan. */
    public static String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] py = pinyinOf(c);
            // For a character with several readings, only the first one the library returns is
            // used.
            sb.append(py == null ? String.valueOf(c) : py[0]);
        }
        return sb.toString();
    }

    /** The first letter of each character's pinyin, e.g. 张三 -> zs. */
    public static String toInitials(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] py = pinyinOf(c);
            sb.append(py == null ? c : py[0].charAt(0));
        }
        return sb.toString();
    }

    /** The first letter of the text's pinyin; "#" when it does not start with a letter. */
    public static String getFirstLetter(String text) {
        if (text == null || text.length() == 0) {
            return "#";
        }
        // Only the first char is converted: 张 gives z, Alice keeps its A, and 1abc or half of a
        // surrogate pair ends as #.
        String first = toInitials(text.substring(0, 1));
        char c = first.charAt(0);
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') ? first : "#";
    }

    /**
     * A new output format is built per call; a bad format combination and an unknown character
     * both give null.
     */
    private static String[] pinyinOf(char c) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            return py == null || py.length == 0 ? null : py;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
