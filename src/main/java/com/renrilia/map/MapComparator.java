package com.renrilia.map;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders stores by one of their values: by its number where the value starts with one ("1.2km"),
 * else by its text.
 */
public class MapComparator implements Comparator<Map<String, String>> {

	private final String key;

	public MapComparator(String key) {
		this.key = key;
	}

	@Override
	public int compare(Map<String, String> lhs, Map<String, String> rhs) {
		String left = lhs.get(key);
		String right = rhs.get(key);
		try {
			return Float.compare(Float.parseFloat(left.replaceAll("[^0-9.].*$", "")), Float.parseFloat(right.replaceAll("[^0-9.].*$", "")));
		} catch (RuntimeException e) {
			return String.valueOf(left).compareTo(String.valueOf(right));
		}
	}
}
