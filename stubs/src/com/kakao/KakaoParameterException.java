package com.kakao;

/**
 * Stand-in for the Kakao SDK's KakaoParameterException (the Kakao SDK, a messaging service, can't
 * be had): a link message that can't be built.
 */
public class KakaoParameterException extends Exception {

	public KakaoParameterException(String message) {
		super(message);
	}
}
