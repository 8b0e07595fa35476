package com.renrilia.ecard.ui.photo.data;

/**
 * A point of a freehand stroke; draw tells that a line joins it to the point before.
 */
public class Vertex {
	public float x;
	public float y;
	public boolean draw;

	public Vertex(float x, float y, boolean draw) {
		this.x = x;
		this.y = y;
		this.draw = draw;
	}
}
