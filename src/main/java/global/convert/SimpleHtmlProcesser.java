/*
 * Turns a grid of colored pixels into an HTML page where each pixel becomes one or two characters
 * taken from the DataDelivery. The constructor builds the CSS part of the header from the
 * background color and font size. processPixel formats each pixel's color as six hex digits and
 * writes a new font color tag only when it differs from the previous pixel's. That previous color
 * is kept in oldHex across rows, since getNextLine writes only a line end. postProcess does
 * nothing.
 */
package global.convert;

import global.statics.Info;

import java.awt.Color;

/**
 * Post ascii art processor to generate files in HTML format.
 * 
 */
public class SimpleHtmlProcesser implements ImageProcesser {
	
	protected int fontSize;
	protected String fontName;
	protected String mainTag, subTag;
	protected final String basicFooter = "</center></pre></body></html>";
	protected final String basicHeader;
	/**
	 * Scratch buffers reused for every pixel; oldHex starts empty, so the first pixel always gets
	 * a color tag.
	 */
	protected StringBuffer strRed, strGreen, strBlue, newHex, oldHex;
	protected DataDelivery data;
	protected Color backColor;
	
	public SimpleHtmlProcesser(String fontName, int fontSize, DataDelivery data, Color backgroundColor) {
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.data = data;
		this.backColor = backgroundColor;
		/*dynamic strings to save values*/
		strRed   = new StringBuffer();
		strGreen = new StringBuffer();
		strBlue  = new StringBuffer();
		oldHex   = new StringBuffer();
		newHex   = new StringBuffer();
		
		this.mainTag = "font";
		this.subTag = "color=\"#";
		// toHexString gives one or two digits for 0–255, so single digits are padded: 10 becomes
		// "a", then "0a".
		strRed.replace(0, strRed.length(), Integer.toHexString(backgroundColor.getRed()));
		strGreen.replace(0, strGreen.length(), Integer.toHexString(backgroundColor.getGreen()));
		strBlue.replace(0, strBlue.length(), Integer.toHexString(backgroundColor.getBlue()));
		
		if(strRed.length() == 1){
			strRed.insert(0, '0');
		}
		if(strGreen.length() == 1){
			strGreen.insert(0, '0');
		}
		if(strBlue.length() == 1){
			strBlue.insert(0, '0');
		}
		
		// Font size is fixed in the header here, so setFontSize afterwards does not change it. The
		// STYLE block is left open and getHeader closes it.
		basicHeader = new StringBuffer("<html><head><title>ascii color picture</title>")
					.append("<STYLE TYPE=\"text/css\">")
					.append("body {background-color: #")
					.append(strRed.toString())
					.append(strGreen.toString())
					.append(strBlue.toString())
					.append("; font-size:")
					.append(getFontSize())
					.append("pt; line-height:")
					.append(getFontSize())
					.append("pt")
					.append("}").append(Info.LINE_END).toString();
	}
	
	/**
	 * Fetches the next character, twice if requested.
	 * @param r
	 * @param g
	 * @param b
	 * @return the character(s) to write, with the chars that HTML reads as markup escaped
	 */
	public final String processData(int r, int g, int b) {
		return (data.isTwice()?
				new StringBuffer(Character.toString(data.getData()))
				.append(Character.toString(data.getData())).toString()
				:Character.toString(data.getData()))
				.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	public String processPixel(int tagFlag, int r, int g, int b, int pixel) {
		// Example: r=255, g=8, b=0 gives "ff", "08", "00" and the color "ff0800".
		strRed.replace(0, strRed.length(), Integer.toHexString(r));
		strGreen.replace(0, strGreen.length(), Integer.toHexString(g));
		strBlue.replace(0, strBlue.length(), Integer.toHexString(b));
		
		if(strRed.length() == 1){
			strRed.insert(0, '0');
		}
		if(strGreen.length() == 1){
			strGreen.insert(0, '0');
		}
		if(strBlue.length() == 1){
			strBlue.insert(0, '0');
		}
		
		newHex.delete(0, newHex.length());
		newHex.append(strRed).append(strGreen).append(strBlue);
		if(!newHex.toString().contentEquals(oldHex)) {
			oldHex.delete(0, oldHex.length());
			oldHex.append(newHex);
			// The caller chooses the form: tagFlag 1 opens a color tag without closing one, and any
			// other value closes the open font tag first.
			if(tagFlag == 1) {/*for starting tag case*/
				return new StringBuffer("<").append(mainTag).append(" ")
										.append(subTag).append(newHex.toString()).append("\">")
										.append(processData(r,g,b)).toString();
			} else {
				return new StringBuffer("</").append(mainTag).append("><")
										.append(mainTag).append(" ")
										.append(subTag).append(newHex.toString()).append("\">")
										.append(processData(r,g,b)).toString();
			}
		} else {
			return processData(r,g,b);
		}
	}

	/**
	 * The open color tag and oldHex carry over into the next row, so a row starting in the same
	 * color writes no new tag.
	 */
	public String getNextLine() {
		return Info.LINE_END;
	}

	/**
	 * The font name is read when this is called, so setFontName takes effect here, unlike
	 * setFontSize.
	 */
	public String getHeader() {
		return new StringBuffer(basicHeader)
				.append("</STYLE></head><body><pre><center>\r\n<font face=\"")
				.append(getFontName())
				.append("\">").toString();
	}

	public String getFooter() {
		return "</font></center></pre></body></html>";
	}

	public void setFontSize(int size) {
		this.fontSize = size;
	}
	
	public int getFontSize() {
		return fontSize;
	}
	
	public void setFontName(String name) {
		this.fontName = name;
	}
	
	public String getFontName() {
		return fontName;
	}
	
	/**
	 * Replaces the character source used by every later processData call.
	 */
	public void setData(DataDelivery data) {
		this.data = data;
	}
	
	public DataDelivery getData() {
		return data;
	}
	
	public void postProcess(Object obj) {
	}
	
}
