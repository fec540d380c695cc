/*
 * Text field that, in integer mode, filters typed keys so that only digits and backspace go
 * through. When it finds itself empty it refills with a stored default value.
 */
package ui.main;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

public class JFlatEdit extends JTextField implements KeyListener
{
 private static final long serialVersionUID = 1L;
 private boolean intEdit;
 protected String defaultValue;

 public JFlatEdit(String text)
 {
  this(text,200,20);
 }

public JFlatEdit(String text, int width,int height)
 {
  super(text);
  addKeyListener(this);
  setMinimumSize(new Dimension(width,15));
  setPreferredSize(new Dimension(width,height));
  setMaximumSize(new Dimension(width,height));
 }

 /**
  * defaultValue is restored whenever the field is found empty while typing in integer mode.
  */
 public void setIntegerEdit(boolean intEdit, String defaultValue)
 {
  this.intEdit = intEdit;
  this.defaultValue = defaultValue;
 }

 public boolean isIntegerEdit()
 {
  return intEdit;
 }

 public void keyTyped(KeyEvent e)
 {
  if (isIntegerEdit())
  {
   char c = e.getKeyChar();
   // Any key other than a digit or backspace is replaced with a fixed substitute character.
   if ((!(c >= '0' && c <= '9')) &&
       (c!='\b'))
    e.setKeyChar((char) 12);
   // This runs before the typed key is inserted, so the text checked here is the content from
   // before this keystroke.
   if (getText().equals(""))
    setText(defaultValue);
  }
 }

 public void keyPressed(KeyEvent e)
 {
 }

 public void keyReleased(KeyEvent e)
 {
 }
}
