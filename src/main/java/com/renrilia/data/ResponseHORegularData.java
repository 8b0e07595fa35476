/*
 * Result code and message default to empty; the list of brand and store code pairs stays null
 * until filled.
 */
package com.renrilia.data;

import java.util.ArrayList;

public class ResponseHORegularData {
    public String resultCode = "";	// 응답코드
    public String resultMessage = "";	// null값으로 처리
    public ArrayList<regularStoreList> regularStoreList;

    public class regularStoreList {
        public String brandCode = "";
        public String storeCode = "";
    }
}
