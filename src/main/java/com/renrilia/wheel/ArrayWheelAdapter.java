/*
 * Serves a wheel its rows from a fixed array, using each element's toString text as the row.
 */
package com.renrilia.wheel;

/**
 * The wheel's items from an array.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private final T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		// An index outside the array gives null, and WheelView.onDraw skips such rows past either
		// end.
		return index >= 0 && index < items.length ? items[index].toString() : null;
	}

	@Override
	public int getMaximumLength() {
		// Starts at -1, so an empty array reports -1.
		int max = -1;
		for (T item : items) {
			max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
