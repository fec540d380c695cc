/*
 * Writes the image as text by giving each palette color its own char and printing that char twice
 * per pixel, which doubles the row width. The constructor builds the color to char map from the
 * palette and the delivery mode. processPixel looks up each pixel's packed rgb in that map, rows
 * end with Info.LINE_END, and postProcess drops the map, so an instance serves one document.
 */
package global.convert;

import global.statics.Info;

import java.awt.image.BufferedImage;
import java.util.HashMap;

/**
 * Class PlainTextProcesser writes the image as plain text. It first builds a
 * map that assigns a char to every color of the palette and then looks up the
 * char of every pixel's color.
 * 
 * @see ui.main.JAsciiart
 */

public class PlainTextProcesser implements ImageProcesser {
	private HashMap map;
	private DataDelivery data;

	/**
	 * Constructor: builds the color to char map.
	 * 
	 * @param fontName
	 * @param data
	 * @param palette
	 * @param bufImg
	 * @param mode
	 */
	public PlainTextProcesser(String fontName, DataDelivery data, int[] palette,
			BufferedImage bufImg, int mode) {
		// accept stuff
		map = new HashMap(14);
		this.data = data;
		// Sets the mode here, so the map is built with the mode passed in.
		data.setMode(mode);
		Character charOut = null;
		// number of distinct chars the current mode can deliver
		int iMutations = data.getMutation();
		for (int i = 0; i < palette.length; i++) {
			boolean boolReoccur = true;
			int iCounter = 0;// to break endless loop
			// When the palette has no more colors than the mode reports chars, the loop runs until
			// it draws an unused char. Otherwise it stops after 100 draws and keeps the last char,
			// which may already be mapped.
			while (boolReoccur) {
				charOut = new Character(data.getData());
				boolReoccur = map.containsValue(charOut);
				iCounter++;
				// only break after 100 tries, if there are more colors than
				// possible chars
				if ((palette.length > iMutations) && (iCounter >= 100)) {
					break;
				}
			}// while
			// now the char is unused, or if more colors than chars exist
			// it may be reused
			map
					.put(new Integer(palette[i]),
							charOut);
		}// For
		// renew charOut references
		charOut = null;
	}

	/** {@inheritDoc} */
	public String getHeader() {
		/* returns nothing for plaintext string */
		return "";
	}

	/** {@inheritDoc} */
	public String getFooter() {
		/* returns nothing for plaintext string */
		return "";
	}

	/**
	 * Looks up the Character mapped to this color and returns it twice.
	 */
	public String processPixel(int tagFlag, int red, int green, int blue, int rgb) {
		// A pixel whose rgb value is not a palette key produces no chars at all.
		Integer key = new Integer(rgb);

		// if mapped, provide the char
		if (map.containsKey(key)) {
			// double ascii code
			return new StringBuffer((map.get(key)).toString()).append((map
					.get(key)).toString()).toString();
		} else {
			// unmapped colors produce no output
			return "";
		}
	}

	/** {@inheritDoc} */
	public String getNextLine() {
		/* just a newline tag */
		return Info.LINE_END;
	}

	/**
	 * Cleans up the work variables in order to let the garbage collector
	 * cleanup again.
	 */
	public void postProcess(Object obj) {
		data = null;
		map.clear();
		// Disposing Colortable
		map = null;
	}
}
