package global.convert;

/**
 * Methods essential to supply the operation of the ImageProcesser.
 * 
 * @see ui.main.JAsciiart
 */
public interface ImageProcesser {

	/** Returns the header info into a stringbuffer that will then be appended */
	public String getHeader();

	/**
	 * Returns the footer info into a stringbuffer will then be appended to the
	 * stream
	 */
	public String getFooter();

	/** Processes the pixel and returns its text representation. */
	public String processPixel(int tagFlag, int red, int green, int blue, int rgb);

	/** Used to process the next line in html */
	public String getNextLine();

	/**
	 * Used to process the whole buffer - in case of css tag processing, where
	 * the style hasn't yet been created
	 */
	public void postProcess(Object buffer);
}
