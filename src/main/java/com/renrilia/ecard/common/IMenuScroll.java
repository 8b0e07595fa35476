package com.renrilia.ecard.common;

/**
 * @Synopsis - 슈가 메인 화면에 사용되는 listview 또는 scrollview의 스크롤이 변경될시에 
 * 스크롤에 따라서 별도의 메뉴를 보여주거나 숨길 때 사용
 */
public interface IMenuScroll {
	/**
	 * @Synopsis - 별도의 메뉴를 사용자에게 보여줘야 할 경우 호출
	 */
	void downScroll();
	
	/**
	 * @Synopsis - 별도의 메뉴를 더 이상 보여주지 않고 숨겨야 할 경우 호출
	 */
	void upScroll();
}
