/*
 * Produces HTML ascii art in which each character's color comes from a CSS class instead of an
 * inline color. getHeader emits a style block that holds a placeholder mark. processPixel is
 * called for each pixel in row order and opens a new tag only when the pixel color differs from
 * the one in the previous call, recording each new color once in colorTable and, in first-seen
 * order, in list. After the body and footer are appended to one StringBuffer, postProcess swaps
 * the placeholder for one class rule per recorded color and then drops its lookup state, so an
 * instance serves a single document.
 */
package global.convert;

import global.statics.Info;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * CSSHtmlProcesser realizes the <code>ImageProcesser</code> interface class.<br>
 * This variation of html processing creates a color table within the css style
 * tag on top of the document.<br>
 * In the body, the color hex code is substituted with a reference to a style
 * css class name.<br>
 * This class therefor creates colortags on the fly, which get accumulated to
 * the color table and contain an automatic class name as substitute for the
 * hex code.<br>
 * Since tags now only contain a classname and not the color data anymore, the
 * overall file size may be slightly smaller then than with
 * <code>SimpleHtmlProcesser</code>.
 * 
 * @see ui.main.JAsciiart
 * @see global.convert.SimpleHtmlProcesser
 */
public class CSSHtmlProcesser extends SimpleHtmlProcesser implements
		ImageProcesser {
	/**
	 * Used as a set of the rgb ints already added to list; every value stored is null. Its initial
	 * capacity is 2000.
	 */
	private HashMap colorTable;
	private ArrayList list;
	/**
	 * getHeader writes this text and postProcess searches for it, so both must use the same mark.
	 */
	private final String colorTableMark = "#COLORTABLE#";
	private int newColor = 0;
	/**
	 * Color of the previous processPixel call. It is not reset between lines, so a row that starts
	 * in the color the prior row ended with continues the open tag. A long, so its start value
	 * matches no pixel, not even opaque white, whose rgb is -1.
	 */
	private long oldColor = Long.MIN_VALUE;
	private StringBuffer newHex;

	/**
	 * Constructor of the class, initializes the heap space aka color table and
	 * call the constructor of super class <code>SimpleHtmlProcesser</code> and
	 * the according constructor variation.
	 * 
	 * @param fontName
	 *            name of the font to be used
	 * @param fontSize
	 *            size in points, as an integer
	 * @param data
	 *            reference to the DataDelivery instance used
	 * @param backColor
	 *            color to be used as background
	 */
	public CSSHtmlProcesser(String fontName, int fontSize, DataDelivery data,
			Color backColor) {
		super(fontName, fontSize, data, backColor);
		// Sets the inherited tag fields so that a colored run becomes <s class="chex">, matching
		// the s rule that getHeader writes; the c keeps names from starting with a digit.
		mainTag = "s";
		subTag = "class=\"c";
		colorTable = new HashMap(2000);
		list = new ArrayList();
		newHex = new StringBuffer();
	}

	/** {@inheritDoc} */
	public String getHeader() {
		return new StringBuffer(basicHeader) // begin with basic header
				.append("s {text-decoration: none; font-family: ")
				.append(getFontName()).append("}").append(Info.LINE_END)
				.append(colorTableMark).append(Info.LINE_END)// colortag
																// placeholder
				.append("</STYLE></head>")
				.append(Info.LINE_END)
				.append("<body><pre><center>")
				.toString();
	}

	/** {@inheritDoc} */
	public String getFooter() {
		return basicFooter;
	}

	/**
	 * Overwritten method of the super class <code>SimpleHtmlProcesser</code>.
	 * Returns the HTML code of one character, considering
	 * the current pixels color and previous one for concatenating the tags if
	 * possible. This time the color information and tag will be stored in a
	 * extended heap stored as a color table alongside via the ArrayList.
	 * 
	 * @param tagFlag
	 *            product of the 1-based column and row number, 1 for the very
	 *            first pixel, where no previous tag has to be closed
	 * @param red
	 *            the value of the red color channel
	 * @param green
	 *            the value of the green color channel
	 * @param blue
	 *            the value of the blue color channel
	 * @param rgb
	 *            the combined pixels rgb color, as delivered by
	 *            <code>BufferedImage</code>'s
	 *            <code>getRGB()</code> method
	 * @return the HTML tag or/and single char
	 */
	public String processPixel(int tagFlag, int red, int green, int blue,
			int rgb) {
		newColor = rgb;
		if (newColor != oldColor) { // if color did change, print hex
			// remember this as the old color in the next cycles
			oldColor = newColor;
			// The set key is the full rgb int, while the class name is built from the separate
			// channel values as two hex digits each; for example red 255, green 8, blue 64 gives
			// ff0840.
			Integer intHex = new Integer(newColor);
			// cast hex to a string
			newHex.replace(0, newHex.length(),
					String.format("%02x%02x%02x", red, green, blue));
			// if the new value is not contained in the colortable, write it
			// there + to list
			if (!colorTable.containsKey(intHex)) {
				colorTable.put(intHex, null);
				// save copy of StringBuffer automatic string
				list.add(new String(newHex));
			}
			// writeText passes (x+1)*(y+1), which is 1 only for column 0 of row 0, so only the
			// very first tag is written without a closing </s> before it.
			if (tagFlag == 1) {// if this is the first color style
				return new StringBuffer("<").append(mainTag).append(" ")
						.append(subTag).append(newHex.toString()).append("\">")
						.append(processData(red, green, blue)).toString();
			} else { // else close previous and create a new tag
				return new StringBuffer("</").append(mainTag).append(">")
						.append("<").append(mainTag).append(" ").append(subTag)
						.append(newHex.toString()).append("\">").append(
								processData(red, green, blue)).toString();
			}
		} else { // just print the next char
			// Same color as the previous pixel, so the open tag is reused and a run of equal
			// colors costs a single tag.
			return processData(red, green, blue);
		}
	}

	/** {@inheritDoc} */
	public String getNextLine() {
		/* same as superclass */
		return super.getNextLine();
	}

	/** {@inheritDoc} */
	public void postProcess(Object obj) {
		/* this will insert the list into the colortable */
		StringBuffer buffer = (StringBuffer) obj; // cast up to buffer
		StringBuffer temp = new StringBuffer(); // pre-allocated pointer within
												// loop
		StringBuffer hex = new StringBuffer();

		// every string in the list
		for (int i = 0; i < list.size(); i++) {
			hex.replace(0, hex.length(), (String) list.get(i));
			// Each stored name yields a rule such as .cff8040{color:#ff8040}. The rules are
			// concatenated with no separator, in first-seen order.
			temp.append(".c").append(hex).append("{color:#").append(hex).append(
					"}");
		}
		// search for the color table placeholder
		int j = 0;
		// Requires the buffer to start with this object's getHeader output; without the mark
		// indexOf returns -1 and the replace call throws.
		j = buffer.indexOf(colorTableMark);
		// now replace the color tag with the created temp buffer
		buffer.replace(j, j + colorTableMark.length(), temp.toString());
		// clear objects, so they can get recycled on the next gc run
		temp = null;
		hex = null;
		// After these lines list and colorTable are null, so any further processPixel or
		// postProcess call on this instance fails.
		list.clear();
		list = null;
		colorTable.clear();
		colorTable = null;
	}
}
