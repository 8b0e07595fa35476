/*
 * Holds one server reply (a result code plus key, uptime, host, port, TTL, TPS and wait/next
 * counts) and builds it from text. Parser reads a string of the form "code:name=value&name=value"
 * and fills each field through its setter. getTTL(max, min) clamps the stored TTL, and clear
 * restores the initial defaults so one instance can be reused.
 */
package com.quavifen.api;

public class Response implements Cloneable {

    private Code    code_  = Code.None;
    private String  key_   = "";
    private int     utime_ = 0;
    private String  host_  = "";
    private int     port_  = 0;
    private int     ttl_   = 0;
    private float   tps_   = 0.0f;
    private int     nwait_ = 0;
    private int     nnext_ = 0;
    
    public Code getCode() {
        return code_;
    }
    
    public void setCode(Code value) {
        code_ = value;
    }

    public String getKey() {
        return key_;
    }

    public void setKey(String value) {
        key_ = value;
    }

    public int getUptime() {
        return utime_;
    }

    public void setUptime(int value) {
        utime_ = value;
    }

    public String getHost() {
        return host_;
    }

    public void setHost(String value) {
        host_ = value;
    }

    public int getPort() {
        return port_;
    }

    public void setPort(int value) {
        port_ = value;
    }

    public int getTTL() {
        return ttl_;
    }
    
    /**
     * Clamps the stored TTL without changing it: with ttl_ 500, max 300 and min 10 it returns 300;
     * with ttl_ 5 it returns 10.
     */
    public int getTTL(int max, int min) {
        int ttl = ttl_;
        
        // A max of zero or below turns off the upper cap; min is applied afterwards, so when min
        // exceeds max the result is min.
        if(max > 0 && ttl_ > max) {
            ttl = max;
        }
        if(ttl < min) {
            ttl = min;
        }
        
        return ttl;
    }

    public void setTTL(int value) {
        ttl_ = value;
    }
    
    public float getTPS() {
        return tps_;
    }

    public void setTPS(float value) {
        tps_ = value;
    }

    public int getWaitCount() {
        return nwait_;
    }

    public void setWaitCount(int value) {
        nwait_ = value;
    }
    
    public int getNextCount() {
        return nnext_;
    }

    public void setNextCount(int value) {
        nnext_ = value;
    }

    /**
     * Resets every field to the same values as the field initializers.
     */
    public void clear() {
        code_  = Code.None;
        key_   = "";
        utime_ = 0;
        host_  = "";
        port_  = 0;
        ttl_   = 0;
        tps_   = 0.0f;
        nwait_ = 0;
        nnext_ = 0;
    }

    @Override
    public Response clone() {
        Response response = null;

        try {
            // super.clone already copies every field; the setter calls below store those same
            // values again, and the strings are shared, not copied.
            response = (Response)super.clone();

            response.setCode   (code_  );
            response.setUptime (utime_ );
            response.setKey    (key_   );
            response.setHost   (host_  );
            response.setPort   (port_  );
            response.setTTL    (ttl_   );
            response.setTPS    (tps_   );
            response.setWaitCount (nwait_);
            response.setNextCount (nnext_);

        } catch (CloneNotSupportedException e) {

            e.printStackTrace();
        }
        return response;
    }

    /**
     * For "0:key=abc&ttl=30&x=1" the code comes from "0", key becomes "abc", TTL 30, and the
     * unknown name "x" is ignored.
     */
    public static Response Parser(String str) throws CodeException {
        int code_pos = str.indexOf(":");
        // Input with no ':' has no code part and is rejected as ErrorData.
        if(code_pos < 0) {
            CodeException ex = new CodeException(Code.ErrorData);
            throw ex;
        }

        Response response = new Response();

        try {
            int code = Integer.parseInt(str.substring(0, code_pos));
            response.setCode(Code.toEnum(code));

            String test = str.substring(code_pos+1);
            // Parts with no '=' or an empty value are skipped, and a repeated name overwrites the
            // earlier value.
            String[] pairs = test.split("&");
            for(String s : pairs) {
                // A value that itself holds '=' is cut at that '=', since only result[1] is read.
                String[] result = s.split("=");
                if(result.length >= 2) {
                    if(result[0].equals("key")) {
                        response.setKey(result[1]);
                    } else if(result[0].equals("utime")) {
                        response.setUptime(Integer.parseInt(result[1]));
                    } else if(result[0].equals("ip")) {
                        response.setHost(result[1]);
                    } else if(result[0].equals("port")) {
                        response.setPort(Integer.parseInt(result[1]));
                    } else if(result[0].equals("ttl")) {
                        response.setTTL(Integer.parseInt(result[1]));
                    } else if(result[0].equals("tps")) {
                        response.setTPS(Float.parseFloat(result[1]));
                    } else if(result[0].equals("nwait")) {
                        response.setWaitCount(Integer.parseInt(result[1]));
                    } else if(result[0].equals("nnext")) {
                        response.setNextCount(Integer.parseInt(result[1]));
                    }
                }
            }
        }
        catch (Exception e) { 
            // Any failure while parsing, such as a non-numeric code or port, is rethrown as
            // ErrorData carrying the original message.
            CodeException ex = new CodeException(Code.ErrorData, e.getMessage());
            throw ex;
        }
        return response;
    }

}
