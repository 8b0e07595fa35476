/*
 * Builds a request whose user id, card number and current timestamp are each Base64-encoded twice.
 */
package com.renrilia.data;

import android.util.Base64;

import com.renrilia.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RequestCelectoryCntData {
    public String userid = "";	// 유저아이디
    public String hpc_card = "";	// HPC카드번호
    public String timestamp = "";	// 현재시각

    public RequestCelectoryCntData(String userid, String hpc_card) {
        try {
            // Base64.DEFAULT ends its output with a newline, and the second pass encodes that
            // newline too: ab gives YWI=\n, then WVdJPQo=\n. A null argument throws inside the try
            // and is logged, leaving that field and the later ones empty.
            this.userid = Base64.encodeToString(Base64.encodeToString(userid.getBytes(),Base64.DEFAULT).getBytes(), Base64.DEFAULT);
            this.hpc_card = Base64.encodeToString(Base64.encodeToString(hpc_card.getBytes(),Base64.DEFAULT).getBytes(), Base64.DEFAULT);

            Date date = new Date();
            // The pattern is applied in the device's default time zone.
            SimpleDateFormat sdfPlain = new SimpleDateFormat("yyyyMMddHHmmss");
            String today = sdfPlain.format(date);

            LogUtil.e("request celectory count date format :: " + today);

            this.timestamp = Base64.encodeToString(Base64.encodeToString(today.getBytes(),Base64.DEFAULT).getBytes(), Base64.DEFAULT);
        } catch(Exception err){
            LogUtil.e(err);
        }
    }
}
