/*
 * Turns each bracketed tag in a text into an image span. A tag whose name matches an entry of the
 * expression_names array shows the drawable found by that entry's position; any other tag stays
 * plain text.
 */
package com.jalnorix.bbs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.jalnorix.bbs.R;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情文字转换：文本中的 [表情名] 显示为对应的表情图片
 */
public class ExpressionUtil {

    /**
     * Matches one opening bracket, at least one character that is not a bracket, then a closing
     * bracket. In "[[x]" only "[x]" matches.
     */
    private static final Pattern EXPRESSION = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * 表情名来自 R.array.expression_names，第 i 个（从 0 起）对应图片 f_001、f_002 …（编号 i+1）
     */
    public static SpannableString getExpressionString(Context context, String str) {
        SpannableString spannableString = new SpannableString(str == null ? "" : str);
        String[] names = context.getResources().getStringArray(R.array.expression_names);
        Matcher matcher = EXPRESSION.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            String name = key.substring(1, key.length() - 1);
            for (int i = 0; i < names.length; i++) {
                // Entries may be stored with or without their brackets. The first match wins and
                // stops the search, even when no drawable exists for it.
                if (names[i].equals(name) || names[i].equals(key)) {
                    int resId = getResId(i + 1);
                    if (resId != 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                        if (bitmap != null) {
                            // Each occurrence decodes its bitmap again. The span covers the tag's
                            // characters, which stay in the text behind the image.
                            spannableString.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    break;
                }
            }
        }
        return spannableString;
    }

    private static int getResId(int index) {
        try {
            // Looks the field up by name, so index 7 reads R.drawable.f_007. A missing name throws
            // and yields 0, which the caller treats as no image.
            Field field = R.drawable.class.getDeclaredField(String.format("f_%03d", index));
            return field.getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
