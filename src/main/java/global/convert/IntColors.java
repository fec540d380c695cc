/*
 * Holds the red, green and blue values of one color, as the RTF color table lists them.
 */
package global.convert;

/**
 * A plain red, green and blue triple used by the RichTextProcesser.
 * 
 * @see global.convert.RichTextProcesser
 */
public class IntColors {
	private int red;
	private int green;
	private int blue;

	public IntColors(int r, int g, int b) {
		this.red = r;
		this.green = g;
		this.blue = b;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}
}
