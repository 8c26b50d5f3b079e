/*
 * Builds date and time strings from a Calendar. Callers pass seven on/off flags for year, month,
 * day, hour, minute, second and millisecond, plus the separator that follows each field.
 * formatCalendar reads the fields and replaces the disabled ones with -1. buildDateString then
 * appends each remaining number, padded to two digits, followed by its separator if that separator
 * is not null.
 */
package com.obvolio.radar.tv.util;

import java.util.Calendar;

public final class DateUtils {

	public static final String formatDateTime(Calendar calendar) {
		final boolean[] options = {
			true, 	// year
			true,	// month
			true,	// day
			true,	// hour
			true,	// minute
			false,	// ss
			false	// mills
		};
		// Produces the yyyy-MM-dd HH:mm shape in 24-hour form, so a minute of 5 is written as 05
		// and nothing follows the minute.
		return formatCalendar(calendar, options, "-", "-", " ", ":", null, null, true);
	}
	
	public static final String formatDate(Calendar calendar) {
		final boolean[] options = {
			true, 	// year
			true,	// month
			true,	// day
			false,	// hour
			false,	// minute
			false,	// ss
			false	// mills
		};
		return formatCalendar(calendar, options, "-", "-", null, null, null, null, false);
	}
	
	/**
	 * options must hold at least seven entries. A separator is appended even when its own field is
	 * disabled, so turning off a field without also nulling its separator leaves a stray separator
	 * in the output.
	 */
	public static final String formatCalendar(Calendar calendar, boolean [] options,
			String yearSeperator, String monthSeperator, String daySeperator,
			String hourSeperator, String minuteSeperator, String ssSeperator,
			boolean is24Hours) {
		
		final int [] result = getCalendarFields(calendar, is24Hours);
		final int year = options[0] ? result[0] : -1;
		final int month = options[1] ? result[1] : -1;
		final int day = options[2] ? result[2] : -1;
		final int hour = options[3] ? result[3] : -1;
		final int minute = options[4] ? result[4] : -1;
		final int ss = options[5] ? result[5] : -1;
		final int mills = options[6] ? result[6] : -1;
		
		return buildDateString(year, yearSeperator, month, monthSeperator, 
					day, daySeperator, hour, hourSeperator, minute, minuteSeperator,
					ss, ssSeperator, mills);
	}
	
	private static final String buildDateString(int year, String yearToMonthSp,
			int month, String monthToDaySp,	int day, String dayToHourSp,
			int hour, String hourToMinuteSp, int minute, String minuteToSSSp,
			int ss, String ssToMillsSp, int mills) {
		StringBuilder sb = new StringBuilder();
		
		appendNumber(sb, year);
		appendText(sb, yearToMonthSp);
		
		appendNumber(sb, month);
		appendText(sb, monthToDaySp);
		
		appendNumber(sb, day);
		appendText(sb, dayToHourSp);
		
		appendNumber(sb, hour);
		appendText(sb, hourToMinuteSp);
		
		appendNumber(sb, minute);
		appendText(sb, minuteToSSSp);
		
		appendNumber(sb, ss);
		appendText(sb, ssToMillsSp);
		
		appendNumber(sb, mills);
		
		return sb.toString();
	}
	
	private static final int[] getCalendarFields(Calendar calendar, boolean is24Hours) {
		final int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so one is added to get a 1-based month.
		final int month = calendar.get(Calendar.MONTH) + 1;
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		final int hourOfAM = calendar.get(Calendar.HOUR);
		final int hourOf24 = calendar.get(Calendar.HOUR_OF_DAY);
		final int minute = calendar.get(Calendar.MINUTE);
		final int ss = calendar.get(Calendar.SECOND);
		final int millis = calendar.get(Calendar.MILLISECOND);
		
		int hour = hourOfAM;
		// In 12-hour mode Calendar.HOUR is 0 at both noon and midnight. Only the afternoon case is
		// changed to 12, so midnight still prints as 00.
		if(!is24Hours) {
			if((hourOf24 >= 12) && (hourOfAM == 0)) { // noon is shown as 12 instead of 0
				hour = 12;
			}
		} else {
			hour = hourOf24;
		}
		
		return new int [] {year, month, day, hour, minute, ss, millis};
	}
	
	private static final void appendNumber(StringBuilder builder, int number) {
		// -1 is the marker for a disabled field.
		if(number != -1) {
			builder.append(padTwoDigits(number));
		}
	}

	private static final void appendText(StringBuilder builder, String text) {
		if(text != null) {
			builder.append(text);
		}
	}

	private static final String padTwoDigits(int i) {
	    // Pads only single digits: 7 becomes "07", while a four-digit year or a three-digit
	    // millisecond count passes through unchanged.
	    return i < 10 ? "0" + i : "" + i;
	}

}
