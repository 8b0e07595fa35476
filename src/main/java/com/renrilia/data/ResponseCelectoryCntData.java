package com.renrilia.data;

/**
 * Counts come back as strings and must be parsed before any arithmetic.
 */
public class ResponseCelectoryCntData {
    public String errcode;  // 에러코드 0정상이 아닐 경우 에러
    public String errmsg;	// 에러메시지. errcode가 1이외 값이면 사용자에게 이 메시지 표시
    public String tot_cnt;  // 종합 미확인 총 개수
    public String tot_wish_cnt; // 위시리스트 미확인 총 개수
    public String tot_delivery_cnt; // 장바구니 (배송) 미확인 총 개수
    public String tot_ecoupon_cnt;  // 이쿠폰보관함 미확인 총 개수
}
