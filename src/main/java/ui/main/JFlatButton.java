/*
 * Button with its focus ring hidden and an optional icon, action listener and minimum width; every
 * constructor passes its arguments to the four-argument one.
 */
package ui.main;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

public class JFlatButton extends JButton
{
 private static final long serialVersionUID = 1L;
 
 public JFlatButton(String title)
 {
  this(title,null,null,0);
 }

 public JFlatButton(String title,Icon icon)
 {
  this(title,icon,null,0);
 }

 public JFlatButton(String title, Icon icon, ActionListener al)
 {
  this(title,icon,al,0);
 }

 public JFlatButton(String title, Icon icon, ActionListener al, int minwidth)
 {
  super(title);
  if (icon!=null)
   setIcon(icon);
  if (al!=null)
   addActionListener(al);
  setFocusPainted(false);
  // A minwidth of zero or less keeps the look and feel's default minimum size.
  if (minwidth>0)
   setMinimumSize(new Dimension(minwidth,20));
  // Caps the height at 22, so box layouts stretch the button horizontally but not vertically.
  setMaximumSize(new Dimension(1000,22));
 }
}
