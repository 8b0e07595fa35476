package com.evladex.mobile.datamanager.http;

/**
 * API 호출 실패 처리..
 */
public class FaultAPI {

    private int mCode;

    // 성공
    public static final int COMMUNICATION_SUCCESS = 100;

    // 커뮤니티 관련
    public static final int NO_BUDDY = 1001;
    public static final int NO_COMMUNITY = 1002;


    public void setCode(int iCode) {
        mCode = iCode;
    }

    public int getCode() {
        return mCode;
    }


    /**
     * Codes without a case fall back to the generic contact-administrator message with the code in
     * brackets, for example "(42)".
     */
    public String getErrMsg() {
        String errMsg = "관리자에 문의하세요.(" + Integer.toString(mCode) + ")";

        switch (mCode) {
            // Codes 0, 3, 20, 70 and 90 all produce a connection-problem message and append the
            // code so that the causes can be told apart.
            case 0: // 서버통신 실패
                errMsg = "서버와 통신이 원활하지 않습니다.(" + Integer.toString(mCode) + ")";
                break;
            case 1: // 아이디 없음
                errMsg = "존재하지 않은 계정 입니다."; // 아이디가 존재하지 않습니다.
                break;
            case 2: // 패스워드 일치하지 않음
                errMsg = "패스워드 오류 입니다.";
                break;
            case 3: // DB 장애
                errMsg = "서버와 통신이 원활하지 않습니다.(" + Integer.toString(mCode) + ")";
                break;
            case 4: // 계정 잠김
                errMsg = "계정이 잠겨있습니다. 관리자에게 문의 하세요."; // 관리자에게 문의 하세요.
                break;
            case 5: // 기존 패스워드와 동일
                errMsg = "패스워드를 변경해 주세요.";
                break;
            case 6: // 이미 등록된 회원입니다.
                errMsg = "이미 친한 동료로 설정 되었습니다.";
                break;
            case 7: // 미등록된 회원입니다
                errMsg = "이미 친한 동료로 미설정 되었습니다.";
                break;
            // Code 8 gives the same text as the default but without the code appended.
            case 8: // 그 외 알 수 없는 에러
                errMsg = "관리자에 문의하세요.";
                break;

            case 20: // 서버 장애
                errMsg = "서버와의 통신이 원활하지 않습니다.(" + Integer.toString(mCode) + ")";
                break;

            case 30: // 미등록 이야기
                errMsg = "존재하지 않은 이야기 입니다.";
                break;
            case 31: // 쓰기 실패
                errMsg = "이야기 쓰기가 실패하였습니다.";
                break;
            case 32: // 북마크 등록 상태
                errMsg = "이미 북마크 하였습니다.";
                break;
            case 33: // 북마크 삭제 상태
                errMsg = "북마크 하지 않았습니다.";
                break;
            case 34: // 공감
                errMsg = "공감한 이야기 입니다.";
                break;
            case 35: // 미공감
                errMsg = "공감하지 않은 이야기 입니다.";
                break;
            case 36:
                errMsg = "메시지톡 전달 실패 입니다.(" + Integer.toString(mCode) + ")";
                break;
            // Codes 36 and 51 share the same message and differ only in the appended code.
            case 51:
                errMsg = "메시지톡 전달 실패 입니다.(" + Integer.toString(mCode) + ")";
                break;
            case 70: // DB Timeout
                errMsg = "서버와의 통신이 원활하지 않습니다.(" + Integer.toString(mCode) + ")";
                break;
            case 82: // 이메일 도메인 체크
                errMsg = "도메인이 존재하지 않습니다.(" + Integer.toString(mCode) + ")";
                break;
            case 90: // 그 외 알 수 없는 에러
                errMsg = "서버와의 통신이 원활하지 않습니다.(" + Integer.toString(mCode) + ")";
                break;


            case 99:
                errMsg = "로그인을 다시 해 주세요";
                break;


            // 100 matches COMMUNICATION_SUCCESS, which the parser treats as the only non-fault
            // result.
            case 100:
                errMsg = "성공";
                break;

            // 커뮤니티 관련
            case 1001: // 멤버가 없어서 리스트 불러오기 실패 시
                errMsg = "친한 동료가 없습니다.";
                break;
            case 1002: // 커뮤니티가 없어서 리스트 불러오기 실패 시
                errMsg = "가입하신 커뮤니티가 없습니다.";
                break;
        }

        return errMsg;
    }
}
