/*
 * Grid-layout panel with a five-pixel horizontal gap, an optional titled border padded by five
 * pixels on each side, and optional initial components added in array order.
 */
package ui.main;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/****************************************
 * Ein GridPanel mit "Titel" und Rand.
 *****************************************/
public class JGridPanel extends JPanel
{
 private static final long serialVersionUID = 1L;

 public JGridPanel(String title, int row, int col)
 {
  this(title,row,col,null);
 }

 public JGridPanel(String title, int row, int col, Component c[])
 {
  super();
  setLayout(new GridLayout(row,col));
  ((GridLayout) getLayout()).setHgap(5);
  // A null title leaves the panel with no border at all.
  if (title!=null)
   setBorder(new CompoundBorder(new TitledBorder(null, title, TitledBorder.LEFT, TitledBorder.TOP),new EmptyBorder(5,5,5,5)));
  if (c!=null)
    add(c);
 }

 public Component add(Component[] c)
 {
  for (int i = 0; i < c.length; i++)
   super.add(c[i]);
  return null;
 }
}
