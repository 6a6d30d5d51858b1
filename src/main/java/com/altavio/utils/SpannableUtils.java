package com.altavio.utils;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ParagraphStyle;

public class SpannableUtils {

    /**
     * Removes the styling spans (pasted bold, colours, ...) but not the keyboard's composing ones.
     */
    public static void removeSpanStyle(Editable editable) {
        for (Object span : editable.getSpans(0, editable.length(), Object.class)) {
            if ((span instanceof CharacterStyle || span instanceof ParagraphStyle)
                    && (editable.getSpanFlags(span) & Spanned.SPAN_COMPOSING) == 0) {
                editable.removeSpan(span);
            }
        }
    }
}
