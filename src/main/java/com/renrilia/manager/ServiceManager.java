/*
 * Caches member and main-screen data in one process-wide instance: code stores what it receives
 * through the setters, and later screens read it back through the getters. The banner getters
 * never return null; while a list is unset they return a new empty list each call, so anything
 * added to that list is not kept. Location consent is not stored by itself but derived from the
 * stored ConfigurationData. All other getters return null, zero or false until their setter has
 * run.
 */
package com.renrilia.manager;

import android.content.Context;

import com.renrilia.data.CommonMainBannerData;
import com.renrilia.data.ConfigurationData;
import com.renrilia.data.NoticePopupData;
import com.renrilia.data.StoreinfoverData;
import com.renrilia.data.TimelineData;
import com.renrilia.data.TodayChanceData;
import com.renrilia.data.WeatherData;

import java.util.ArrayList;

public class ServiceManager {
	private Context mContext = null;
	private static ServiceManager instance = null;
	
	/**
	 * Korean labels for the normal and VIP grades; getGrade returns whatever text setGrade
	 * received and is not checked against these.
	 */
	public static final String GRADE_NORMAL = "일반";		//일반회원
	public static final String GRADE_VIP = "VIP등급";		//VIP회원
	
	/**
	 * Brand codes kept as constants; no method of this class reads them.
	 */
	public static final String BRAND_CHAMPION_DD = "DD";
	public static final String BRAND_CHAMPION_JJ = "JJ";
	public static final String BRAND_CHAMPION_PAS = "PAS";
	public static final String BRAND_CHAMPION_PB = "PB";
	public static final String BRAND_CHAMPION_BR = "BR";
	
	//회원 포인트 정보
	String point;
	
	//회원 쿠폰 정보
	int myCoupon;
	
	//회원 등급
	String grade;
	
	//브랜드 챔피언의 인증 여부
	boolean brandChampion;
		
	//회원의 공무원 인증의 여부
	boolean officer;
	
	/**
	 * Weather, today-chance and configuration data are held as whole objects; getLocationAgree
	 * reads two fields of the configuration.
	 */
	WeatherData weatherData;
	
	TodayChanceData todayChanceData;
	
	ConfigurationData configurationData;
	
	//구매경향성 리스트
	ArrayList<TimelineData> timelineDatas;
		
	//목록형 실시간 판매 뉴스
	ArrayList<TimelineData> rollingDatas;
	
	// 메인 홍보배너 (해피오더)
	ArrayList<CommonMainBannerData> happyorderPromotionBannerDatas;
	
	// 메인 추천배너 (셀렉토리)
	ArrayList<CommonMainBannerData> celectoryPromotionBannerDatas;
	/**
	 * Recommend banners, held apart from the promotion list above with the same element type and
	 * the same empty-list fallback in its getter.
	 */
	ArrayList<CommonMainBannerData> celectoryRecommendBannerDatas;
	
	// 메인 이벤트배너 (이벤트뉴스)
	ArrayList<CommonMainBannerData> eventPromotionBannerDatas;
	
	// 메인 이벤트일반 (이벤트뉴스)
	ArrayList<CommonMainBannerData> eventGeneralBannerDatas;
	
	// 메인 회원혜택배너
	ArrayList<CommonMainBannerData> membershipBannerDatas;
	
	// 이벤트 개수
	int eventCount;
	
	// 스토어 업데이트 및 링크정보 체크 데이터
	StoreinfoverData storeinfoverData;

	// 업데이트 팝업 정보
	String updatePopupUrl;
	
	//공지 팝업
	NoticePopupData noticePopupData;
	
	/**
	 * The instance starts with every cached value unset, so reads made before the first data load
	 * see null, zero or false.
	 */
	private ServiceManager(final Context context) {
		mContext = context;
		updatePopupUrl = null;
	}
	
	/**
	 * Only the first call's context is kept; later calls return the existing instance unchanged.
	 */
	public static ServiceManager getInstance(final Context context) {
		if(instance == null) {
			instance = new ServiceManager(context);
		}
		return instance;
	}
		
	public void setWeatherData(WeatherData weatherData) {
		this.weatherData = weatherData;
	}
		
	public WeatherData getWeatherData() {
		return this.weatherData;
	}
		
	public void setPoint(String point) {
		this.point = point;
	}
		
	public String getPoint() {
		return this.point;
	}
		
	public void setMyCoupon(int coupon) {
		this.myCoupon = coupon;
	}
	
	public void setEventCount(int count) {
		this.eventCount = count;
	}
	
	public int getEventCount() {
		return this.eventCount;
	}
	
	public int getMyCoupon() {
		return this.myCoupon;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}
		
	public String getGrade() {
		return this.grade;
	}

	public void setBrandChampion(boolean brandChampion) {
		this.brandChampion = brandChampion;
	}
		
	public boolean getBrandChampion() {
		return this.brandChampion;
	}

	public void setOfficer(boolean officer) {
		this.officer = officer;
	}
		
	public boolean getOfficer() {
		return this.officer;
	}
	
	public void setTimelineDatas(ArrayList<TimelineData> timelineDatas) {
		this.timelineDatas = timelineDatas;
	}
		
	/**
	 * Can return null, so callers must check before iterating.
	 */
	public ArrayList<TimelineData> getTimelineData() {
		return this.timelineDatas;
	}

	public void setRollingDatas(ArrayList<TimelineData> rollingDatas) {
		this.rollingDatas = rollingDatas;
	}

	public ArrayList<TimelineData> getRollingDatas() {
		return this.rollingDatas;
	}
	
	public void setTodayChance(TodayChanceData todayChance) {
		this.todayChanceData = todayChance;
	}
		
	public TodayChanceData getTodayChanceData() {
		return this.todayChanceData;
	}
	
	public void setCelectoryPromotionBanner(ArrayList<CommonMainBannerData> promotionBannerDatas) {
		celectoryPromotionBannerDatas = promotionBannerDatas;
	}
	
	/**
	 * For example, before setCelectoryPromotionBanner runs, two calls return two separate empty
	 * lists; after it runs, the stored list itself is returned, so changes to it are shared.
	 */
	public ArrayList<CommonMainBannerData> getCelectoryPromotionBanner() {
		if(celectoryPromotionBannerDatas == null) {
			return new ArrayList<CommonMainBannerData>();
		}else{
			return celectoryPromotionBannerDatas;
		}
	}
	
	public void setHappyOrderPromotionBanner(ArrayList<CommonMainBannerData> promotionBannerDatas) {
		happyorderPromotionBannerDatas = promotionBannerDatas;
	}
	
	public ArrayList<CommonMainBannerData> getHappyorderPromotionBanner() {
		if(happyorderPromotionBannerDatas == null) {
			return new ArrayList<CommonMainBannerData>();
		}else {
			return happyorderPromotionBannerDatas;
		}
	}
	
	public void setCelectoryRecommendBanner(ArrayList<CommonMainBannerData> recommendBannerDatas) {
		this.celectoryRecommendBannerDatas = recommendBannerDatas;
	}
	
	public ArrayList<CommonMainBannerData> getCelectoryRecommendBanner() {
		if(celectoryRecommendBannerDatas == null) {
			return new ArrayList<CommonMainBannerData>();
		}else {
			return celectoryRecommendBannerDatas;
		}
	}
	
	public void setEventPromotionBanner(ArrayList<CommonMainBannerData> promotionBannerDatas) {
		this.eventPromotionBannerDatas = promotionBannerDatas;
	}
	
	public ArrayList<CommonMainBannerData> getEventPromotionBanner() {
		if(eventPromotionBannerDatas == null) {
			return new ArrayList<CommonMainBannerData>();
		}else {
			return eventPromotionBannerDatas;
		}
	}
	
	public void setEventGeneralBanner(ArrayList<CommonMainBannerData> generalBannerDatas) {
		this.eventGeneralBannerDatas = generalBannerDatas;
	}
	
	public ArrayList<CommonMainBannerData> getEventGeneralBanner() {
		if(eventGeneralBannerDatas == null) {
			return new ArrayList<CommonMainBannerData>();
		}else {
			return eventGeneralBannerDatas;
		}
	}
	
	public void setMembershipBannerDatas(ArrayList<CommonMainBannerData> banners){
		this.membershipBannerDatas = banners;
	}
	
	public ArrayList<CommonMainBannerData> getMembershipBannerDatas(){
		if(membershipBannerDatas == null) {
			return new ArrayList<CommonMainBannerData>();
		}else {
			return membershipBannerDatas;
		}
	}

	public void setConfigurationData(ConfigurationData data) {
		configurationData = data;
	}
	
	public ConfigurationData getConfigurationData() {
		return configurationData;
	}
	
	public void setStoreinfoverData(StoreinfoverData data) {
		this.storeinfoverData = data;
	}
	
	public StoreinfoverData getStoreinfoverData() {
		return this.storeinfoverData;
	}
	
	/**
	 * Stores only the URL; a null or empty value is kept as given.
	 */
	public void setUpdatePopupInfo(String url) {
		updatePopupUrl = url;
	}
	
	public String getUpdatePopupInfo() {
		return updatePopupUrl;
	}
	
	//위치정보 수집 동의 여부 가져오기
	public boolean getLocationAgree() {
		// Both flags must be "Y" in any case. For example, locationagreeyn "y" and locationuseyn
		// "Y" give true, but "Y" with "N" gives false, and so does a missing configuration.
		// Calling equalsIgnoreCase on the literal keeps null fields from throwing.
		boolean agree = false;
		
		if(getConfigurationData() != null) {
			if("Y".equalsIgnoreCase(getConfigurationData().locationagreeyn) && "Y".equalsIgnoreCase(getConfigurationData().locationuseyn)) {
				agree = true;
			}
		}
		
		return agree;
	}

	public void setNoticePopupData(NoticePopupData data) {
		this.noticePopupData = data;
	}
	
	public NoticePopupData getNoticePopupData() {
		return this.noticePopupData;
	}
}
