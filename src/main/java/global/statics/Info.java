/*
 * Holds application-wide constants and one helper: theme colors taken from the current Swing look
 * and feel, the name, version and credit strings, a table of detail levels, the platform line and
 * path separators, and a modal error dialog.
 */
package global.statics;

import java.awt.Color;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Info
{
 //thematische Ansicht
 public static final Color HIGHLIGHT_COLOR = UIManager.getColor("Menu.selectionBackground");
 public static final Color BORDER_COLOR = UIManager.getColor("controlDkShadow");
 public static final Color WINDOW_COLOR = UIManager.getColor("List.background");
 public static final Color FACE_COLOR = UIManager.getColor("Label.background");
 public static final Color TEXT_COLOR = UIManager.getColor("Label.foreground");

 //allgemeine Infos
 public static final String APP_NAME = "JASCiiArt";
 public static final String APP_VERSION = "0.10";
 public static final String NORMAL_COPYRIGHT = ".:| copyright © 2005 Example Author | " +
                                               APP_VERSION + " beta |:.";
 public static final String HOVERED_COPYRIGHT = ".:| JASCiiArt homepage | " +
                                                "jasciiart.example |:.";
 public static final String ICONS_COPYRIGHT = "Crystal Icons © Sample Designer (released under LGPL)";
 public static final String HOME_PAGE = "http://jasciiart.example";
 public static final int[] DETAILS = {5,10,20,30,40,50,75,100,150,200};
 /**
  * Read from a system property so that text the program builds or reads uses the host's own line
  * ending.
  */
 public static final String LINE_END = System.getProperty("line.separator");
 public static final String FILE_SEPARATOR = System.getProperty("file.separator");

 public static void error(String error)
 {
  // A null parent centers the dialog on the screen, and the call blocks until the user closes it.
  JOptionPane.showMessageDialog(null,error,"Error",JOptionPane.ERROR_MESSAGE);
 }
}
