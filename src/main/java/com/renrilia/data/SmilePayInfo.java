package com.renrilia.data;

/**
 * One registered payment method and its token.
 */
public class SmilePayInfo {
    public String paymMeasNm; // 결제수단명 현재:삼성페이, 향후:바코드 등
    public String paymImg; // 결제수단 이미지
    public String paymMeasNo; // 결제토큰
}
