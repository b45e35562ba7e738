/*
 * Immutable rectangle of a video view, with a flag for 16:9 shape; toString lists all five values.
 */
package app.call4;

import app.enummap.LogHolder;

/**
 * View Rect
 * 
 */
public final class ViewRect {

	public final int x;
	public final int y;
	public final int width;
	public final int height;
	public final boolean is16x9;

	/**
	 * Static and shared by every instance; volatile makes a replaced holder visible to other
	 * threads.
	 */
	public static volatile LogHolder defaultLayout = new LogHolder();

	public ViewRect(boolean is16x9, int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.is16x9 = is16x9;
	}

	@Override
	public String toString() {
		return ViewRect.class.getName() + '[' + "x=" + this.x + ",y=" + this.y + ",width=" + this.width + ",height="
				+ this.height + ",is16x9=" + this.is16x9 + ']';
	}
}
