package com.evladex.smartpush.servermodel;

public class PushErrorCode {
    /*******************************************************************
     * Response Code
     *******************************************************************/
    /**
     * 정상처리
     */
    public static final String RESULT_CODE_200 = "200";

    /**
     * 사번, 등록 ID가 정보 Parameter 누락 또는 잘못된 형식 자료
     */
    public static final String RESULT_CODE_201 = "201";//SERIAL, DEVICE_ID, APP_KEY, PHONE_NUMBER, MODEL, OS
    public static final String RESULT_CODE_202 = "202";
    /**
     * 500-505 : 디바이스 정보 등록 관련 처리 결과 코드
     */
    public static final String RESULT_CODE_500 = "500";
    public static final String RESULT_CODE_501 = "501";
    public static final String RESULT_CODE_502 = "502";
    public static final String RESULT_CODE_503 = "503";
    public static final String RESULT_CODE_504 = "504";
    public static final String RESULT_CODE_505 = "505";

    /**
     * 510 : Push 등록 처리 오류
     */
    public static final String RESULT_CODE_510 = "510";
    /**
     * Xmpp Push 등록 처리 오류
     */
    public static final String RESULT_CODE_520 = "520";

    /*******************************************************************
     * Error Code Part
     *******************************************************************/
    /**
     * 파싱 에러
     */
    public static final String C_PARSER_ERROR = "00001";
    /**
     * Http연결 에러
     */
    public static final String C_ERROR_HTTPSTATUS ="00002";
    /**
     * 서버 Api 시스템 에러
     */
    public static final String C_ERROR_SYSTEM = "00003";
    /**
     * 인자 전송 에러
     */
    public static final String C_PARAMS_ERROR = "00004";
    /**
     * 재전송 Auth 실패
     */
    public static final String C_RETRY_AUTH_FAIL = "00005";
    /**
     * 3rd 에러(서버 API가 응답하지 못했을때)
     */
    public static final String S_OTHER_ERROR = "001";
    /**
     * 구글 서버에 등록 실패
     */
    public static final String GCM_REGISTRATION_FAIL = "0001";
    /**
     * 구글 서버 미지원 기기 -- 푸시 등록 해제
     */
    public static final String GCM_UNRAGISTRATION = "0002";

}
