/*
 * Ends the whole program with exit status 0 when the window it is attached to is closing.
 */
package ui.main;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWndListener extends WindowAdapter
{
 public void windowClosing(WindowEvent e)
 {
  System.exit(0);
 }
}
