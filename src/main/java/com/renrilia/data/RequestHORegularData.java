/*
 * Request body of owner id, brand code and store code; the constructor copies regioncode into
 * storeCode unchanged.
 */
package com.renrilia.data;

public class RequestHORegularData {
    public String ownerId;  // 유저ID
    public String brandCode; // 브랜드코드
    public String storeCode; // 매장코드

    public RequestHORegularData(String userId, String ho_brand_code, String regioncode) {
        this.ownerId = userId;
        this.brandCode = ho_brand_code;
        this.storeCode = regioncode;
    }
}
