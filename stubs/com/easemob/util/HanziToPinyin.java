// Stand-in for the IM SDK (cloud chat service): in-process, no network.
package com.easemob.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/** Splits text into tokens: runs of non-Chinese characters, and single Chinese characters with their pinyin. */
public class HanziToPinyin {
    private static final HanziToPinyin INSTANCE = new HanziToPinyin();

    private Transliterator transliterator;

    private HanziToPinyin() {
    }

    public static HanziToPinyin getInstance() {
        return INSTANCE;
    }

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;

        public int type;
        /** The characters of the input. */
        public String source;
        /** Upper-case pinyin for a Chinese character, else the characters themselves. */
        public String target;

        Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); ) {
            int codePoint = input.codePointAt(i);
            String ch = new String(Character.toChars(codePoint));
            i += Character.charCount(codePoint);
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                if (latin.length() > 0) {
                    tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
                    latin.setLength(0);
                }
                tokens.add(new Token(Token.PINYIN, ch, pinyin(ch)));
            } else {
                latin.append(ch);
            }
        }
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
        }
        return tokens;
    }

    /** The character's pinyin in capitals without tone marks; the character itself if none is known. */
    private synchronized String pinyin(String hanzi) {
        try {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Any-Upper");
            }
            String result = transliterator.transliterate(hanzi).trim();
            return result.length() > 0 ? result : hanzi;
        } catch (RuntimeException e) {
            return hanzi;
        }
    }
}
