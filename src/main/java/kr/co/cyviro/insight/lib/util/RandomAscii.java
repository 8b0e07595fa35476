/*
 * Produces random UUID strings in their standard textual form.
 */
package kr.co.cyviro.insight.lib.util;

import java.util.UUID;

public class RandomAscii {
	
	public static String getRandomUUID(){
		return UUID.randomUUID().toString();
	}
	
}
