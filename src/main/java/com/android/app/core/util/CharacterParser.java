package com.android.app.core.util;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母
 * Works on the GB2312 code of each character: its first level (the 3755 common characters,
 * 0xB0A1 to 0xD7F9) is ordered by pinyin, so the range a code falls in gives the initial.
 */
public class CharacterParser {

    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * GB2312 code of the first character of each initial, in order: 啊 芭 擦 搭 蛾 发 噶 哈 击 喀
     * 垃 妈 拿 哦 啪 期 然 撒 塌 挖 昔 压 匝; no syllable starts with i, u or v.
     */
    private static final int[] CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    private static final String INITIALS = "abcdefghjklmnopqrstwxyz";
    /** Last code of the first level. */
    private static final int LAST_CODE = 0xD7F9;

    private static CharacterParser instance;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * Replaces each common Chinese character by its lowercase pinyin initial and keeps every
     * other character as it is: "张三abc" gives "zsabc", "1号" gives "1h". Rare characters
     * (the radical-ordered second level of GB2312, or outside GB2312) are kept unchanged.
     */
    public String getSelling(String chs) {
        StringBuilder result = new StringBuilder(chs.length());
        for (int i = 0; i < chs.length(); i++) {
            char ch = chs.charAt(i);
            result.append(ch < 0x80 ? ch : getInitial(ch));
        }
        return result.toString();
    }

    private char getInitial(char ch) {
        byte[] bytes = String.valueOf(ch).getBytes(GB2312);
        if (bytes.length != 2) {
            return ch;
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        if (code < CODES[0] || code > LAST_CODE) {
            return ch;
        }
        int i = CODES.length - 1;
        while (code < CODES[i]) {
            i--;
        }
        return INITIALS.charAt(i);
    }
}
