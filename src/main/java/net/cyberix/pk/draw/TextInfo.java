package net.cyberix.pk.draw;

/**
 * Plain holder for a label, a position and a value.
 */
public final class TextInfo {

	/**
	 * 类型
	 */
	public String label;

	/**
	 * x坐标
	 */
	public int posX;

	/**
	 * y坐标
	 */
	public int posY;

	/**
	 * 值
	 */
	public int value;
}
