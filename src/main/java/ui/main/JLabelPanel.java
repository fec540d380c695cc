/*
 * Status bar that draws the credit line on the left and the icon credit on the right, swaps the
 * left text and its color while the mouse is over it, and opens a license text viewer on click.
 * Mouse enter and exit flip the hovered flag and repaint, and paint reads that flag to choose both
 * the text and its color.
 */
package ui.main;

import global.statics.Info;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**************************************
 * Statusleiste für Copyright Informa-
 * tionen und links zu Lizenzen.
 **************************************/
public class JLabelPanel extends JComponent implements MouseListener
{
	private static final long serialVersionUID = 1L;
private String caption;
 private boolean hovered;
 private Font boldFont;
 private JAsciiart main;

 public JLabelPanel(JAsciiart main)
 {
  super();
  this.main = main;
  addMouseListener(this);
  // The 2000-pixel width makes box layouts give the bar the full row width, while its height stays
  // fixed at 18.
  setSize(200,18);
  setMinimumSize(new Dimension(2000,18));
  setMaximumSize(new Dimension(2000,18));
  setPreferredSize(new Dimension(2000,18));
 }

 public void setCaption(String caption)
 {
  this.caption = caption;
 }

 public String getCaption()
 {
  return caption;
 }

 public void paint(Graphics graphics)
 {
  // drawn on a copy, so the caller's graphics stays usable after the dispose below
  Graphics g = graphics.create();
  Graphics2D g2 = (Graphics2D) g;
  g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                      RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

  g.setColor(Info.BORDER_COLOR);
  // A dark line across the top with a light line just below it gives the bar an engraved edge.
  g.drawLine(0, 0, getWidth()-1, 0);
  g.drawLine(0, 1, 0, 1);
  g.setColor(Info.WINDOW_COLOR);
  g.drawLine(1, 1, getWidth()-1, 1);
  g.drawLine(getWidth()-1, 0, getWidth()-1, 0);

  if (getBoldFont()!=null)
   g.setFont(getBoldFont());

  // Umriss des Textes
  g.setColor(Info.WINDOW_COLOR);
  // Four copies, each offset one pixel diagonally from the final position at x 19 and baseline
  // height minus 3, form a halo in the window color behind the text.
  g2.drawString(hovered ? Info.HOVERED_COPYRIGHT : Info.NORMAL_COPYRIGHT,20,getHeight()-2);
  g2.drawString(hovered ? Info.HOVERED_COPYRIGHT : Info.NORMAL_COPYRIGHT,20,getHeight()-4);
  g2.drawString(hovered ? Info.HOVERED_COPYRIGHT : Info.NORMAL_COPYRIGHT,18,getHeight()-2);
  g2.drawString(hovered ? Info.HOVERED_COPYRIGHT : Info.NORMAL_COPYRIGHT,18,getHeight()-4);

  g.setColor(hovered ? Info.HIGHLIGHT_COLOR : Info.TEXT_COLOR);
  g2.drawString(hovered ? Info.HOVERED_COPYRIGHT : Info.NORMAL_COPYRIGHT,19,getHeight()-3);
  // Right-aligned: the text width plus a four-pixel margin is subtracted from the component width.
  g2.drawString(Info.ICONS_COPYRIGHT,getWidth()-g2.getFontMetrics().stringWidth(Info.ICONS_COPYRIGHT)-2-2,getHeight()-3);

  g.dispose();
 }

 public void mouseClicked(MouseEvent e)
 {
  // Clicks on the right half, where the icon credit sits, open lgpl.txt; clicks on the left half
  // open gpl.txt.
  if (e.getX() > getWidth()/2)
   new JTextViewer("lgpl.txt",main);
  else
   new JTextViewer("gpl.txt",main);
 }

 public void mousePressed(MouseEvent e)
 {

 }

 public void mouseReleased(MouseEvent e)
 {

 }

 public void mouseEntered(MouseEvent e)
 {
  hovered = true;
  repaint();
 }

 public void mouseExited(MouseEvent e)
 {
  hovered = false;
  repaint();
 }

 public void setBoldFont(Font defFont)
 {
  // A null font is ignored and keeps any earlier bold font; otherwise the bold font is two points
  // smaller, so 12 becomes 10.
  if (defFont!=null)
   boldFont = new Font(defFont.getFontName(),Font.BOLD,defFont.getSize()-2);
 }

 public Font getBoldFont()
 {
  return boldFont;
 }
}
