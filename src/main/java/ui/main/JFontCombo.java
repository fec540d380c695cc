/*
 * Combo box listing every font family installed on the system; it is filled on the event thread
 * after construction and then given a FontRenderer.
 */
package ui.main;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;

public class JFontCombo extends JComboBox
{
 private static final long serialVersionUID = 1L;
 private FontRenderer renderer;

 public JFontCombo()
 {
  super();
  // Deferring the fill lets the constructor return before the possibly slow font enumeration runs.
  EventQueue.invokeLater(new Runnable()
  {
   public void run()
   {
    addFontFamilies();
   }
  });
 }

 private void addFontFamilies()
 {
  String[] fontFamily = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
  for (int i = 0; i < fontFamily.length; i++)
  {
   addItem(fontFamily[i]);
  }
  // Preselects the family of the combo's own font.
  setSelectedItem(getFont().getFamily());

  renderer = new FontRenderer(this);
  setRenderer(renderer);
 }
}
