package com.torrato.yiyi.base.uu;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * Turns Chinese text into lower-case toneless pinyin (pinyin4j), the key that the A-Z lists sort
 * and index by.
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so "lü" becomes "lv" and keys stay in plain a-z.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * The pinyin of each Chinese character (its first reading) joined without spaces, any other
     * character lower-cased as it is: "北京" gives "beijing", "Tom李" gives "tomli".
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        if (chs == null) {
            return "";
        }
        // Leading and trailing blanks are dropped; inner blanks stay as spaces in the key.
        for (char c : chs.trim().toCharArray()) {
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            if (py != null && py.length > 0) {
                // A character with several readings keeps only its first, so the key can differ
                // from how a name is said.
                sb.append(py[0]);
            } else {
                // Locale.ENGLISH keeps lower-casing independent of the device locale; in Turkish,
                // for example, "I" would not become "i".
                sb.append(String.valueOf(c).toLowerCase(Locale.ENGLISH));
            }
        }
        return sb.toString();
    }
}
