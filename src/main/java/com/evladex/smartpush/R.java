package com.evladex.smartpush;

public final class R {
    public static final class string {
        public static final int app_name=0x7f08002b;
        public static final int hello=0x7f0800d3;
    }
    public static final class layout {
        public static final int main=0x7f0400a1;
    }
	
    public static final class drawable {
        public static final int ic_launcher=0x7f020204;
    }
}
