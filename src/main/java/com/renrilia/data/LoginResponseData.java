/*
 * Groups a login reply into member details, a response code block and an info block, each a nested
 * class. The constructor swaps any null part for a fresh instance, so readers can go straight into
 * rsp or info without null checks. In such a fresh rsp or info every field reads as an empty
 * string except mb_st_cd, while a fresh mbrInfo has null strings and a couponCount of 0.
 */
package com.renrilia.data;

public class LoginResponseData {
    public mbrInfo mbrInfo;
    public rsp rsp;
    public info info;

    public LoginResponseData(mbrInfo mbrInfo, rsp rsp, info info) {
        this.mbrInfo = mbrInfo == null ? new mbrInfo() : mbrInfo;
        this.rsp = rsp == null ? new rsp() : rsp;
        this.info = info == null ? new info() : info;
    }

    /**
     * The nested classes are non-static inner classes, so code outside needs an outer instance, as
     * in response.new rsp(); each field shares its class's name.
     */
    public class mbrInfo {
        public String userId;
        public String mbrNo;            // 회원번호
        public String cardNo;           // 카드번호
        public String emlAddr;          // 이메일주소
        public String hpNo;             // 휴대폰번호

        public String mbrNm;            // 회원명
        public String brthYr;           // 생년
        public String mbrGrCd;          // 회원등급코드
        public String mbrGrCdNm;        // 회원등급명

        public String maryYn;           // 결혼여부
        public String gender;           // 성별
        public String brthMmDay;        // 생일
        public String spUseYn;          // 동감

        public String point;            // 유효HP 적립금
        public int couponCount;         // 사용가능 쿠폰 건수
        public String homeRoadNmAddr;     // 자택 도로명주소

        public String cardProdCd;         // 카드상품코드
        public String genClCdNm;           // 성별
        public String ages;                // 나이

        public String tlcoCdNm;
    }

    public class rsp {
        public String rsp_cd = "";    // 응답코드
        public String rsp_msg = "";   // 응답메시지
        public String recommendYn = "";
        public String recommendTitle = "";
        public String recommendContent = "";
        public String incardYn = "";
    }

    public class info {
        public String mb_st_cd;             // 멤버십 이력 상태코드
        public String mb_haveCpnCnt = "";   // 사용가능 쿠폰건수
        public String mb_locAgreeYN = "";   // 위치사용 동의여부
        public String mb_locAgreeUrl = "";  // 위치사용 동의URL
        public String mb_sleepUrl = "";
        public String mb_forceUpdateUrl = "";
        public String mb_samsungpay= "";
        public String HPC_AUT="";
        public String mb_sessionKey="";
    }

    /**
     * Returns an empty string whatever the fields hold, so logging or concatenating a response
     * shows none of its contents.
     */
    @Override
    public String toString() {
        return "";
    }
}
