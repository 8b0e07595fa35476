/*
 * Holds a version string and its download link, both null until set.
 */
package com.renrilia.data;

public class StoreinfoverData {
	public String version;
	public String download_link;
}
