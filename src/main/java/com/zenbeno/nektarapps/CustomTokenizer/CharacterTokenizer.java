package com.zenbeno.nektarapps.CustomTokenizer;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

/**
 * Autocomplete tokenizer that treats every character in splitChar as a token separator. The
 * no-argument form splits on commas only.
 */
public class CharacterTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    ArrayList<Character> splitChar;

    CharacterTokenizer (){
        splitChar = new ArrayList<>(1);
        splitChar.add(',');
    }

    /**
     * Each character becomes a separator. terminateToken reads splitChar.get(0), so at least one
     * character must be given.
     */
    CharacterTokenizer (char[] character){
        splitChar = new ArrayList<>(character.length);
        for (char pos: character){
            splitChar.add(pos);
        }
    }

    CharacterTokenizer (char character){
        splitChar = new ArrayList<>(1);
        splitChar.add(character);
    }
    /**
     * Returns the start of the token that ends at offset
     * <code>cursor</code> within <code>text</code>.
     */
    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        // The token starts just after the nearest separator before the cursor, or at 0 if there is
        // none.
        int i = cursor;
        // Walk back to the previous split character
        while (i > 0 && !splitChar.contains(text.charAt(i - 1))) {
            i--;
        }
        // Trim the string of spaces
        while (i < cursor && text.charAt(i) == ' ') {
            i++;
        }
        return i;
    }

    /**
     * Returns the end of the token that begins at offset
     * <code>cursor</code> within <code>text</code>.
     */
    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();
        while (i < len) {
            // Returns the separator's own index, so the token excludes it.
            if (splitChar.contains(text.charAt(i))) {
                return i;
            } else {
                i++;
            }
        }
        return len;
    }

    /**
     * Returns <code>text</code>, modified, if necessary, to ensure that
     * it ends with the correct punctuation of this tokenizer.
     */
    @Override
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();
        // Trim the string of spaces
        while (i > 0 && text.charAt(i-1) == ' ') {
            i--;
        }

        // Trailing spaces are skipped first, so "abc, " counts as already terminated and comes
        // back unchanged.
        if (i > 0 && splitChar.contains(text.charAt(i - 1))) {
            return text;
        } else {
            Character append;
            // A leading space separator is passed over so the appended text reads ", " rather than
            // two spaces.
            if(splitChar.size() > 1 && splitChar.get(0) == ' '){
                append = splitChar.get(1);
            }else {
                append = splitChar.get(0);
            }
            final String sourceString = append + " ";
            if (text instanceof Spanned) {
                SpannableString sp = new SpannableString(text + sourceString);
                // Spans from the original are copied onto the longer text. The appended characters
                // carry none.
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(),
                        Object.class, sp, 0);
                return sp;
            } else {
                return text + sourceString;
            }
        }
    }
}
