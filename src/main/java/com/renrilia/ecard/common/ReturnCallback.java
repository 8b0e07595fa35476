/*
 * Defines a callback that takes any number of arguments of any type.
 */
package com.renrilia.ecard.common;

public interface ReturnCallback {
	public void ReturnCommon(Object... object);
}
