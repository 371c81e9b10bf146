/*
 * Static string helpers: Base64 encoding and decoding with the platform default charset, string
 * reversal, the current date in locale format, and random digit strings.
 */
package com.lorvenia.alexandr.klad_se.core;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Random;

public class Guard {
	
	public static String verify;
	
	public static String encode(String st) {
		return new String(
				android.util.Base64.encode(st.getBytes(), android.util.Base64.DEFAULT)
				);
	}
	
	
	public static String decode(String st) {
		return new String(
				android.util.Base64.decode(st, android.util.Base64.DEFAULT)
				);
	}
	
	
	public static String currentDate() {
		return DateFormat.getDateInstance().format(Calendar.getInstance().getTime());
	}
	
	
	public static String upend(String val) {
		// Builds the result by walking back from the last character; an empty string gives an
		// empty result.
		String st = "";
		for (int i = val.length(); i > 0; i--) {
			st += val.charAt(i-1);
		}
		return st;
	}
	
	
	/**
	 * Each of the size characters is a digit from 0 to 9; a size of 0 or less gives an empty
	 * string.
	 */
	public static String genRandomStr(int size) {
		Random r = new Random();
		String st = "";
		for (int i = 0; i < size; i++) st += r.nextInt(10);
		return st;
	}
}
