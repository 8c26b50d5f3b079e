/*
 * Builds styled chat text for TextViews with SpannableStringBuilder. Every public method sets a
 * 14sp AbsoluteSizeSpan over the whole text and ForegroundColorSpans on chosen ranges.
 * setNicknameWithBadges is the most involved: it scales two level badges to 80%, trims the
 * nickname with ellipsizeNickname so badges, name and an ellipsis fit the given width, and lays
 * out a string in which single spaces act as ImageSpan slots for the badges and the verification
 * icon. The message content follows on the next line. The other methods color one or two strings,
 * or add a bitmap and an optional count.
 */
package com.obvolio.radar.tv.textutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.util.LogUtil;
import com.obvolio.radar.tv.util.ScreenUtil;
import com.obvolio.radar.tv.util.TextMeasureUtil;

public class NicknameSpans {


    public static void setNicknameWithBadges(Context context, TextView textView, int resId, int imgResId, String nike,
                                             String content, int color, int color2, int width, int isShowLogo) {
        Drawable drawableLeft = context.getResources().getDrawable(resId);
        // Both badges are drawn at 80% of their intrinsic size; ellipsizeNickname applies the same
        // 0.8 factor, so the width budget matches what is drawn.
        drawableLeft.setBounds(0, 0, (int) (drawableLeft.getIntrinsicWidth()*0.8),
                (int) (drawableLeft.getIntrinsicHeight()*0.8)); // 主播等级图标宽、高
        Drawable drawableRight = context.getResources().getDrawable(imgResId);
        drawableRight.setBounds(0, 0, (int) (drawableRight.getIntrinsicWidth()*0.8),
                (int) (drawableRight.getIntrinsicHeight()*0.8)); // 消费等级图标宽、高
        Drawable drawableMid = context.getResources().getDrawable(R.drawable.icon_certification_1);
        // The verification icon keeps its full size, and its width is reserved in the budget even
        // when isShowLogo hides it.
        drawableMid.setBounds(0, 0, drawableMid.getIntrinsicWidth(), drawableMid.getIntrinsicHeight()); // 是否是认证主播图标宽、高

        String newNike = ellipsizeNickname(context,textView, nike, width,
                drawableLeft,  drawableRight, drawableMid);

        LogUtil.d("debug_log", " -->width  name = " + newNike);
        String newNike2 = "    " + newNike + "  ";
        String content2 = "  \n" + content;
        // For nickname "Bob" (trimmed to "Bob "), the layout is: 0 left badge, 2 right badge, 5–8
        // "Bob ", 9 verification slot, 10 blank, 11–12 spaces, 13 newline, and content from 14.
        // The nickname color covers 1–11, and the content color starts at 11.
        String string = " " + newNike2 + content2;
        SpannableStringBuilder builder = new SpannableStringBuilder(string);

        //一、添加主播等级图标
        builder.setSpan(new ImageSpan(drawableLeft, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //二、消费等级
        builder.setSpan(new ImageSpan(drawableRight, DynamicDrawableSpan.ALIGN_BASELINE), 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 三、认证图标
        int i = (string.indexOf(newNike) + newNike.length());
        // i is the first space after the trimmed name. Only a value of 1 draws the icon there;
        // otherwise the slot stays a blank space.
        if (isShowLogo == 1) {
            builder.setSpan(new ImageSpan(drawableMid, DynamicDrawableSpan.ALIGN_BASELINE), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        int start = string.indexOf(newNike2);
        int end = start + newNike2.length();
        //四、昵称颜色
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //五、字体大小
        builder.setSpan(new AbsoluteSizeSpan(ScreenUtil.sp2px(context, 14)), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Skips the two trailing spaces of newNike2 (i and i+1), so this range covers exactly
        // content2.
        int start1 = i + 1 + 1;
        int end1 = start1 + content2.length();
        builder.setSpan(new ForegroundColorSpan(color2), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //将SpannableStringBuilder添加到TextView
        textView.setText(builder);
    }

    /**
     * Whole string in one color at 14sp.
     */
    public static void applyColorAndSize(Context context, TextView textView, String tips, int color) {
        StringBuilder builder = new StringBuilder(tips);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(builder);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.sp2px(context, 14)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Gives the same result as applyColorAndSize, with the two whole-string spans added in the
     * opposite order.
     */
    public static void applySizeAndColor(Context context, TextView textView, String str, int color) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(str);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.sp2px(context, 14)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * @param context   context
     * @param textView  talk_content textView
     * @param nike      昵称
     * @param width     layout的width
     * @param drawable1 主播等级图标
     * @param drawable2 消费等级图标
     * @param drawable3 认证图标
     * @return 截取的字符串
     */
    private static String ellipsizeNickname(Context context, TextView textView, String nike, int width, Drawable drawable1,
                                            Drawable drawable2, Drawable drawable3) {
        int drawable1Width = (int) (drawable1.getIntrinsicWidth()*0.8);
        int drawable2Width = (int) (drawable2.getIntrinsicWidth()*0.8);
        int drawable3Width = drawable3.getIntrinsicWidth();
        LogUtil.d("debug_log", " -->width  主播等级图标width = " +
                drawable1Width + "  消费等级图标width = " + drawable2Width + "  认证图标宽度 = " + drawable3Width);
        String omitStr = "    ... ";
        float omitTxtWidth = TextMeasureUtil.measureTextWidth(textView.getPaint(),omitStr);

        textView.getWidth();
        textView.getPaddingLeft();
        textView.getPaddingRight();
        // 可用宽度 = 布局宽度减去固定占位
        float maxWidth = width - ScreenUtil.dp2px(context, 68) - ScreenUtil.dp2px(context, 38) - ScreenUtil.dp2px(context, 20);
        LogUtil.d("debug_log", " -->width  省略号和空格的宽度 = " + omitTxtWidth + "  控件可用宽度 " + maxWidth);
        // The budget left for the name after both scaled badges, the full-size verification icon
        // and the width of "    ... " are subtracted. It can be zero or negative on narrow widths.
        int mxDrawableWidth = (int) (maxWidth - drawable1Width - drawable2Width - drawable3Width - omitTxtWidth);
        LogUtil.d("debug_log", " -->width  剩余名字可用宽度 = " + mxDrawableWidth + " 昵称的长度 = " +
                textView.getPaint().measureText(nike) + " nike = " + nike);
        // A name that fits is returned unchanged except for the trailing space.
        if (textView.getPaint().measureText(nike) > mxDrawableWidth){
            //逐字截取昵称，留出省略号的宽度
            StringBuilder newNike = new StringBuilder();
            float width2 = TextMeasureUtil.measureTextWidth(textView.getPaint(), "...");
            float footerTxtSize = 0;

            // Sums single-character widths and keeps characters while the running total stays
            // below the budget minus the width of "...". For example, with a budget of 100 px,
            // "..." at 12 px and 20 px characters, totals of 20, 40, 60 and 80 pass and 100 stops
            // the loop, giving four characters plus "...". If the budget is too small, the result
            // is just "...".
            for (int i = 0; i < nike.length(); i++) {
                char target = nike.charAt(i);
                float text = textView.getPaint().measureText(String.valueOf(target));
                footerTxtSize += text;
                if (footerTxtSize < mxDrawableWidth - width2){
                    newNike.append(target);
                } else {
                    break;
                }
            }
            nike = newNike.append("...").toString();
            LogUtil.d("debug_log", " -->width  剩余宽度可显示的nike = " + nike + " width = " + textView.getPaint().measureText(nike));
        }
        // setNicknameWithBadges relies on this trailing space: its index i points just past it.
        return nike + " ";
    }

    /**
     * str gets colorId, " " + str2 gets colorId2, and the whole text is 14sp. str starts at 0, and
     * str2's span starts right after str.
     */
    public static void setTwoColorText(Context context, TextView textView, String str, String str2,
                                       int colorId, int colorId2) {
        String s = " " + str2;
        String st = str + s;
        SpannableStringBuilder builder = new SpannableStringBuilder(st);

        int strStart = st.indexOf(str);
        int strEnd = strStart + str.length();

        // str2's color starts at str.length(), so the separating space is colored with colorId2 as
        // well.
        int strStart2 = str.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorId);
        builder.setSpan(colorSpan, strStart, strEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(ScreenUtil.sp2px(context, 14)), 0, st.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

       // 内容字体颜色
        int strEnd2 = strStart2 + s.length();

        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(colorId2);
        builder.setSpan(colorSpan2, strStart2, strEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //将SpannableStringBuilder添加到TextView
        textView.setText(builder);

    }

    public static void setTextWithIconAndImage(Context context, TextView textView, String str, String str2,
                                               String str3, int colorId, int colorId2, Bitmap bitmap) {
        String s = " " + str3;

        String numberStr = "";
        // A null count or "1" shows no " xN" suffix. The image then takes the last space, and the
        // count span is empty at the end.
        if (!"1".equals(str2) && str2 != null) {
            numberStr = " x" + str2;
        }

        // For str "Ann", str3 " sent" and count "3", st is "Ann sent   x3". "Ann" occupies 0–2, "
        // sent" 3–7, the two spaces 8–9 and " x3" 10–12.
        String st = str + s + "  " + numberStr;
        SpannableStringBuilder builder = new SpannableStringBuilder(st);

        int strStart = st.indexOf(str);
        int strEnd = strStart + str.length();

        int strStart2 = str.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorId);
        builder.setSpan(colorSpan, strStart, strEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(ScreenUtil.sp2px(context, 14)), 0, st.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int strEnd2 = strStart2 + s.length();

        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(colorId2);
        builder.setSpan(colorSpan2, strStart2, strEnd2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The bitmap replaces the character just before the count suffix: index 9 in the example,
        // which is the second of the two spaces. With no count, it replaces the last character.
        int index = st.length();
        //插入图片
        builder.setSpan(new ImageSpan(context,bitmap), index - numberStr.length() - 1,
                index- numberStr.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int strStart3 = st.length() - numberStr.length();
        int strEnd3 = strStart3 + numberStr.length();
        builder.setSpan(new ForegroundColorSpan(colorId2), strStart3, strEnd3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(builder);
    }

    /**
     * Returns the span instead of setting it on a view. start and end must lie within text.
     */
    public static SpannableString createColorSpan(Context context, String text, int start, int end, int color) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.sp2px(context, 14)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Produces the same result as applyColorAndSize: the whole tips string in one color at 14sp.
     */
    public static void applyColorAndSizeText(Context context, TextView textView, String tips, int color) {
        StringBuilder builder = new StringBuilder(tips);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(builder);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.sp2px(context, 14)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }
}
