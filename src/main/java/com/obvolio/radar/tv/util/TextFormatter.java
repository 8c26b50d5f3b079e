package com.obvolio.radar.tv.util;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MaskFilterSpan;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Utility methods for formatting text
 */
public class TextFormatter {
	/**
	 * Build a SpannableStringBuilder which has two parts, each can has different color.
	 */
	public static SpannableStringBuilder buildTwoColorText(String part1, String part2, int color1, int color2) {
		String text = part1 + " " + part2;
		SpannableStringBuilder spannable = new SpannableStringBuilder(text);

		// set color of the first part
		int start = text.indexOf(part1);
		int end = start + part1.length();
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(color1);
		spannable.setSpan(colorSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

		// set color of the second part
		start = part1.length() + 1;
		end = start + part2.length();
		colorSpan = new ForegroundColorSpan(color2);
		spannable.setSpan(colorSpan, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannable;
	}




	/**
	 * Convert duration into string like "03:25:25"
	 *
	 * @param duration in seconds
	 * @return duration str
	 */
	public static String formatDuration(String duration) {
		// A null value or the literal text "null" gives "00:00:00".
		if (duration == null || duration.trim().equalsIgnoreCase("null")) {
			return formatDuration(0);
		}
		try {
			return formatDuration(Integer.parseInt(duration));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Text that does not parse is returned unchanged instead of formatted.
		return duration;
	}

	/**
	 * Convert duration into string like "03:25:25"
	 *
	 * @param duration in seconds
	 * @return duration str
	 */
	public static String formatDuration(int duration) {
		// For example, 12325 s gives 3 h, 25 min and 25 s, which is "03:25:25".
		int seconds = duration % 60;
		int minutes = (duration / 60) % 60;
		int hours = ((duration / 60) / 60);
		// Only hours are capped, to keep the field two digits. For example, 400000 s gives 111 h,
		// which prints as "99:06:40".
		if (hours >= 100) {
			hours = 99;
		}
		return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
	}

	public static SpannableString applyBlurSpan(CharSequence text, int start, int end) {
		SpannableString spannableString = new SpannableString(text);
		// Two mask spans with radius 3 cover the same range: an outer blur first, then a solid
		// one.
		MaskFilterSpan outerBlurSpan = new MaskFilterSpan(new BlurMaskFilter(3, BlurMaskFilter.Blur.OUTER));
		spannableString.setSpan(outerBlurSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		MaskFilterSpan solidBlurSpan = new MaskFilterSpan(new BlurMaskFilter(3, BlurMaskFilter.Blur.SOLID));
		TextPaint tp = new TextPaint();
		tp.setColor(Color.WHITE);
		solidBlurSpan.updateDrawState(tp);
		spannableString.setSpan(solidBlurSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}


	/**
	 * Get the count string.
	 *
	 * @param count The count
	 * @return The formatted count
	 */
	public static String formatCount(int count) {
		return formatCount((float) count);
	}

	/**
	 * Get the count string.
	 *
	 * @param count The count
	 * @return The formatted count
	 */
	public static String formatCount(float count) {
		final float B = 1000000000.0f;
		final float M = 1000000.0f;
		final float K = 10000.0f;
		// Below 10,000 the count is printed whole with grouping, so 9999 becomes "9,999". From
		// there up it is in thousands, so 12345 becomes "12.3k". 2,500,000 becomes "2.5m".
		if (count >= B) {
			return String.format(Locale.US, "%.1fb", count / B);
		} else if (count >= M) {
			return String.format(Locale.US, "%.1fm", count / M);
		} else if (count >= K) {
			return String.format(Locale.US, "%.1fk", count / 1000.0f);
		} else {
			// The cast drops any fraction, so 1234.7 becomes "1,234".
			return NumberFormat.getInstance(Locale.US).format((int) count);
		}
	}

	/**
	 * Get the count string.
	 *
	 * @param count The count
	 * @return The formatted count
	 */
	public static String formatCount(String count) {
		// A null value or the literal "null" formats as "0". Unparsable text is returned as given.
		if (count == null || count.trim().equalsIgnoreCase("null")) {
			return formatCount(0.0f);
		}
		try {
			return formatCount(Float.parseFloat(count));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return count;
	}

}
