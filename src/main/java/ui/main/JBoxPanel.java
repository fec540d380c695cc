/*
 * Panel laid out by a BoxLayout along the given axis, optionally filled at construction with an
 * array of components in order.
 */
package ui.main;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class JBoxPanel extends JPanel
{
 private static final long serialVersionUID = 1L;

 public JBoxPanel(int axis)
 {
  this(axis,null);
 }

 public JBoxPanel(int axis, Component[] c)
 {
  super();
  setLayout(new BoxLayout(this, axis));
  if (c!=null)
   add(c);
 }

 /**
  * Adds each component in array order and returns null.
  */
 public Component add(Component[] c)
 {
  for (int i = 0; i < c.length; i++)
   super.add(c[i]);
  return null;
 }
}
