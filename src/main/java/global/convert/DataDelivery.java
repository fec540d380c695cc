/*
 * Supplies the characters that stand in for pixels. A mode taken from the DATA_ constants decides
 * what getData returns: a random binary digit, decimal digit, lowercase or uppercase letter, a
 * random char from a numeric range, the next char of a custom text, or a random char of that text.
 * getMutation reports how many chars the current mode can give, and PlainTextProcesser uses it to
 * decide whether each palette color can get its own char. The range or text must be set before a
 * mode that reads it is used.
 */
package global.convert;

import java.util.Random;

/**
 * This is a small helper class. It provides the converter with the data
 * it needs for creating ascii pixels.<br>
 * Therefore it behaves like a char source and holds a mode that then decides if
 * it then generates random chars like e.g. numbers or characters.
 * 
 * @see ui.main.JAsciiart
 */
public class DataDelivery {
	public static final int DATA_BINARY = 0;
	public static final int DATA_NUMBERS = 1;
	public static final int DATA_SMALLCHARS = 2;
	public static final int DATA_BIGCHARS = 3;
	public static final int DATA_CUSTOMCHARS = 4;
	public static final int DATA_CUSTOMTEXT = 5;
	/**
	 * Set to 10 rather than 6; ConvertThread assigns this value when random custom text is
	 * selected.
	 */
	public static final int DATA_RANDOMCUSTOMTEXT = 10;
	private int mode;
	/**
	 * Starts at -1 so that the first custom text call moves to 0 and returns the first char.
	 * Nothing in this class resets it, so a later document continues where the previous one
	 * stopped.
	 */
	private int index = -1;
	private String customText;
	private int firstChar;
	private int endChar;
	private Random rnd;
	private boolean twice;

	/**
	 * Constructor - requires info if its a doubled processing. The mode is
	 * initially set to binary mode ('0' or '1').
	 * 
	 * @param twice
	 *            if is double image size
	 */
	public DataDelivery(boolean twice) {
		this(DATA_BINARY, twice);
	}

	/**
	 * Constructor - requires a mode and info if its a double image.
	 * 
	 * @param type
	 *            int see DATA_NAMETYPE constants
	 * @param twice
	 *            if is double image size
	 */
	public DataDelivery(int type, boolean twice) {
		// constructs this class and initializes the fields
		mode = type;
		setTwice(twice);
		rnd = new Random();
	}

	/**
	 * Returns a char with random value. This depends on the current options
	 * status inside this instance, decides the char to be binary, 0..9, A..Z,
	 * a..z, a custom char range or taken from the custom text.
	 * 
	 * @param idx
	 *            the index that may be required by some modes
	 * @return the pseudo random char
	 */
	public final char getData(int idx) {
		switch (mode) {
		case DATA_BINARY:
			return (rnd.nextBoolean()) ? '1' : '0';
		case DATA_NUMBERS:
			return (char) ('0' + rnd.nextInt(10));
		case DATA_SMALLCHARS:
			return (char) ('a' + rnd.nextInt(26));
		case DATA_BIGCHARS:
			return (char) ('A' + rnd.nextInt(26));
		case DATA_CUSTOMCHARS:
			// nextInt needs a positive bound, so endChar must be greater than firstChar. For example
			// 65 and 91 give A to Z, and 91 itself is never returned.
			return (char) (firstChar + rnd.nextInt(endChar - firstChar));
		case DATA_CUSTOMTEXT:
			index++;
			// Wraps around: with the text abc, successive calls return a, b, c, a.
			if (index > (customText.length() - 1)) {
				// start over at the beginning of the custom text
				index = 0;
			}
			return customText.charAt(index);
		case DATA_RANDOMCUSTOMTEXT:
			// Needs a non-empty custom text, because nextInt(0) throws.
			return customText.charAt(rnd.nextInt(customText.length()));
		default:
			// Any mode not listed above yields the char 0.
			return '0';
		}
	}

	/**
	 * This method takes no param and just calls the real get data method. It is
	 * used internally by e.g. the plaintextprocessor to get the char without
	 * index. For an unknown mode '0' is returned.
	 * 
	 * @return the character
	 */
	public final char getData() {
		// This is used without an index or by e.g. plain text processing only
		return getData(0);
	}

	/**
	 * Sets the mode of this instance, one of the DATA_NAMETYPE constants.
	 * 
	 * @param type
	 *            int the mode to be set
	 */
	public void setMode(int type) {
		// set type
		mode = type;
	}

	/**
	 * Returns the mode of this instance.
	 * 
	 * @return an int being one of the DATA_NAMETYPE constants.
	 */
	public int getMode() {
		// return current mode
		return mode;
	}

	/**
	 * Setter sets the custom text.
	 * 
	 * @param string
	 */
	public void setCustomText(String string) {
		// custom text
		customText = string;
	}

	/**
	 * Sets the beginning ASCII code integer for the 1st custom char.
	 * 
	 * @param i
	 *            int representing an ASCII code
	 */
	public void setFirstChar(int i) {
		// custom chars from
		firstChar = i;
	}

	/**
	 * Sets the ASCII code integer for the end of the custom char range
	 * (exclusive).
	 * 
	 * @param i
	 *            int representing an ASCII code
	 */
	public void setEndChar(int i) {
		// custom chars to
		endChar = i;
	}

	/**
	 * Turns on/off the double processing.
	 * 
	 * @param b
	 *            to turn on or off
	 */
	public void setTwice(boolean b) {
		// set char doubling
		twice = b;
	}

	/**
	 * Returns the current state of the char doubling option.
	 * 
	 * @return the current state
	 * @see #setTwice(boolean)
	 */
	public boolean isTwice() {
		return twice;
	}

	/**
	 * It may be important to know how large the size of possible cycles and
	 * char variations is! For instance to scan all the chars and create a
	 * hashtable to assign html color codes, this gives the maximum number of
	 * colors to scan.
	 * 
	 * @return the number of possible chars in the current mode, 0 if unknown
	 */
	public final int getMutation() {
		// This uses the mode to return the number of possible char
		// constellations
		switch (mode) {
		case DATA_BINARY:
			return 2;
		case DATA_NUMBERS:
			return 10;
		case DATA_SMALLCHARS:
			return 26;
		case DATA_BIGCHARS:
			return 26;
		case DATA_CUSTOMCHARS:
			// Matches the exclusive range end, so 65 to 91 gives 26.
			return endChar - firstChar;
		case DATA_CUSTOMTEXT:
			// distinct chars, as a text that repeats a char offers fewer chars than its length
			return (int) customText.chars().distinct().count();
		}
		// Random custom text and unknown modes fall through to this 0.
		return 0;
	}
}
