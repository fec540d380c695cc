/*
 * Drives the main window the way a user would, through its public and package-private members.
 * Each test writes a picture into a temporary folder, opens it with openImage, sets controls with
 * doClick or setText, and clicks Convert. It then joins the conversion thread and reads back the
 * file named in the output field. Clicks run on the test thread, so a conversion must finish
 * (join) before the next one starts. closeDialog handles the one modal dialog by polling for it on
 * the event thread.
 */
package ui.main;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the main window as a user would: open an image, pick settings, convert. */
class JAsciiartTest
{
 /**
  * Text output is split on the platform line separator.
  */
 static final String NL = System.lineSeparator();
 static final int[] STRIPES = {0xff0000, 0x00ff00, 0x0000ff, 0xffffff};

 /**
  * JUnit makes a fresh folder for each test and removes it afterwards.
  */
 @TempDir
 Path dir;

 /** Writes a picture of red, green, blue and white vertical stripes. */
 File stripes(int width, int height) throws Exception
 {
  // x * 4 / width maps each column to a stripe; for width 8, columns 0 and 1 are red, 2 and 3
  // green, 4 and 5 blue, and 6 and 7 white.
  BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
  for (int x = 0; x < width; x++)
   for (int y = 0; y < height; y++)
    img.setRGB(x, y, STRIPES[x * 4 / width]);
  return write(img);
 }

 File write(BufferedImage img) throws Exception
 {
  // Every picture gets the same name, so outputs are named picture_ascii and a later write
  // replaces the earlier picture.
  File file = dir.resolve("picture.png").toFile();
  ImageIO.write(img, "png", file);
  return file;
 }

 JAsciiart window(File image) throws Exception
 {
  JAsciiart main = new JAsciiart();
  SwingUtilities.invokeAndWait(() -> {}); // the font list is filled on the event thread
  // Calls openImage directly instead of going through the file chooser.
  main.openImage(image.getPath());
  return main;
 }

 String convert(JAsciiart main) throws Exception
 {
  // doClick runs actionPerformed at once, which starts the thread; join then waits for the output
  // file to be written.
  main.btnConvert.doClick();
  main.convert.join();
  return Files.readString(Path.of(main.editOutput.getText()));
 }

 @Test
 void eachTextFormatWritesTheColours() throws Exception
 {
  JAsciiart main = window(stripes(8, 4));
  // A background of 1, 2, 3 shows up as #010203 in HTML and as red1 green2 blue3 in RTF.
  main.pBackColor.setBackColor(new Color(1, 2, 3));

  String html = convert(main);
  assertTrue(main.editOutput.getText().endsWith("picture_ascii.html"));
  assertTrue(main.lblStatus.getText().matches("Ready \\(Duration: \\d+ms\\)"));
  assertTrue(html.contains("background-color: #010203"));
  assertTrue(html.contains("<font color=\"#ff0000\">") && html.contains("<font color=\"#0000ff\">"));

  // Clicking another box in the group deselects the previous one, and the format listener updates
  // the extension; HTML + CSS also writes html.
  main.chkTextFormats[1].doClick();
  String css = convert(main);
  assertTrue(css.contains(".c0000ff{color:#0000ff}") && css.contains("<s class=\"c0000ff\">"));

  main.chkTextFormats[2].doClick();
  String rtf = convert(main);
  assertTrue(main.editOutput.getText().endsWith("picture_ascii.rtf"));
  assertTrue(rtf.startsWith("{\\rtf") && rtf.contains("\\red0\\green255\\blue0"));
  // the background is added to the four image colours and used as the paragraph pattern
  assertTrue(rtf.contains(";\\red1\\green2\\blue3" + NL + ";}") && rtf.contains("\\cbpat5"));

  main.chkTextFormats[3].doClick();
  main.rdButtons[2].doClick();
  // The 8 by 4 picture gives 4 lines. Two columns per stripe, each written twice, give four equal
  // letters per stripe.
  String[] lines = convert(main).split(NL);
  assertTrue(main.editOutput.getText().endsWith("picture_ascii.txt"));
  assertEquals(4, lines.length);
  // each pixel is written twice, one small letter per colour
  assertTrue(lines[0].matches("(([a-z])\\2\\2\\2){4}"));
  assertEquals(4, chars(lines[0]).size());
  for (String line : lines)
   assertEquals(lines[0], line);

  // chars that HTML or RTF read as markup are escaped
  main.rdButtons[5].doClick();
  main.editCustomText.setText("<&{");
  main.chkTextFormats[0].doClick();
  html = convert(main);
  assertTrue(html.contains("&lt;&amp;") && !html.contains("<&"));
  main.chkTextFormats[2].doClick();
  assertTrue(convert(main).contains("&\\{"));

  // an opaque white first pixel, whose rgb is -1, gets its colour too
  BufferedImage white = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
  white.setRGB(0, 0, 0xffffff);
  main.openImage(write(white).getPath());
  // The white pixel must still appear in the RTF colour table.
  assertTrue(convert(main).contains(";\\red255\\green255\\blue255"));
  main.chkTextFormats[1].doClick();
  assertTrue(convert(main).contains("<s class=\"cffffff\">"));
 }

 @Test
 void eachImageFormatDrawsThePicture() throws Exception
 {
  JAsciiart main = window(stripes(8, 4));
  main.rdButtons[5].doClick();
  main.editCustomText.setText("W");
  main.rdFormats[1].doClick();
  // The expected cell size comes from the font size field's 8 plus 3, and from the line height
  // minus 3. The picture is 8 columns wide and 4 rows high.
  Font font = new Font(main.cbFont.getSelectedItem().toString(), Font.PLAIN, 8 + 3);
  FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(font);
  String[] extensions = {".bmp", ".png", ".jpg"};
  for (int i = 0; i < 3; i++)
  {
   main.chkImgFormats[i].doClick();
   main.btnConvert.doClick();
   main.convert.join();
   assertTrue(main.editOutput.getText().endsWith("picture_ascii" + extensions[i]));
   BufferedImage out = ImageIO.read(new File(main.editOutput.getText()));
   assertEquals(8 * metrics.charWidth('W'), out.getWidth());
   assertEquals(4 * (metrics.getHeight() - 3), out.getHeight());
   boolean red = false;
   // Only the left quarter, the red stripe, is scanned. Loose thresholds let lossy JPG output
   // pass.
   for (int x = 0; x < out.getWidth() / 4; x++)
    for (int y = 0; y < out.getHeight(); y++)
    {
     Color c = new Color(out.getRGB(x, y));
     red |= c.getRed() > 100 && c.getGreen() < 80 && c.getBlue() < 80;
    }
   assertTrue(red, extensions[i]);
  }
 }

 @Test
 void deliveryModesGiveTheirChars() throws Exception
 {
  JAsciiart main = window(stripes(8, 4));
  main.chkTextFormats[3].doClick();
  main.editStartChar.setText("120");
  main.editEndChar.setText("123");
  // The sets are in the same order as rdButtons, so index 4 checks the custom range typed above.
  String[] sets = {"[01]+", "[0-9]+", "[a-z]+", "[A-Z]+", "[xyz]+", "[JASC]+"};
  String text = "";
  for (int i = 0; i < 6; i++)
  {
   main.rdButtons[i].doClick();
   text = convert(main).replace(NL, "");
   assertTrue(text.matches(sets[i]), sets[i]);
  }
  // custom text hands its chars on in order, one per colour
  assertEquals(Set.of('J', 'A', 'S', 'C'), chars(text));
  main.editCustomText.setText("QRSTUVWXYZ");
  main.chkRandomCustomText.doClick();
  // two conversions, as one gives the first four chars by chance once in 210 runs
  String random = convert(main).replace(NL, "") + convert(main).replace(NL, "");
  assertTrue(random.matches("[Q-Z]+"));
  assertNotEquals(Set.of('Q', 'R', 'S', 'T'), chars(random));
  // a text repeating a char has fewer chars than its length, so they are shared by the colours
  main.chkRandomCustomText.doClick();
  main.editCustomText.setText("ABA");
  main.editColors.setText("3");
  // Fails the test after 20 seconds instead of hanging, checking that the conversion ends when the
  // text has fewer distinct chars than colours.
  assertTimeoutPreemptively(Duration.ofSeconds(20), () -> assertEquals(Set.of('A', 'B'), chars(convert(main).replace(NL, ""))));
 }

 @Test
 void resizeKeepsRatioAndGrayscaleReducesColours() throws Exception
 {
  // the threshold filter's result is the one written
  BufferedImage gray = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY);
  gray.setRGB(0, 0, 0x808080);
  JAsciiart thresholded = window(write(gray));
  thresholded.image.setImageTreshold();
  assertTrue(convert(thresholded).contains("<font color=\"#000000\">"));

  JAsciiart main = window(stripes(8, 4));
  // For the 8 by 4 picture, width 4 gives height 2, and height 3 then gives width 6.
  main.editWidth.setText("4");
  assertEquals("2", main.editHeight.getText());
  main.editHeight.setText("3");
  assertEquals("6", main.editWidth.getText());
  // Height 2 sets the width back to 4, so the plain text later has 2 lines of 8 chars, each pixel
  // written twice.
  main.editHeight.setText("2");
  main.chkGrayscale.doClick();
  main.editColors.setText("2");

  Set<String> colours = new HashSet<String>();
  Matcher m = Pattern.compile("color=\"#(..)(..)(..)\"").matcher(convert(main));
  while (m.find())
  {
   colours.add(m.group());
   // Each grayscale colour has equal red, green and blue parts.
   assertTrue(m.group(1).equals(m.group(2)) && m.group(2).equals(m.group(3)));
  }
  assertEquals(2, colours.size());

  main.chkTextFormats[3].doClick();
  String[] lines = convert(main).split(NL);
  assertEquals(2, lines.length);
  assertEquals(8, lines[0].length());

  // a file that is no image is reported and leaves nothing to convert
  String notes = Files.writeString(dir.resolve("notes.txt"), "no image").toString();
  // Must be armed before openImage. The error dialog is modal, and invokeAndWait would otherwise
  // not return.
  CompletableFuture<String> dialog = closeDialog();
  // opened on the event thread as the open button does, so the dialog's own loop closes it
  SwingUtilities.invokeAndWait(() -> main.openImage(notes));
  assertEquals("Error", dialog.get(10, TimeUnit.SECONDS));
  // A failed read disables Convert again.
  assertFalse(main.btnConvert.isEnabled());
 }

 @Test
 void plainTextDetailsSetTheNumberOfChars() throws Exception
 {
  // 64 columns in steps of 4 give 64 distinct grays.
  BufferedImage gradient = new BufferedImage(64, 2, BufferedImage.TYPE_INT_RGB);
  for (int x = 0; x < 64; x++)
   for (int y = 0; y < 2; y++)
    gradient.setRGB(x, y, x * 0x040404);
  JAsciiart main = window(write(gradient));
  main.chkTextFormats[3].doClick();
  main.rdButtons[3].doClick();
  // With the details slider at its first step the test expects 5 chars, and at step 3 it expects
  // 20.
  assertEquals(5, chars(convert(main).replace(NL, "")).size());
  main.slDetails.setValue(3);
  assertEquals(20, chars(convert(main).replace(NL, "")).size());
  // a colour number overrides the details
  main.editColors.setText("3");
  assertEquals(3, chars(convert(main).replace(NL, "")).size());
 }

 @Test
 void colourNumberLimitsTheColours() throws Exception
 {
  // Every pixel gets its own colour, far more than the limit of 8.
  BufferedImage colourful = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
  for (int x = 0; x < 32; x++)
   for (int y = 0; y < 32; y++)
    colourful.setRGB(x, y, x * 0x080000 + y * 0x000800 + (x + y) * 4);
  JAsciiart main = window(write(colourful));
  main.editColors.setText("8");
  Matcher m = Pattern.compile("color=\"#\\w{6}\"").matcher(convert(main));
  Set<String> colours = new HashSet<String>();
  while (m.find())
   colours.add(m.group());
  assertEquals(8, colours.size());
 }

 @Test
 void rtfBackgroundReusesAnImageColour() throws Exception
 {
  JAsciiart main = window(stripes(8, 4));
  main.chkTextFormats[2].doClick();
  main.pBackColor.setBackColor(Color.RED);
  String rtf = convert(main);
  // Equal first and last positions mean red is listed only once in the colour table, and the
  // background refers to that entry.
  assertEquals(rtf.indexOf("\\red255\\green0\\blue0"), rtf.lastIndexOf("\\red255\\green0\\blue0"));
  assertTrue(rtf.contains("\\cbpat1"));
 }

 @Test
 void cancelStopsARunningConversion() throws Exception
 {
  // The picture is large so that the conversion is still running when Cancel is clicked right
  // after.
  JAsciiart main = window(stripes(1600, 1200));
  main.btnConvert.doClick();
  main.btnCancel.doClick();
  main.convert.join();
  assertEquals("Cancelled", main.lblStatus.getText());
  // A cancelled conversion leaves no output file behind.
  assertFalse(new File(main.editOutput.getText()).exists());
 }

 @Test
 void statusBarShowsTheLicence() throws Exception
 {
  JAsciiart main = new JAsciiart();
  // The window is never shown, so the status bar is sized by hand for the clicks at x 10 and x 590
  // to land.
  main.status.setSize(600, 18);
  main.status.dispatchEvent(new MouseEvent(main.status, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 5, 1, false));
  main.status.dispatchEvent(new MouseEvent(main.status, MouseEvent.MOUSE_CLICKED, 0, 0, 590, 5, 1, false));
  int viewers = 0;
  for (Frame frame : Frame.getFrames())
   if (frame instanceof JTextViewer && ++viewers > 0)
    assertTrue(text(frame).contains(frame.getTitle().equals("gpl.txt") ? "GNU General Public License"
                                                                        : "GNU Lesser General Public License"));
  assertEquals(2, viewers);

  // an archive without the text falls back to the file
  Path jar = Path.of("jasciiart.jar");
  // The empty archive sits in the working folder and is deleted in finally, so later runs do not
  // find it.
  new ZipOutputStream(Files.newOutputStream(jar)).close();
  try
  {
   assertTrue(text(new JTextViewer("gpl.txt", main)).contains("GNU General Public License"));
  }
  finally
  {
   Files.delete(jar);
  }
 }

 /** Closes the next dialog and gives its title, looked up on the event thread that builds it. */
 static CompletableFuture<String> closeDialog()
 {
  CompletableFuture<String> title = new CompletableFuture<String>();
  Timer timer = new Timer(10, null);
  timer.addActionListener(e -> {
   for (Window w : Window.getWindows())
    if (w instanceof JDialog && w.isShowing() && title.complete(((JDialog) w).getTitle()))
    {
     timer.stop();
     w.dispose();
    }
  });
  timer.start();
  return title;
 }

 static Set<Character> chars(String text)
 {
  Set<Character> set = new HashSet<Character>();
  for (char c : text.toCharArray())
   set.add(c);
  return set;
 }

 static String text(Container container)
 {
  // Depth-first search that returns the text of the first JTextArea found, or an empty string when
  // there is none.
  for (Component c : container.getComponents())
  {
   if (c instanceof JTextArea)
    return ((JTextArea) c).getText();
   if (c instanceof Container && !text((Container) c).isEmpty())
    return text((Container) c);
  }
  return "";
 }
}
