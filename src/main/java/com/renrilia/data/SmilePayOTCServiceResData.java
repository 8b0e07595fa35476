package com.renrilia.data;

/**
 * Same result fields as SmilePayServiceResData, plus payment method details; token and OTC number
 * may be absent.
 */
public class SmilePayOTCServiceResData {
    public String paymMeasNm; // 결제수단명
    public String paymImg; // 결제수단 이미지
    public String paymMeasNo; // optional;결제토큰
    public String otcNo; // optional;OTC_NO
    public String rpsCd; 	// 결과 코드
    public String rpsMsgCtt; // 결과메세지
    public String rpsDtlCd; // 결과상세코드
    public String rpsDtlMsg; // 결과상세메세지
    public String rpsTokn; // 응답토큰
}
