package com.obvolio.radar.tv.flow.convert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.flow.bean.Comment;
import com.obvolio.radar.tv.flow.bean.up.ImageUrl;
import com.obvolio.radar.tv.data.cache.NetworkManager;
import com.obvolio.radar.tv.api.network.HashUtil;
import com.obvolio.radar.tv.span.ColoredClickableSpan;
import com.obvolio.radar.tv.span.TaggedClickableSpan;
import com.obvolio.radar.tv.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FlowTextUtil {

    /**
     * 解析 html 字符串富文本
     *
     * @param content
     * @return
     */
    public static CharSequence formatHtmlContent(String content) {
        String source = "";
        if (!TextUtils.isEmpty(content)) {
            source = content;
            // Example: "@{(42|Ann)} hi" becomes "<b>@Ann</b> hi". The lazy name group stops at the
            // first ")}".
            source = source.replaceAll("@\\{\\(\\d+?\\|([\\S\\s]+?)\\)\\}", "<b>@$1</b>");
            // FROM_HTML_MODE_COMPACT is passed only above API level N; older levels use the
            // one-argument fromHtml.
            return android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.N ?
                    Html.fromHtml(source, Html.FROM_HTML_MODE_COMPACT) :
                    Html.fromHtml(source);
        } else {
            return "";
        }
    }

    public static String formatMonth(long messageTime) {
        String month = "";
        try {
            Date date = new Date(messageTime);
            // MMM with Locale.US gives a three-letter English month abbreviation such as Jan,
            // whatever the device language.
            SimpleDateFormat formatter = new SimpleDateFormat("MMM", Locale.US);
            month = formatter.format(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return month;
    }

    public static String formatMonthString(String showtime) {
        long item = 0;
        try {
            // Non-numeric text, null included, returns an empty string instead of a month.
            item = Long.valueOf(showtime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        return FlowTextUtil.formatMonth(item);
    }

    public static List<ImageUrl> parseImageUrls(String url) {
        Gson gson = new Gson();
        List<ImageUrl> urls;
        try {
            // Any parse failure gives an immutable empty list instead of an exception.
            urls = gson.fromJson(url, new TypeToken<List<ImageUrl>>(){}.getType());
        } catch (Exception e) {
            return Collections.emptyList();
        }
        return urls;
    }

    public static String formatDayOfMonthString(String showtime) {
        long item = 0;
        try {
            item = Long.valueOf(showtime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        return FlowTextUtil.formatDayOfMonth(item);
    }

    public static CharSequence formatComment(Comment comment, ColoredClickableSpan.ClickListener clickListener) {
        if (comment == null) {
            return "";
        }
        String content = "";
        //point UID
        if (!TextUtils.isEmpty(comment.getContent())) {
            // The mention becomes "@name " with a trailing space. The @ pattern below needs
            // whitespace after a name, so this space is what lets a mention at the very end of the
            // comment match.
            content = comment.getContent().replaceAll("@\\{\\(\\d+?\\|([\\S\\s]+?)\\)\\}", "@$1 ");
        }

        //userName
        String userName = "";
        if (comment.getName() != null) {
            userName = comment.getName();
        }
        SpannableStringBuilder builder;
        builder = new SpannableStringBuilder(userName);

        builder.append(": ")
                .append(content);

        // Bold and colour cover the name and the colon after it (length + 1); the space and the
        // content stay unstyled.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, userName.length() + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#587896")), 0, userName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Group 2 matches one of two forms. The first is @ followed lazily by characters other
        // than whitespace, @ and #, up to some whitespace. The second is # followed by characters
        // outside the listed punctuation and the excluded symbol and emoji ranges.
        String regex = "()((@[\\S&&[^@#]]+?(?=\\s+?))|(#[\\S&&[^~!@#$%\\\\^&*()\\-_+=\\{\\}\\|\\[\\];:\"'”’,.<>?/·！…（）【】、；：“”《》，。？]&&[^\ud83c\udc00-\ud83c\udfff]&&[^\ud83d\udc00-\ud83d\udfff]&&[^\u2600-\u27ff]]+))";

        if (content.contains("@") || content.contains("#")) {
            Pattern pattern = Pattern.compile(regex);
            // Matching runs over the whole builder, the name prefix included. Example: "Ann: hi
            // @Bob #fun" gets a span on "@Bob" tagged Bob and a span on "#fun" tagged #fun.
            Matcher matcher = pattern.matcher(builder);
            int color = Color.parseColor("#ee2668");
            while (matcher.find()) {
                int start = matcher.start(2);
                int end = matcher.end(2);
                CharSequence array = builder.subSequence(start, start + 1);
                final String str = array.toString();
                if (TextUtils.equals(str, "@")) {
                    TaggedClickableSpan taggedClickableSpan = new TaggedClickableSpan(color, clickListener);
                    // @ tags store the name without the @, while # tags below keep the #.
                    taggedClickableSpan.setTag(builder.subSequence(start + 1, end).toString());
                    builder.setSpan(taggedClickableSpan, start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (TextUtils.equals(str, "#")) {
                    TaggedClickableSpan taggedClickableSpan = new TaggedClickableSpan(color, clickListener);
                    taggedClickableSpan.setTag(builder.subSequence(start, end).toString());
                    builder.setSpan(taggedClickableSpan, start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return builder;
    }

    public static String formatTime(Context context, String showtime) {
        long item = 0;
        try {
            item = Long.valueOf(showtime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        return formatTime(context, item);
    }

    /**
     * 格式化时间
     *
     * @param messageTime
     * @return
     */
    public static String formatTime(Context context, long messageTime) {
        // Reads the system 12/24 setting through the application context. Only the value "24"
        // selects 24-hour time, so an unset value gives 12-hour.
        String time = android.provider.Settings.System.getString(
                App.getAppContext().getContentResolver(), Settings.System.TIME_12_24);
        if (TextUtils.equals(time, "24")) {
            return formatRelativeTime(context, messageTime, 2);
        } else {
            return formatRelativeTime(context, messageTime, 1);
        }
    }

    public static String formatRelativeTime(Context context, long millis, int format) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int currentYear = calendar.get(Calendar.YEAR);
        // Stepping back one day lets Calendar handle the year change, so on the first day of a
        // year, yesterday is the last day of the previous year.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        int yesterdayDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int yesterdayYear = calendar.get(Calendar.YEAR);

        // The same calendar then moves to the message time, and every format below reads from it.
        calendar.setTimeInMillis(millis);
        int messageDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        int messageYear = calendar.get(Calendar.YEAR);

        final boolean today = currentYear == messageYear && currentDayOfYear == messageDayOfYear;

        if (today) {
            SimpleDateFormat sdf;
            // format 1 means 12-hour and any other value means 24-hour, e.g. 14:05 shows as 02:05
            // PM or as 14:05.
            if ((format == 1)) {
                sdf = new SimpleDateFormat("hh:mm a", Locale.US);
            } else {
                sdf = new SimpleDateFormat("HH:mm", Locale.US);
            }
            return sdf.format(calendar.getTime());
        } else if (yesterdayYear == messageYear && yesterdayDayOfYear == messageDayOfYear) {
            SimpleDateFormat sdf;
            if ((format == 1)) {
                sdf = new SimpleDateFormat("hh:mm a", Locale.US);
            } else {
                sdf = new SimpleDateFormat("HH:mm", Locale.US);
            }
            // Without a context the yesterday label is dropped and only the time is shown.
            return context != null ? context.getString(R.string.flow_date_yesterday, sdf.format(calendar.getTime())) : sdf.format(calendar.getTime());
        } else {
            SimpleDateFormat sdf;
            if ((format == 1)) {
                // Older messages get the day, short month and two-digit year in front of the time.
                sdf = new SimpleDateFormat("dd MMM yy hh:mm a", Locale.US);
            } else {
                sdf = new SimpleDateFormat("dd MMM yy HH:mm", Locale.US);
            }
            return sdf.format(calendar.getTime());
        }
    }

    /**
     * 生成图片链接
     *
     * @param uid
     * @param isthumb 是否生成缩略图
     * @return
     */
    public static String buildImageUrl(String uid, boolean isthumb) {
        // The key hashes the uid plus the word image. The time parameter is epoch minutes divided
        // by 5, so the URL stays identical within each five-minute window. Example: 600000 ms is
        // 10 minutes, giving time=2.
        String key = HashUtil.hash(uid + "image");
        String imgUrl =   NetworkManager.baseUrl
                + "?isthumb=" + (isthumb ? "true" : "false")
                + "&ct=image&uid=" + uid
                + "&key=" + key
                + "&time=" + (System.currentTimeMillis() / 60000 / 5);
        LogUtil.info("FlowTextUtil", "getImgUrl----->" + imgUrl);
        return imgUrl;
    }

    public static String formatDayOfMonth(long messageTime) {
        String day = "";
        try {
            Calendar calendar = Calendar.getInstance(Locale.US);
            calendar.setTimeInMillis(messageTime);

            // Returns the day of month without padding, e.g. 5 rather than 05, in the default time
            // zone.
            day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return day;
    }

    public static String todayDateKey() {
        // Returns an eight-digit key for the current date in the default time zone: year, then
        // month, then day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return sdf.format(new Date());
    }

    public static String toJsonImageUrls(List<ImageUrl> imageUrls) {
        String urls = null;
        // Gson serialises the list to JSON array text; buildPost stores this text as a post's
        // image field.
        urls = new Gson().toJson(imageUrls, new TypeToken<List<ImageUrl>>() {
        }.getType());
        LogUtil.debug("debug_log", "formatImageUrl: " + urls);

        return urls;
    }
}
