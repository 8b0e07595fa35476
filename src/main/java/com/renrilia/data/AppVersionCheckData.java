/*
 * Holds a version string, url and date, all null until set.
 */
package com.renrilia.data;

public class AppVersionCheckData {
	public String version = null;
	public String url = null;
	public String date = null;
}
