package com.renrilia.gcm;

public class PushMsg {
	
	class Key {
		public static final String OPTION = "option";
	}
	
	class Value {
		public static final String RICH = "rich";
	}
	
	//Key : "option"
	public class OptionKey {
		/**
		 * Names of fields read inside the "option" payload of a push.
		 */
		public static final String SERVICE_TYPE = "hpcService";
		public static final String ORDER_NUM = "num";
		public static final String ORDER_TYPE = "otype";
	}
	
	/**
	 * Values of the hpcService field telling normal orders from Happy Order ones.
	 */
	public class OptionValue {
		//hpcService : "HP"는 일반 주문
		public static final String DEFAULT_SERVICE = "HP";
		//hpcService : "HO"는 해피오더 주문
		public static final String HAPPY_ORDER_SERVICE = "HO";
	}
	
	public class PushType {
		/** Push type: RichPush */
		public static final String RICH_PUSH = "rich";
		/** Push type: NormalPush */
		public static final String NORMAL_PUSH = "normal";
	}

}
