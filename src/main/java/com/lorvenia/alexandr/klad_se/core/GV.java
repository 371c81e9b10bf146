/*
 * Appends today's date, reverses the text, then Base64-encodes it.
 */
package com.lorvenia.alexandr.klad_se.core;

public class GV {
	
	public static String EV1(String st) {
		st = st + Guard.currentDate();
		
		return Guard.encode(Guard.upend(st));
	}
}
