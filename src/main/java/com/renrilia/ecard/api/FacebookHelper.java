/*
 * Declares an empty public class with no fields or methods.
 */
package com.renrilia.ecard.api;

public class FacebookHelper {
}
