/*
 * Holds the loaded picture and turns it into ascii art files. loadImage keeps the original in img.
 * resize, setImageGrayscale and setImageColors build or replace imgFiltered and set modified; the
 * two filters start from the previous filtered result when there is one. writeText and writeImage
 * read pixels from the filtered image if modified, else from the original. They emit one char per
 * pixel, either through an ImageProcesser or by drawing into a new bitmap, update a progress bar,
 * and stop when the given thread is interrupted. Both finish with cleanupImage, which drops the
 * filtered image and restores w and h, so filters last for one write.
 */
package global.convert;

import global.statics.Info;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.LookupOp;
import java.awt.image.MemoryImageSource;
import java.awt.image.ShortLookupTable;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import ui.main.JAsciiart;

/**
 * Imageeditor is the non-visual heavy part and the this writes out the images
 * into files You can choose from BMP/PNG and JPG format and several quality
 * options concerning compression and Text files will then be written in HTML,
 * RICHTEXT or just a plain list of random chars
 * 
 * @see ui.main.JAsciiart
 */
public class ImageEditor extends Component {
	private static final long serialVersionUID = 1L;
	public static final int QUALITY_GRAYSCALE = 0;
	public static final int FORMAT_BMP = 0;
	public static final int FORMAT_PNG = 1;
	public static final int FORMAT_JPG = 2;
	public static final int FORMAT_HTML = 0;
	public static final int FORMAT_HTMLCSS = 1;
	public static final int FORMAT_RTF = 2;
	public static final int FORMAT_PLAINTEXT = 3;
	private BufferedImage img;
	/**
	 * Holds the result of resize and the filters; it is null when none has run since the last load
	 * or write.
	 */
	private BufferedImage imgFiltered;
	/**
	 * w and h give the size used for output: the resized size after resize, otherwise the original
	 * size.
	 */
	private int w = 0;
	private int h = 0;
	private String fileName;
	/**
	 * Width divided by height of the original; 800 by 600 gives about 1.333.
	 */
	private double ratio = 1.0;
	private boolean modified = false;
	private DataDelivery data;
	// palette of the last color reduction, used for plain text output
	private int[] palette;

	public ImageEditor() {
		this(null);
	}

	/** Creates image editor object - loads the image if a path was declared */
	public ImageEditor(String filename) {
		// assign filename to img
		if (filename != null)
			loadImage(filename);
		// Created with doubling on; ConvertThread sets the actual value before each conversion.
		data = new DataDelivery(true);
	}

	/** Loads an img into the image editor by filename */
	public void loadImage(String filename) {
		try {
			// Cleared first, so a failed read leaves no earlier image in place.
			img = null;
			/* In case: dispose modified image if new file is loaded */
			cleanupImage();
			/* cleanup memory just to make sure, clean up any stuff */
			cleanupMemory();
			img = ImageIO.read(new File(filename));
			// null when no reader knows the format, which is handled as a failed read
			if (img == null)
				throw new IOException("no image reader for " + filename);
			/* gets measures * remember ratio */
			w = img.getWidth();
			h = img.getHeight();
			// Computed in float and then widened to double.
			ratio = ((float) w / (float) h);
			setFileName(filename);
		} catch (IOException e) {
			e.printStackTrace();
			// the earlier file is no longer the loaded one
			setFileName(null);
			Info.error(JAsciiart.getString("ReadingImageFailed"));
		}
	}

	/**
	 * Resizes the original image to the new size with a new
	 * BufferedImage object.
	 * 
	 * @param width
	 *            the target width
	 * @param height
	 *            the target height
	 */
	public void resize(int width, int height) {
		// Does nothing until a file has been loaded.
		if (img == null || fileName == null) {
			return;
		}
		// Always scales from the original img, not from imgFiltered, so a resize discards any
		// filter applied before it.
		Image imgSrc = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
		// create buffered image - use alpha
		imgFiltered = new BufferedImage(width, height, (img.getColorModel()
				.hasAlpha()) ? BufferedImage.TYPE_INT_ARGB
				: BufferedImage.TYPE_INT_RGB);
		// Copies the scaled picture into the new buffer, which keeps an alpha channel only if the
		// original has one.
		imgFiltered.getGraphics().drawImage(imgSrc, 0, 0, null);
		w = width;
		h = height;
		imgSrc = null;// enable garbage collector
		modified = true;// mark as modified
	}

	/**
	 * Lowers the colors to the given number of colors using the Quantize
	 * algorithm.
	 */
	public void setImageColors(int maxcol) {
		BufferedImage bufImg;
		// choose a source (original container or previous filtered)
		if (imgFiltered == null)
			bufImg = img;
		else
			bufImg = imgFiltered;
		// Indexed [x][y], column first, in the form Quantize.quantizeImage receives it.
		int NPix[][] = new int[w][h]; // container for the source pixels
		int pixels[] = new int[w * h]; // container for produced image
		// =w*h
		// fill pixel img
		for (int y = 0; y < h; y++) { // rows
			for (int x = 0; x < w; x++) { // columns
				NPix[x][y] = bufImg.getRGB(x, y);
			}
		}
		// NPix now holds palette indices, SIndex the palette colors
		int[] SIndex = Quantize.quantizeImage(NPix, maxcol);
		// fill pixels with right colors
		int y, x;
		// After quantizing, each NPix entry is used as an index into SIndex, the palette that is
		// returned.
		x = w;
		while (x-- > 0) { // columns
			y = h;
			// Writes the pixels in row-major order at y*w+x; with w 4, column 1 of row 2 lands at
			// index 9.
			while (y-- > 0) { // rows
				// transform this already processed image to the final
				// representant
				pixels[(y) * w + x] = SIndex[(NPix[x][y])];
			}
		}
		// create works image
		Image imgSrc = this.createImage((new MemoryImageSource(w, h, pixels, 0,
				w)));
		// create buffered image - without alpha!!
		imgFiltered = null;// dispose
		// Redrawn as TYPE_INT_RGB, so any alpha from the source is dropped.
		imgFiltered = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		imgFiltered.getGraphics().drawImage(imgSrc, 0, 0, null);
		modified = true;
		// palette is needed for plaintext images
		palette = SIndex;
		// dispose some used tmp memory
		imgSrc = null;
		bufImg = null;
		NPix = null;
		pixels = null;
		SIndex = null;
	}

	/** Reduces the colors of the filtered image to grayscale. */
	public void setImageGrayscale() {
		// The gray ColorConvertOp result replaces imgFiltered; it starts from the original when no
		// filter has run yet.
		imgFiltered = new ColorConvertOp(ColorSpace.getInstance(
				ColorSpace.CS_GRAY), null).filter(
				(imgFiltered == null) ? img : imgFiltered, null);
		modified = true;
	}

	/**
	 * Writes a text image to the filesystem.
	 * 
	 * @param filename
	 *            the filename the to-be file gets
	 * @param font
	 *            the font character to use on write
	 * @param mode
	 *            the data delivery mode of the chars
	 * @param aBkgColor
	 *            the background color - any RGB comb
	 * @param format
	 *            the text format: HTML, HTML with CSS, RTF or plain text
	 * @param lblStatus
	 *            reference to the UI text field for user info's
	 * @param bar
	 *            reference to the UI progressbar for user info's
	 * @param thread
	 *            the running conversion thread, checked for interruption
	 */
	public void writeText(String filename, Font font, int mode,
			Color aBkgColor,
			int format, JLabel lblStatus, JProgressBar bar, ConvertThread thread) {

		/* dispose old image if old image still exists */
		cleanupMemory();
		/* choose filtered image */
		BufferedImage bufImg = (modified) ? imgFiltered : img;

		/* exit the method if no image exists atm */
		if (bufImg == null)
			return;

		/* set read mode depending on formats */
		data.setMode(mode);
		/* create processor handlers */
		ImageProcesser processor;
		// Unknown format values fall back to plain HTML.
		switch (format) {
		case FORMAT_HTML:
			processor = new SimpleHtmlProcesser(font.getName(),
					font.getSize(), data, aBkgColor);
			break;
		case FORMAT_HTMLCSS:
			processor = new CSSHtmlProcesser(font.getName(), font.getSize(),
					data, aBkgColor);
			break;
		case FORMAT_RTF:
			processor = new RichTextProcesser(font.getName(), font.getSize(),
					data, aBkgColor);
			break;
		case FORMAT_PLAINTEXT:
			// Plain text receives the palette of the last setImageColors call and builds its own
			// color to char map from it.
			processor = new PlainTextProcesser(font.getName(), data, palette,
					bufImg, mode);
			break;
		default:
			processor = new SimpleHtmlProcesser(font.getName(),
					font.getSize(), data, aBkgColor);
		}

		/*
		 * collect the whole file content in a buffer
		 */
		StringBuffer buffer = new StringBuffer(processor.getHeader());

		/* append content */
		/* ascii generation continues */
		int iCounter = 0;
		int x = 0;
		// Rows per percent. For example h 200 gives 2, so at y 19 the bar shows round(9.5), which
		// is 10 percent.
		float len = ((float) h) / 100;
		String str = JAsciiart.getString("Processing");
		int iPercentage;

		for (int y = 0; y < h; y++) { // rows
			iCounter++;

			// The bar and label are updated only on every 20th row, and the value is clamped to
			// 100.
			if ((iCounter % 20) == 0) {
				iPercentage = Math.round(((float) y) / len);

				if (iPercentage > 100) {
					iPercentage = 100;
				}
				bar.setValue(iPercentage);
				lblStatus.setText(new StringBuffer(str).append(
						iPercentage).append("%").toString());
			}

			for (x = 0; x < w; x++) { // columns
				/* in case interrupted, just get out of here/thread */
				if (thread.isInterrupted()) {
					// An interrupted run drops the filtered image and returns before any file is
					// written.
					cleanupImage();
					lblStatus.setText(JAsciiart.getString("Cancelled"));
					return;
				}
				// get rgb data
				int rgb = bufImg.getRGB(x, y);
				// let processor do the job
				buffer.append(processor.processPixel((x + 1) * (y + 1),
						(rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, (rgb) & 0xFF,
						rgb));
			}// for x

			// process the next line (the implicit <br> or \n)
			buffer.append(processor.getNextLine());
		}
		// tell user the next step
		lblStatus.setText(JAsciiart.getString("WritingFile"));
		// The footer must be in the buffer before postProcess runs, because that call receives the
		// complete buffer; the CSS processer edits its header at that point.
		bar.setValue(100);
		// add image footer - tagclose or minor and finishing html and body
		buffer.append(processor.getFooter());

		// call postprocessor
		processor.postProcess(buffer);

		/* write entire file content */
		writeTextFile(filename, buffer);

		// dispose some unnecessary references virtually
		processor = null;
		buffer = null;
		str = null;
		bufImg = null;
		/* dispose final image. if existing */
		cleanupImage();
		// cleanupImage has restored the original size, so the next conversion starts from the
		// unfiltered image.
		cleanupMemory();
	}

	/**
	 * Runs Gc 3 times.
	 */
	public void cleanupMemory() {
		// System.gc only requests a collection, and repeating the call gives no guarantee either.
		System.gc();
		System.gc();
		System.gc();
	}

	/**
	 * Disposes a possibly existing modified image and restores the original
	 * size.
	 */
	private void cleanupImage() {
		/* track new size settings */
		if (img != null) {
			// Restoring w and h undoes a resize and keeps them in step with img once imgFiltered
			// is gone.
			w = img.getWidth();
			h = img.getHeight();
		}
		/* dispose old image */
		imgFiltered = null;
		modified = false;
	}

	/**
	 * Writes an image file to the filesystem with specified name. Each pixel
	 * is drawn as a char in the pixel's color, then stored as bmp, png or jpg
	 * format with the given jpg quality.
	 */
	public void writeImage(String filename, Font font, int mode,
			Color aBkgColor, int format, float ImageQuality,
			JLabel lblStatus, JProgressBar bar, ConvertThread thread) {
		/* dispose old image */
		cleanupMemory();
		/* set read mode */
		data.setMode(mode);
		/* initiate some fields */
		Graphics2D g;
		/* choose filtered image, check for filtered content */
		if (imgFiltered == null) {
			// This graphics object is used only for font metrics and is disposed once the output
			// size is known.
			g = (Graphics2D) (img.getGraphics());
		} else {
			g = (Graphics2D) (imgFiltered.getGraphics());
		}
		/* choose filtered image */
		BufferedImage bufImg = (modified) ? imgFiltered : img;
		// The drawing font is three points larger than the requested size.
		Font ImageFont = new Font(font.getFontName(), font.getStyle(), font
				.getSize() + 3);
		g.setFont(ImageFont);
		// The row pitch is the font height minus 3, and row y is drawn with its baseline at
		// rowHeight*(y+1); with a font height of 19, each row takes 16 pixels.
		int rowHeight = g.getFontMetrics().getHeight() - 3;
		int ImageHeight = rowHeight * h;
		// Chars are chosen up front so the width pass and the drawing pass use the same char for
		// each pixel. Custom text cycling therefore advances once per pixel.
		char chars[][] = new char[w][h];
		for (int y = 0; y < h; y++) { // rows
			for (int x = 0; x < w; x++) { // columns
				chars[x][y] = data.getData();
			}
		}
		// The bitmap width is the widest row, because rows of different chars can have different
		// pixel widths.
		int ImageWidth = 0;
		int ImageWidthSave = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				ImageWidth += g.getFontMetrics().charWidth(chars[x][y]);
			}
			if (ImageWidth > ImageWidthSave) {
				ImageWidthSave = ImageWidth;
			}
			ImageWidth = 0;
		}
		ImageWidth = ImageWidthSave;

		BufferedImage AsciiArtChars = new BufferedImage(ImageWidth,
				ImageHeight, BufferedImage.TYPE_INT_RGB);
		g.dispose();
		// The new bitmap is filled with the background color before any char is drawn on it.
		g = (Graphics2D) (AsciiArtChars.getGraphics());
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(aBkgColor);
		g.setFont(ImageFont);
		g.fillRect(0, 0, ImageWidth, ImageHeight);
		int cursorX = 0;
		int iCounter = 0;
		int x = 0;
		int y = 0;
		float len = ((float) h) / 100;
		String str = JAsciiart.getString("Processing");
		int iPercentage;
		for (y = 0; y < h; y++) { // rows
			iCounter++;

			if ((iCounter % 20) == 0) {
				iPercentage = Math.round((float) y / len);

				if (iPercentage > 100) {
					iPercentage = 100;
				}
				bar.setValue(iPercentage);
				lblStatus.setText(str + iPercentage + "%");
			}

			for (x = 0; x < w; x++) { // columns
				// in case interrupted, just get out of here/thread
				if (thread.isInterrupted()) {
					cleanupImage();
					lblStatus.setText(JAsciiart.getString("Cancelled"));
					return;
				}

				int rgb = bufImg.getRGB(x, y);
				g.setColor(new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF,
						(rgb) & 0xFF));
				g.drawString(String.valueOf(chars[x][y]),
						cursorX, rowHeight * (y + 1));
				// Moves the x cursor by this char's width; the cursor returns to 0 at the start of
				// each row.
				cursorX += g.getFontMetrics().charWidth(chars[x][y]);
			}
			cursorX = 0;
		}
		lblStatus.setText(JAsciiart.getString("WritingFile"));
		bar.setValue(100);
		g.dispose();
		// Reached only after every row is drawn; an interrupted run has already returned without a
		// file.
		writeImageFile(filename, format, ImageQuality,
				AsciiArtChars);
		g = null;
		chars = null;
		AsciiArtChars = null;
		/* dispose old image */
		cleanupImage();
		cleanupMemory();
	}

	/**
	 * Write-helper method for .jpg, .bmp or .png image files.
	 */
	private void writeImageFile(String filename, int format,
			float ImageQuality, BufferedImage AsciiArtChars) {
		try {
			// in case jpg extrawrite threatment is needed
			if (format == ImageEditor.FORMAT_JPG) {

				// JPG is written through an ImageWriter so the compression quality, from 0 to 1,
				// can be set explicitly.
				Iterator iter = ImageIO.getImageWritersByFormatName("jpg");
				if (iter.hasNext()) {
					ImageWriter writer = (ImageWriter) iter.next();
					ImageOutputStream ios = ImageIO
							.createImageOutputStream(new File(filename));
					writer.setOutput(ios);
					ImageWriteParam iwparam = writer.getDefaultWriteParam();
					iwparam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
					iwparam.setCompressionQuality(ImageQuality);
					writer.write(null, new IIOImage(AsciiArtChars, null, null),
							iwparam);
					ios.flush();
					writer.dispose();
					ios.close();
					writer = null;
					iwparam = null;
					ios = null;
					iter = null;
					imgFiltered = null;
				} else {
					// When no JPG writer is available, only an error message is shown and no file
					// is written.
					Info
							.error(JAsciiart
									.getString("CompressionFormatUnsupported"));
				}
			} else {
				// Any format index other than BMP and JPG is written as PNG.
				ImageIO
						.write(
								AsciiArtChars,
								(format == ImageEditor.FORMAT_BMP) ? "bmp"
										: "png", new File(filename));
			}
		} catch (IOException ioe) {
			// Write failures are reported to the user and not rethrown.
			ioe.printStackTrace();
			Info.error(JAsciiart.getString("WritingImageFailed"));
		}
	}

	/**
	 * Write-helper method for text files.
	 */
	private void writeTextFile(String filename, StringBuffer buffer) {
		BufferedWriter bwr;
		// FileWriter replaces an existing file and uses the platform default character encoding.
		try {
			// overwrites an existing file
			bwr = new BufferedWriter(new FileWriter(filename));
			// write this sum into the file
			bwr.write(buffer.toString());
			// release
			bwr.close();
			bwr = null;
		} catch (IOException e) {
			e.printStackTrace();
			Info.error(JAsciiart.getString("WritingTextFailed"));
		}
	}

	/** Getter returns name of the currently edited file */
	public String getFileName() {
		// file name
		return fileName;
	}

	/** Getter returns the BufferedImage container */
	public BufferedImage getImage() {
		return img;
	}

	/** Sets the image file */
	public void setFileName(String filename) {
		// file name
		this.fileName = filename;
	}

	/** Returns ratio of the original file */
	public double getRatio() {
		// ratio from container
		return ratio;
	}

	/** Returns the current width of the picture */
	public int getWidth() {
		// width from container
		return w;
	}

	/** Returns the current height of the picture */
	public int getHeight() {
		// height from container
		return h;
	}

	/** Setter forwards the custom text to inner delivery object */
	public void setCustomText(String customText) {
		// The custom text and range go to the shared DataDelivery, which keeps them across
		// conversions.
		data.setCustomText(customText);
	}

	/** Setter forwards numbers to inner delivery object */
	public void setFirstChar(int value) {
		data.setFirstChar(value);
	}

	public void setEndChar(int value) {
		data.setEndChar(value);
	}

	/**
	 * Runs a threshold lookup filter over the current image; the result
	 * replaces the filtered image.
	 */
	public void setImageTreshold() {
		BufferedImage bufImg;
		// choose a source (original container or previous filtered)
		if (imgFiltered == null)
			bufImg = img;
		else
			bufImg = imgFiltered;
		// our treshold filter
		short[] darkTreshold = new short[256];
		for (int i = 255; i < 256; i++)
			darkTreshold[i] = (short) (i);
		ShortLookupTable tresholdLookup = new ShortLookupTable(0, darkTreshold);
		LookupOp tresholdOp = new LookupOp(tresholdLookup, null);
		imgFiltered = tresholdOp.filter(bufImg, null);// here filtering !
		tresholdLookup = null;
		tresholdOp = null;
		modified = true;
	}

	/** Setter for the char doubling option of the data delivery. */
	public void setTwice(boolean twice) {
		data.setTwice(twice);
	}
}
