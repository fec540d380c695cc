/*
 * Runs one conversion on its own thread. It reads the Swing controls of the given JAsciiart and
 * sets up the shared ImageEditor with delivery mode, size, grayscale and color reduction. It then
 * calls writeImage or writeText and passes itself, so the editor can check for interruption. On
 * return it resets the progress bar and, unless interrupted, reports the output file and the
 * elapsed time. The editor restores the original image after each write, so every run applies all
 * filters again from the controls.
 */
package global.convert;

import global.statics.Info;

import java.awt.Font;

import ui.main.JAsciiart;

/**
 * The ConvertThread class - surprise - runs the conversion and feeds all the
 * ui options to the converter.
 * 
 * @see ui.main.JAsciiart
 */
public class ConvertThread extends Thread {
	JAsciiart main;
	/**
	 * time1 is set just before the write call and time2 after it, so the reported duration covers
	 * the writing only, not resizing or color reduction.
	 */
	private long time1;
	private long time2;

	/** Constructor of the Class - saves reference to main UI */
	public ConvertThread(JAsciiart main) {
		this.main = main; // only remember reference to ui
	}

	/* for the thread run method, create a thread and call .start() */
	public void run() {
		convertImage();
	}

	/**
	 * Method evaluates ui settings and then starts up a converter according to
	 * them. After completion it advices the ui with the resulting file name
	 * and the duration.
	 */
	private void convertImage() {
		int iAscMode = DataDelivery.DATA_BINARY;
		/* evaluate super double setting */
		main.image.setTwice((Integer.parseInt(main.editFontSize.getText()) > 1));
		/* Sets up the data delivery mode. Steps over the radiobuttons. */
		for (int i = 0; i < main.rdButtons.length; i++) {
			// The index of the first selected delivery button is used directly as the DataDelivery
			// mode, so the button order must match the DATA_ constants 0 to 5. With no button
			// selected the mode stays binary.
			if (main.rdButtons[i].isSelected()) {
				iAscMode = i;
				break;
			}
		}

		/* play some init routines if necessary atm */
		if (iAscMode == DataDelivery.DATA_CUSTOMCHARS) {
			/* evaluate char ranges */
			main.image.setFirstChar(Integer
					.parseInt(main.editStartChar.getText()));
			// These bound the custom range, start inclusive and end exclusive. getData needs the
			// end to be greater than the start.
			main.image.setEndChar(Integer.parseInt(main.editEndChar.getText()));
		}

		if (iAscMode == DataDelivery.DATA_CUSTOMTEXT) { // in case of custom
														// text
			main.image.setCustomText(main.editCustomText.getText());
		}

		/* handle special case random text chosen */
		if (iAscMode == DataDelivery.DATA_CUSTOMTEXT
				&& main.chkRandomCustomText.isSelected()) {
			// DATA_RANDOMCUSTOMTEXT picks random chars from the custom text instead of cycling
			// through it.
			iAscMode = DataDelivery.DATA_RANDOMCUSTOMTEXT;
		}

		/*
		 * if user chose a different size than the original one, alter it
		 * accordingly and then process
		 */
		if (Integer.parseInt(main.editWidth.getText()) != main.image.getWidth()
				|| Integer.parseInt(main.editHeight.getText()) != main.image
						.getHeight()) {
			// Resizing happens before grayscale and color reduction, so those filters work on the
			// scaled image and its new width and height.
			main.image.resize(Integer.parseInt(main.editWidth.getText()),
					Integer.parseInt(main.editHeight.getText()));
		}

		/* In case the grayscale option is true, convert the image to gray */
		if (main.chkGrayscale.isSelected()) {
			main.image.setImageGrayscale();
		}

		/*
		 * If user decides to generate plain text, the image is converted to
		 * gray and its colors get reduced
		 */
		if (main.rdFormats[0].isSelected()
				&& main.chkTextFormats[ImageEditor.FORMAT_PLAINTEXT]
						.isSelected()) {

			// Plain text output always forces grayscale. With ORIGINAL, the palette size is read
			// from Info.DETAILS at the slider value minus one, so slider value 1 reads the first
			// entry.
			main.image.setImageGrayscale();
			/*
			 * Use the color number from the text field, or the preset of the
			 * details slider in case it is set to ORIGINAL
			 */
			if (!((main.editColors.getText()).equals("ORIGINAL"))) {
				main.image.setImageColors(Integer.parseInt(main.editColors
						.getText()));
			} else {
				main.image.setImageColors(Info.DETAILS[main.slDetails.getValue() - 1]);
			}
		} else {
			/*
			 * Otherwise only reduce the colors if a color number was given
			 */
			if (!((main.editColors.getText()).equals("ORIGINAL"))) {
				main.image.setImageColors(Integer.parseInt(main.editColors
						.getText()));
			}
		}

		int format = 0;
		time1 = System.currentTimeMillis();

		// Image output: the first selected image format checkbox picks BMP, PNG or JPG, and the
		// index stays 0 if none is selected. The quality slider value is divided by 10, so 7
		// becomes a JPG quality of 0.7.
		if (main.rdFormats[1].isSelected()) {
			for (int i = 0; i < main.chkImgFormats.length; i++) {
				if (main.chkImgFormats[i].isSelected()) {
					format = i; // get radio buttons state on image format
					break;
				}
			}

			/* exec image generation */
			main.image.writeImage(main.editOutput.getText(), new Font(
					main.cbFont.getSelectedItem().toString(),
					(main.chkBold.isSelected()) ? Font.BOLD : Font.PLAIN, Integer
							.parseInt(main.editFontSize.getText())), iAscMode,
					main.pBackColor.getBackColor(), format, ((float) main.slQuality
							.getValue()) / 10, main.lblStatus, main.proc, this);
		} else {
			// Text output: the index of the first selected text checkbox picks HTML, HTML with
			// CSS, RTF or plain text, following the ImageEditor FORMAT_ constants.
			for (int i = 0; i < main.chkTextFormats.length; i++) {
				if (main.chkTextFormats[i].isSelected()) {
					format = i; // get radio buttons state on text format
					break;
				}
			}
			/* exec text generation */
			main.image.writeText(main.editOutput.getText(), new Font(
					main.cbFont.getSelectedItem().toString(),
					(main.chkBold.isSelected()) ? Font.BOLD : Font.PLAIN, Integer
							.parseInt(main.editFontSize.getText())), iAscMode,
					main.pBackColor.getBackColor(), format, main.lblStatus,
					main.proc, this);
		}

		/* reset the progressbar */
		main.proc.setValue(0);
		/*
		 * in case interrupted during the write process, quit here and dispose:
		 */
		if (this.isInterrupted())
			return;

		/* advise the ui of the output file */
		main.updateOutputFilename(main.outFile);

		time2 = System.currentTimeMillis();
		/* tell user that everything is done now */
		main.lblStatus.setText(new StringBuffer(JAsciiart.getString("Ready"))
				.append(" (").append(JAsciiart.getString("Duration"))
				.append(Long.toString(time2 - time1)).append("ms)").toString());
	}
}
