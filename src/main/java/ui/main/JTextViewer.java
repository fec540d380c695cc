/*
 * Window that loads a text file by name and shows it in a scrollable text area with a close
 * button. The constructor first looks for the name as an entry in jasciiart.jar in the working
 * directory and, if opening that archive fails, reads the file from disk instead. The whole file
 * is read into a buffer before the window is built, and a read failure puts a short message in its
 * place.
 */
package ui.main;

import global.statics.Info;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipFile;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/***********************************
 * Eine Klasse zum Anzeigen von
 * Textdateien.
 ***********************************/
public class JTextViewer extends JFrame implements ActionListener
{
	private static final long serialVersionUID = 1L;

private JBoxPanel pMain,pBottom;
 private JFlatButton btnClose;
 private JTextArea view;
 /**
  * Holds either the loaded text or a short error message that is shown instead.
  */
 private StringBuffer text;
 private JScrollPane scrollPane;

 public JTextViewer(String fileName, JAsciiart main)
 {
  super(fileName);

  BufferedReader reader;
  InputStream stream = null;
  String lineBuffer = null;
  ZipFile zipFile = null;

  // zuerst im Jar-Archiv suchen, sonst im Dateisystem
  try
  {
   zipFile = new ZipFile("jasciiart.jar");
   // Only an IOException, such as a missing archive or entry, triggers the fallback to the file
   // system; the archive is then closed after that file is read.
   if (zipFile.getEntry(fileName) == null)
    throw new FileNotFoundException(fileName);
   stream = zipFile.getInputStream(zipFile.getEntry(fileName));
  }
  catch (IOException ioe)
  {
   try
   {
    stream = new FileInputStream(fileName);
   }
   catch (FileNotFoundException fe)
   {
    stream = null;
    // With the stream left null, the reading block below is skipped and this message is displayed.
    text = new StringBuffer("file not found");
   }
  }

  if (stream!=null)
  {
   reader = new BufferedReader(new InputStreamReader(stream));
   text = new StringBuffer();
   try
   {
    while ((lineBuffer=reader.readLine())!=null)
     text.append(lineBuffer+Info.LINE_END);

    reader.close();
    stream.close();
    if (zipFile!=null)
     zipFile.close();
   }
   catch (IOException e)
   {
    // An error during reading discards any partial text and shows this message instead.
    text = new StringBuffer("I/O exception");
   }
  }

  view = new JTextArea(text.toString());
  scrollPane = new JScrollPane(view);

  btnClose = new JFlatButton(JAsciiart.getString("Close"), main.getImage("images/cancel.png"));
  btnClose.addActionListener(this);

  // Horizontal glue pushes the close button to the right edge.
  pBottom = new JBoxPanel(BoxLayout.X_AXIS,
                         new Component[]{
                                   Box.createHorizontalGlue(),
                                   btnClose});

  pMain = new JBoxPanel(BoxLayout.Y_AXIS,
                        new Component[]{scrollPane,
                                        Box.createVerticalStrut(4),
                                        pBottom});
  setContentPane(pMain);

  // pack lays out the components, then the fixed 700 by 500 size at position 200,200 overrides the
  // packed size.
  pack();
  setLocation(200,200);
  setSize(700,500);
  setVisible(true);
 }

 public void actionPerformed(ActionEvent e)
 {
  if (e.getSource() == btnClose)
  {
   // Drops the loaded text before the frame is disposed.
   text = null;

   dispose();
  }
 }
}
