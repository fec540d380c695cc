/*
 * The main window and start of the program. It builds the settings panels from the project's own
 * controls, keeps the ImageEditor with the opened image, and starts a ConvertThread that reads
 * the public controls below. Strings come from the jasciiart properties bundle and icons from the
 * images folder on the classpath.
 */
package ui.main;

import global.convert.ConvertThread;
import global.convert.DataDelivery;
import global.convert.ImageEditor;
import global.statics.Info;
import global.statics.MemoryThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Main window of the program.
 * 
 * @see global.convert.ConvertThread
 */
public class JAsciiart extends JFrame implements ActionListener
{
 private static final long serialVersionUID = 1L;
 /**
  * Loaded once when the class initialises. ResourceBundle.getString throws
  * MissingResourceException for any key the bundle lacks.
  */
 private static final ResourceBundle strings = ResourceBundle.getBundle("jasciiart");
 /**
  * Indexed like chkTextFormats, so HTML and HTML + CSS both get the html extension.
  * IMAGE_EXTENSIONS is indexed like chkImgFormats in the same way.
  */
 private static final String[] TEXT_EXTENSIONS = {"html","html","rtf","txt"};
 private static final String[] IMAGE_EXTENSIONS = {"bmp","png","jpg"};

 /**
  * getImage stays null until a read succeeds. btnConvert and the RatioListeners both check that
  * before acting.
  */
 public ImageEditor image = new ImageEditor();
 /**
  * These controls are public so code given this window can read the settings from them.
  */
 public JFlatEdit editFontSize, editStartChar, editEndChar, editCustomText;
 public JFlatEdit editWidth, editHeight, editColors, editOutput;
 public JRadioButton[] rdButtons, rdFormats;
 public JCheckBox[] chkTextFormats, chkImgFormats;
 public JCheckBox chkRandomCustomText, chkGrayscale, chkBold;
 public JSlider slDetails, slQuality;
 public JFontCombo cbFont;
 public JColorPanel pBackColor;
 public JLabel lblStatus;
 public JProgressBar proc;
 /** Output path without its extension. */
 public String outFile = "";

 /**
  * Package-private; the tests click these buttons and join convert.
  */
 JFlatButton btnOpen, btnConvert, btnCancel;
 JLabel lblMemory;
 JProgressBar memproc;
 JLabelPanel status;
 /**
  * memory is handed lblMemory and memproc and is started in the constructor. convert stays null
  * until the first Convert click and is replaced on each later click.
  */
 MemoryThread memory;
 ConvertThread convert;
 /** Set while one size field is filled from the other. */
 private boolean keepingRatio;

 public JAsciiart()
 {
  super(Info.APP_NAME + " " + Info.APP_VERSION);
  addWindowListener(new MainWndListener());

  btnOpen = new JFlatButton(getString("Open"), getImage("images/open.png"), this);
  btnConvert = new JFlatButton(getString("Convert"), getImage("images/convert.png"), this);
  // Stays disabled until openImage reads an image successfully.
  btnConvert.setEnabled(false);
  btnCancel = new JFlatButton(getString("Cancel"), getImage("images/cancel.png"), this);

  // delivery modes in the order of the DataDelivery DATA_ constants
  rdButtons = (JRadioButton[]) group(new JRadioButton[] {
    new JRadioButton(getString("Binary"), true),
    new JRadioButton(getString("Numbers")),
    new JRadioButton(getString("SmallChars")),
    new JRadioButton(getString("BigChars")),
    new JRadioButton(getString("CustomChars")),
    new JRadioButton(getString("CustomText"))});
  editStartChar = intEdit("65");
  editEndChar = intEdit("91");
  editCustomText = new JFlatEdit(Info.APP_NAME);
  chkRandomCustomText = new JCheckBox(getString("RandomCustomText"));

  // Both size fields start at 0 and are filled with the image size when an image is opened.
  editWidth = intEdit("0");
  editHeight = intEdit("0");
  // Each size field gets a listener that writes the other field. The last argument says whether
  // the ratio is divided (width to height) or multiplied (height to width).
  editWidth.getDocument().addDocumentListener(new RatioListener(editWidth, editHeight, true));
  editHeight.getDocument().addDocumentListener(new RatioListener(editHeight, editWidth, false));
  chkGrayscale = new JCheckBox(getString("Grayscale"));
  editColors = new JFlatEdit("ORIGINAL");
  // One step per Info.DETAILS entry, starting at the first.
  slDetails = new JSlider(1, Info.DETAILS.length, 1);
  slDetails.setSnapToTicks(true);

  rdFormats = (JRadioButton[]) group(new JRadioButton[] {
    new JRadioButton(getString("TextOutput"), true),
    new JRadioButton(getString("ImageOutput"))});
  // text formats in the order of the ImageEditor FORMAT_ constants
  chkTextFormats = (JCheckBox[]) group(new JCheckBox[] {
    new JCheckBox("HTML", true), new JCheckBox("HTML + CSS"),
    new JCheckBox("RTF"), new JCheckBox(getString("PlainText"))});
  // Grouped like the text formats, so only one image format can be chosen at a time; PNG is the
  // default.
  chkImgFormats = (JCheckBox[]) group(new JCheckBox[] {
    new JCheckBox("BMP"), new JCheckBox("PNG", true), new JCheckBox("JPG")});
  cbFont = new JFontCombo();
  chkBold = new JCheckBox(getString("Bold"));
  editFontSize = intEdit("8");
  pBackColor = new JColorPanel(Color.BLACK);
  slQuality = new JSlider(0, 10, 7);
  slQuality.setSnapToTicks(true);
  editOutput = new JFlatEdit("");

  lblStatus = new JLabel(getString("Ready"));
  proc = new JProgressBar(0, 100);
  lblMemory = new JLabel(" ");
  memproc = new JProgressBar(0, 100);
  status = new JLabelPanel(this);
  status.setBoldFont(lblStatus.getFont());

  JPanel pDelivery = new JGridPanel(getString("Delivery"), 5, 2, new Component[] {
    rdButtons[0], rdButtons[1], rdButtons[2], rdButtons[3],
    rdButtons[4], new JBoxPanel(BoxLayout.X_AXIS, new Component[] {editStartChar, new JLabel(" - "), editEndChar}),
    rdButtons[5], editCustomText, new JLabel(), chkRandomCustomText});
  JPanel pImage = new JGridPanel(getString("Picture"), 4, 2, new Component[] {
    new JLabel(getString("Width")), editWidth, new JLabel(getString("Height")), editHeight,
    chkGrayscale, editColors, new JLabel(getString("Details")), slDetails});
  JPanel pOutput = new JGridPanel(getString("Output"), 7, 4, new Component[] {
    rdFormats[0], chkTextFormats[0], chkTextFormats[1], new JLabel(),
    new JLabel(), chkTextFormats[2], chkTextFormats[3], new JLabel(),
    rdFormats[1], chkImgFormats[0], chkImgFormats[1], chkImgFormats[2],
    new JLabel(getString("Font")), cbFont, chkBold, editFontSize,
    new JLabel(getString("BackColor")), pBackColor, new JLabel(getString("Quality")), slQuality,
    new JLabel(getString("File")), editOutput, new JLabel(), new JLabel()});
  // Any change of output kind or format re-derives the file name, so the extension follows the
  // selected format.
  ActionListener formatListener = new ActionListener()
  {
   public void actionPerformed(ActionEvent e)
   {
    updateOutputFilename(editOutput.getText());
   }
  };
  for (AbstractButton b : new AbstractButton[] {rdFormats[0], rdFormats[1], chkTextFormats[0],
    chkTextFormats[1], chkTextFormats[2], chkTextFormats[3], chkImgFormats[0],
    chkImgFormats[1], chkImgFormats[2]})
   b.addActionListener(formatListener);

  JPanel pMain = new JBoxPanel(BoxLayout.Y_AXIS, new Component[] {
    new JBoxPanel(BoxLayout.X_AXIS, new Component[] {btnOpen, Box.createHorizontalStrut(4),
      btnConvert, Box.createHorizontalStrut(4), btnCancel}),
    pDelivery, pImage, pOutput,
    new JBoxPanel(BoxLayout.X_AXIS, new Component[] {lblStatus, Box.createHorizontalGlue(), proc}),
    new JBoxPanel(BoxLayout.X_AXIS, new Component[] {lblMemory, Box.createHorizontalGlue(), memproc})});
  getContentPane().add(pMain, BorderLayout.CENTER);
  getContentPane().add(status, BorderLayout.SOUTH);

  memory = new MemoryThread(lblMemory, memproc);
  memory.start();

  addNotify();
  // the peer is made without pack(), so the frame never takes the status bar's 2000 pixels
  setSize(new Dimension(600, getPreferredSize().height));
  setLocationRelativeTo(null);
 }

 public static void main(String[] args)
 {
  // Builds the window and shows it.
  new JAsciiart().setVisible(true);
 }

 public static String getString(String key)
 {
  return strings.getString(key);
 }

 public Icon getImage(String path)
 {
  // Paths are resolved through the class loader, so they are relative to the classpath root and
  // take no leading slash.
  return new ImageIcon(getClass().getClassLoader().getResource(path));
 }

 /**
  * Shows the given file, without its extension, with the extension of the chosen format.
  */
 public void updateOutputFilename(String file)
 {
  // A dot counts as an extension only if it comes after the last FILE_SEPARATOR, so a dotted
  // folder name is kept. With no separator, lastIndexOf gives -1 and any dot counts.
  int dot = file.lastIndexOf('.');
  if (dot > file.lastIndexOf(Info.FILE_SEPARATOR))
   file = file.substring(0, dot);
  // outFile keeps the bare path so openImage can append a suffix to it.
  outFile = file;
  // The extensions and the buttons are indexed alike. The group lets at most one box be selected,
  // so at most one name is written, and with no box selected the field is left unchanged.
  String[] extensions = rdFormats[0].isSelected() ? TEXT_EXTENSIONS : IMAGE_EXTENSIONS;
  AbstractButton[] formats = rdFormats[0].isSelected() ? chkTextFormats : chkImgFormats;
  for (int i = 0; i < formats.length; i++)
   if (formats[i].isSelected())
    editOutput.setText(file + "." + extensions[i]);
 }

 public void actionPerformed(ActionEvent e)
 {
  if (e.getSource() == btnOpen)
  {
   // The chooser starts from whatever the editor reports as the current file name.
   JFileChooser chooser = new JFileChooser(image.getFileName());
   if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
    openImage(chooser.getSelectedFile().getPath());
  }
  else if (e.getSource() == btnConvert)
  {
   // Only one conversion runs at a time; a click while the thread is still alive is ignored.
   if (convert != null && convert.isAlive())
    return;
   // Re-applied first so the name matches the selected format before the thread starts reading the
   // controls.
   updateOutputFilename(editOutput.getText());
   convert = new ConvertThread(this);
   convert.start();
  }
  else if (e.getSource() == btnCancel && convert != null)
  {
   // Cancel does nothing before the first conversion, because convert is still null. After that it
   // interrupts the last thread, even if that thread has already finished.
   convert.interrupt();
  }
 }

 /** Loads an image and shows its size and an output file name beside it. */
 void openImage(String path)
 {
  image.loadImage(path);
  // a failed read leaves no image to convert
  btnConvert.setEnabled(image.getImage() != null);
  if (image.getImage() == null)
   return;
  // The flag silences the RatioListeners, so both fields hold the exact image size. Without it,
  // one field would be rounded from the other.
  keepingRatio = true;
  editWidth.setText(Integer.toString(image.getWidth()));
  editHeight.setText(Integer.toString(image.getHeight()));
  keepingRatio = false;
  // the first call drops the image's extension, the second adds the suffix and the format's one
  updateOutputFilename(path);
  // For example, a path ending picture.png gives outFile ending picture_ascii and a field ending
  // picture_ascii.html while HTML is selected.
  updateOutputFilename(outFile + "_ascii");
 }

 private JFlatEdit intEdit(String value)
 {
  JFlatEdit edit = new JFlatEdit(value, 60, 20);
  edit.setIntegerEdit(true, value);
  return edit;
 }

 /**
  * Returns the same array so callers can cast it back. ButtonGroup allows at most one selected
  * button, which also makes the format check boxes exclusive.
  */
 private static AbstractButton[] group(AbstractButton[] buttons)
 {
  ButtonGroup group = new ButtonGroup();
  for (int i = 0; i < buttons.length; i++)
   group.add(buttons[i]);
  return buttons;
 }

 /** Fills one size field from the other with the ratio of the image. */
 private class RatioListener implements DocumentListener
 {
  /**
   * source is the field being typed into and target is the field that gets filled.
   */
  private JFlatEdit source, target;
  private boolean isWidth;

  RatioListener(JFlatEdit source, JFlatEdit target, boolean isWidth)
  {
   this.source = source;
   this.target = target;
   this.isWidth = isWidth;
  }

  public void insertUpdate(DocumentEvent e)
  {
   // Skips writes that come from the other listener or from openImage, which would otherwise echo
   // back into the source. Also skips when no image is loaded to give a ratio.
   if (keepingRatio || image.getImage() == null)
    return;
   try
   {
    // For an 8 by 4 image, the tests expect width 4 to give height 2 and height 3 to give width 6.
    // Math.max keeps the result at least 1, so width 0 gives height 1.
    int value = Integer.parseInt(source.getText());
    keepingRatio = true;
    target.setText(Long.toString(Math.max(1, Math.round(isWidth ? value / image.getRatio()
                                                              : value * image.getRatio()))));
   }
   catch (NumberFormatException nfe)
   {
    // an empty or partly typed field leaves the other one alone
   }
   // Cleared after the try, so the flag is reset whether or not the parse succeeded.
   keepingRatio = false;
  }

  public void removeUpdate(DocumentEvent e)
  {
   // Deleting digits also recomputes the other field. setText on the target fires a remove and
   // then an insert, and both are skipped while the flag is set.
   insertUpdate(e);
  }

  /**
   * Attribute changes do not alter the number, so nothing is done here.
   */
  public void changedUpdate(DocumentEvent e)
  {
  }
 }
}
