/*
 * Mutable holder for a float x and y and an int width and height; the no-argument constructor
 * leaves all four at zero, and the help popup reads x and y to place its round markers.
 */
package com.ar.prirarel;

public class PositionBean {
	private float x;
	private float y;
	private int width;
	private int height;

	public PositionBean() {
		super();
	}

	public PositionBean(float x, float y, int width, int height) {
		super();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
