/*
 * Turns a grid of colored pixels into an RTF document where each pixel becomes one or two
 * characters drawn from the DataDelivery. getHeader writes a font table followed by a placeholder
 * mark; processPixel writes a \cf color switch only when the pixel's color value changes;
 * getNextLine ends each row. colorTable and list grow together as colors are first seen, giving
 * each color a 1-based index. postProcess must run last, on the buffer holding the whole output:
 * it builds the color table and paragraph settings, puts them where the mark is, then drops the
 * color state by setting both collections to null.
 */
package global.convert;

import global.statics.Info;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Post ascii art processor to generate files in rtf format.<BR />
 * Internal processing of color table is taken care of here.
 * 
 */
public class RichTextProcesser implements ImageProcesser {
	
	private String fontName;
	private int fontSize;
	/**
	 * Keys are the caller's color values and values are their 1-based \cf indexes; index n always
	 * matches list element n-1, because each new key is added together with one list entry.
	 */
	private HashMap colorTable;
	private ArrayList list;
	/**
	 * Starts at Long.MIN_VALUE, which matches no int color, so the first pixel after construction or
	 * after a line break always emits a \cf switch.
	 */
	private long oldColor;
	private int newColor;
	private DataDelivery data;
	/**
	 * Number of colors registered so far, which is also the highest \cf index in use.
	 */
	private int colorCount;
	private Color backColor;
	/*has to be unique so that color table can be inserted in this place*/
	private final String colorTableMark = "#COLORTABLE#";
	
	public RichTextProcesser(String fontName, int fontSize, DataDelivery data, Color backgroundColor) {
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.data = data;
		this.backColor = backgroundColor;
		this.colorTable = new HashMap(2000);
		this.oldColor = Long.MIN_VALUE;
		this.newColor = 0;
		this.colorCount = 0;
		list = new ArrayList();
	}
	
	public String getHeader() {
		return new StringBuffer("{\\rtf\\ansi\\deff0{\\fonttbl{\\f0\\fnil\\fcharset0 ")
								.append(fontName)
								.append(";}}")
								.append(Info.LINE_END)
								.append(colorTableMark)
								.append(Info.LINE_END).toString();
	}
	
	public String getFooter() {
		return "\\cf0\\par}";
	}
	
	/**
	 * Fetches the next character (twice if requested). In custom chars mode characters
	 * that are special in rtf are rejected and new ones are fetched.
	 * @param red
	 * @param green
	 * @param blue
	 * @return the character(s) to write
	 */
	public final String processData(int red, int green, int blue) {
		String temp = null;
		boolean flag = false;
		
		while(!flag) {
			// Fetches one character, or two in a row when isTwice is set.
			temp = data.isTwice()?new StringBuffer(Character.toString(data.getData())).append(Character.toString(data.getData())).toString():Character.toString(data.getData());
			
			// In this mode the fetch repeats until no fetched character is a backslash, brace or
			// semicolon, since these would be read as RTF control syntax; for "a{" the second
			// character fails and both are fetched again.
			if(data.getMode() == DataDelivery.DATA_CUSTOMCHARS) {
				for (int i = 0; i < temp.length(); i++) {
					flag = temp.charAt(i) != '\\'; 
					if(!flag)
						break;
					flag = temp.charAt(i) != '}'; 
					if(!flag)
						break;
					flag = temp.charAt(i) != '{'; 
					if(!flag)
						break;
					flag = temp.charAt(i) != ';'; 
					if(!flag)
						break;
				}
			} else {
				flag = true;
			}
		}
		// other modes may deliver these chars too, so they are written as RTF escapes
		return temp.replace("\\", "\\\\").replace("{", "\\{").replace("}", "\\}");
	}
	
	public String processPixel(int tagFlag, int r, int g, int b, int newColorValue) {
		newColor = newColorValue;
		// Example: value 7 first seen makes colorCount 1, stores 7→1, and outputs "\cf1 x";
		// another 7 on the same row outputs only "x"; after getNextLine, a 7 reuses index 1 from
		// the table.
		if(newColor != oldColor) { /*check if color change has taken place*/
			oldColor = newColor;
			
			Integer tempInt = new Integer(newColor);
			if(colorTable.containsKey(tempInt)) { /*check if the color is in the color table*/
				return new StringBuffer("\\cf")
									.append(((Integer)colorTable.get(tempInt)).intValue())
									.append(" ")
									.append(processData(r,g,b)).toString();
			} else {
				colorCount++;
				colorTable.put(tempInt, new Integer(colorCount));
				list.add(new IntColors(r,g,b));
				return new StringBuffer("\\cf")
									.append(colorCount)
									.append(" ")
									.append(processData(r,g,b)).toString();
			}
		} else { /*if there is no color change simply pass the ascii*/
			return processData(r,g,b);
		}
	}
	
	public String getNextLine() {
		// The row ends with \cf0, so the next row's first pixel must write its color again.
		oldColor = Long.MIN_VALUE;
		newColor = 0;
		/*reset the values*/
		return new StringBuffer("\\cf0\\par").append(Info.LINE_END).toString(); /*basic new line*/
	}
	
	/**
	 * buf must contain the mark written by getHeader, because its position decides where the color
	 * table text goes.
	 */
	public void postProcess(Object obj) {
		StringBuffer buf = (StringBuffer) obj;
		StringBuffer temp = new StringBuffer();
		
		temp.append("{\\colortbl ");
		int color = -1;
		/*to check if the background color exists in the color table*/
		IntColors background = new IntColors(backColor.getRed(), backColor.getGreen(), backColor.getBlue());
		// Looks for the background color among the registered colors; i is 0-based, so a match has
		// \cf index i+1.
		for (int i = 0; i < list.size(); i++) {
			IntColors object = (IntColors)list.get(i);
			if(object.getRed() == background.getRed() && 
				object.getGreen() == background.getGreen() && 
					object.getBlue() == background.getBlue()) {
				color = i;
				break;
			}
		}
		
		if(color < 0) {/*if not then add it*/
			list.add(background);
		}
		
		// Each entry starts with ";", so the empty first slot is RTF color 0 (auto) and list
		// element i becomes color i+1.
		for (int i = 0; i < list.size(); i++) {
			IntColors object = (IntColors)list.get(i);
			temp.append(";\\red")
											.append(object.getRed())
											.append("\\green")
											.append(object.getGreen())
											.append("\\blue")
											.append(object.getBlue());
		}
		// \sl- takes twips (fontSize*20) and \fs takes half-points (fontSize*2); for 12 pt this
		// gives \sl-240 and \fs24, an exact line height equal to the font size.
		temp.append(Info.LINE_END)
				.append(";}\\qc\\sl-")
				.append(fontSize*20)
				.append("\\expnd-1\\fs")
				.append(fontSize*2);
		// A background that was not found was appended after the colorCount registered colors;
		// with 3 colors it becomes \cbpat4.
		if(color > -1)
			temp.append("\\cbpat").append(color+1);
		else
			temp.append("\\cbpat").append(colorCount + 1);
		
		int index = buf.indexOf(colorTableMark);
		buf.replace(index, index + colorTableMark.length(), temp.toString());
		temp = null;
		background=null;
		/*clean up of color table*/
		colorTable.clear();
		colorTable = null;
		list.clear();
		list = null;
	}
	
	
	
}
