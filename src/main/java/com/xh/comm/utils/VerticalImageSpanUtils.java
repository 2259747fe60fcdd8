package com.xh.comm.utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.xh.common.util.Utils;

public class VerticalImageSpanUtils {
    /** The text with the drawable put in place of its first character, centred on the line. */
    public static SpannableString setUpClassSpannableImage(String text, int drawableRes) {
        SpannableString ss = new SpannableString(text);
        Drawable d = ContextCompat.getDrawable(Utils.getContext(), drawableRes);
        if (d != null && text.length() > 0) {
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_CENTER), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
