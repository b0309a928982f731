/*
 * Wraps a java.util.Calendar to read the fields of the current or a given moment, and offers
 * static helpers for the current time, year and month arithmetic, and date-only formatting. Each
 * static helper builds its own Calendar, so the helpers share no state with instances.
 */
package com.galromex.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTime {

	/**
	 * 获取指定时区的当前时间
	 * @param zone 指定时区
	 * @return 返回当前时间
	 */
	public static Date Now(TimeZone zone,Locale aLocale) {
		Calendar cal = Calendar.getInstance(zone,aLocale);
		return cal.getTime();
	}
	/**
	 * 获取当前时间
	 * @return 返回当前时间
	 */
	public static Date Now() {
		Calendar cal = Calendar.getInstance();
		return cal.getTime();
	}
	
	/**
	 * Set once by whichever constructor runs and never advanced, so every getter describes that
	 * same moment.
	 */
	private Calendar cal=null;
	/**
	 * 构造函数
	 */
	public DateTime() {
		cal = Calendar.getInstance();
	}
	public DateTime(TimeZone zone,Locale aLocale) {
		cal = Calendar.getInstance(zone,aLocale);
	}
	public DateTime(Date date) {
		cal = Calendar.getInstance();
		cal.setTime(date);
	}
	public DateTime(Date date,TimeZone zone,Locale aLocale) {
		cal = Calendar.getInstance(zone,aLocale);
		cal.setTime(date);
	}
	
	public Date GetDate() {
		return cal.getTime();
	}
	public TimeZone GetZone() {
		return cal.getTimeZone();
	}
	public int Year() { 
		return cal.get(Calendar.YEAR);
	}
	/**
	 * Calendar.MONTH is zero-based: January gives 0 and December gives 11.
	 */
	public int Month() { 
		return cal.get(Calendar.MONTH);
	}
	public int Day() { 
		return cal.get(Calendar.DAY_OF_MONTH);
	}
	public int Hour() { 
		return cal.get(Calendar.HOUR_OF_DAY);
	}
	public int Minute() { 
		return cal.get(Calendar.MINUTE);
	}
	public int Second() { 
		return cal.get (Calendar.SECOND);
	}
	
	public static Date AddYear(Date date,int year) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// add clamps the day when it does not exist, so a 29 February plus one year lands on 28
		// February.
		cal.add(Calendar.YEAR,year);
		return cal.getTime();		
	}
	public static Date AddMonth(Date date,int month) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Month overflow rolls into the year and clamps the day, so 31 January plus one month
		// gives the last day of February.
		cal.add(Calendar.MONTH,month);
		return cal.getTime();		
	}
	public static String ToString(Date date,int style) {
		return DateFormat.getDateInstance(style).format(date);
	}
	public static String ToString(Date date,String format) {
		return "";
	}
	public String ToString(int style) {
		// Formats only the date part, in the JVM default zone and locale rather than the zone
		// given to the constructor.
		return DateFormat.getDateInstance(style).format(this.GetDate());
	}
	public String ToString(String format) {
		return "";
	}


}
