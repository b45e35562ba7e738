package com.rallavex.cmad.mobile.android.xml.schema;

import org.simpleframework.xml.Default;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Java class for LayoutUnit complex type.
 * 
 */
@Default
@Namespace(reference = "http://www.rallavex.com/cmad/xml/schema")
@Root(name = "LayoutUnit")
public class LayoutUnit {

	/**
	 * All ints default to 0 when absent, so a missing height or width yields a zero-size unit;
	 * nothing here checks bounds or sign.
	 */
	@Element(required = false)
	private int height;
	/**
	 * Written as element "WindowId" even though the field and accessors are named layoutId. Null
	 * when absent.
	 */
	@Element(name = "WindowId", required = false)
	private WindowId layoutId;
	@Element(required = false)
	private int monitorNum;
	@Element(required = false)
	private int srcOrder;
	@Element(required = false)
	private int width;
	/**
	 * Element names are "xOffset" and "yOffset" from the fields; the accessors capitalize them to
	 * getXOffset and setXOffset.
	 */
	@Element(required = false)
	private int xOffset;
	@Element(required = false)
	private int yOffset;

	/**
	 * Gets the value of the height property.
	 * 
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Gets the value of the layoutId property.
	 * 
	 * @return possible object is {@link WindowId }
	 * 
	 */
	public WindowId getLayoutId() {
		return layoutId;
	}

	/**
	 * Gets the value of the monitorNum property.
	 * 
	 */
	public int getMonitorNum() {
		return monitorNum;
	}

	/**
	 * Gets the value of the srcOrder property.
	 * 
	 */
	public int getSrcOrder() {
		return srcOrder;
	}

	/**
	 * Gets the value of the width property.
	 * 
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Gets the value of the xOffset property.
	 * 
	 */
	public int getXOffset() {
		return xOffset;
	}

	/**
	 * Gets the value of the yOffset property.
	 * 
	 */
	public int getYOffset() {
		return yOffset;
	}

	/**
	 * Sets the value of the height property.
	 * 
	 */
	public void setHeight(int value) {
		this.height = value;
	}

	/**
	 * Sets the value of the layoutId property.
	 * 
	 * @param value
	 *            allowed object is {@link WindowId }
	 * 
	 */
	public void setLayoutId(WindowId value) {
		this.layoutId = value;
	}

	/**
	 * Sets the value of the monitorNum property.
	 * 
	 */
	public void setMonitorNum(int value) {
		this.monitorNum = value;
	}

	/**
	 * Sets the value of the srcOrder property.
	 * 
	 */
	public void setSrcOrder(int value) {
		this.srcOrder = value;
	}

	/**
	 * Sets the value of the width property.
	 * 
	 */
	public void setWidth(int value) {
		this.width = value;
	}

	/**
	 * Sets the value of the xOffset property.
	 * 
	 */
	public void setXOffset(int value) {
		// Negative offsets are stored as given.
		this.xOffset = value;
	}

	/**
	 * Sets the value of the yOffset property.
	 * 
	 */
	public void setYOffset(int value) {
		this.yOffset = value;
	}

}
