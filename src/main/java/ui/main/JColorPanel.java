/*
 * Swatch component that paints a bordered rectangle in its current color and lets the user pick a
 * new color from a chooser on click.
 */
package ui.main;

import global.statics.Info;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JColorChooser;
import javax.swing.JComponent;

public class JColorPanel extends JComponent implements MouseListener
{
 private static final long serialVersionUID = 1L;
 private Color backColor;

 public JColorPanel(Color bgcolor)
 {
  super();
  addMouseListener(this);
  setBackColor(bgcolor);
  repaint();
 }

 public void paint(Graphics ctx)
 {
  ctx.setColor(Info.BORDER_COLOR);
  // The border sits one pixel inside the bounds, hence width and height minus one; the fill starts
  // at 1,1 and is two pixels smaller so it stays inside that border.
  ctx.drawRect(0,0,getWidth()-1,getHeight()-1);
  ctx.setColor(getBackColor());
  ctx.fillRect(1,1,getWidth()-2,getHeight()-2);
 }

 public void setBackColor(Color backColor)
 {
  this.backColor = backColor;
  repaint();
 }

 public Color getBackColor()
 {
  return backColor;
 }

 public void mouseClicked(MouseEvent e)
 {
  Color c = JColorChooser.showDialog(this,"select a background color",getBackColor());
  // showDialog returns null when the user cancels, in which case the previous color is kept.
  if (c!=null)
   setBackColor(c);
 }

 public void mousePressed(MouseEvent e)
 {

 }

 public void mouseReleased(MouseEvent e)
 {

 }

 public void mouseEntered(MouseEvent e)
 {

 }

 public void mouseExited(MouseEvent e)
 {

 }
}
