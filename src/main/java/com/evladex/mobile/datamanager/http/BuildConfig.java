package com.evladex.mobile.datamanager.http;

/**
 * 자동 생성된 빌드 환경설정 클래스.<br>
 * 수정하지 마세요!
 */
public final class BuildConfig {
  public final static boolean DEBUG = true;
}
