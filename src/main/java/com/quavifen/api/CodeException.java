package com.quavifen.api;

/**
 * <b>Quavifen Custom Exception Class</b>
 * 
 * @service :
 *          <ul>
 *          <li>에러 유형에 따른 에러 코드 제공</li>
 *          </ul>
 */
public class CodeException extends Exception {
	/**
	 * Defaults to Code.None; both constructors replace it with the given code.
	 */
	private Code code_ = Code.None;

	public CodeException(Code code) {
		// The exception message is the code's string form.
		super(code.toString());
		this.code_ = code;
	}

	public CodeException(Code code, String msg) {
		super(msg);
		this.code_ = code;
	}

	public Code getCode() {
		return code_;
	}
}
