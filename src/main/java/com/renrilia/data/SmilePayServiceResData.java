package com.renrilia.data;

/**
 * Result codes and messages for a payment service call.
 */
public class SmilePayServiceResData {
    public String rpsCd; 	// 결과 코드
    public String rpsMsgCtt; // 결과메세지
    public String rpsDtlCd; // 결과상세코드
    public String rpsDtlMsg; // 결과상세메세지
    public String rpsTokn; // 응답토큰
}
