package com.quavifen.api;

/**
 * The result codes of the traffic server's answers ("code:name=value&..."): the number before the
 * colon names one of these. ErrorData stands for an answer that could not be read.
 */
public enum Code {
    None(0),
    Success(200),
    Continue(201),
    Bypass(300),
    Block(301),
    IpBlock(302),
    TsErrorNoAction(404),
    ErrorData(-1);

    private final int value_;

    Code(int value) {
        value_ = value;
    }

    /** The code of the given number; None for a number the client does not know. */
    public static Code toEnum(int value) {
        for (Code code : values()) {
            if (code.value_ == value) {
                return code;
            }
        }
        return None;
    }
}
