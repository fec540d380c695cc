/*
 * Background thread that shows JVM heap use in a label and a progress bar, refreshing every 2.5
 * seconds until it is interrupted. Clicking the label asks the JVM to collect garbage, and
 * hovering over it switches the label to the highlight color.
 */
package global.statics;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import ui.main.JAsciiart;

public class MemoryThread extends Thread implements MouseListener
{
 private JLabel lblMemory;
 private JProgressBar memproc;
 private Runtime runtime;
 private String used;
 /**
  * Sizes in megabytes, recomputed on each pass of the loop.
  */
 private Float inUse,max;
 private NumberFormat nf;

 public MemoryThread(JLabel lblMemory, JProgressBar memproc)
 {
  super();

  runtime = Runtime.getRuntime();
  used = JAsciiart.getString("Used");
  this.lblMemory = lblMemory;
  this.memproc = memproc;

  lblMemory.addMouseListener(this);
  nf = NumberFormat.getInstance();
  // Forces exactly two decimals, so 64 MB of heap shows as 64.00mb, or 64,00 in locales that use a
  // comma.
  nf.setMaximumFractionDigits(2);
  nf.setMinimumFractionDigits(2);
 }

 public void run()
 {
  while(! isInterrupted())
  {
   // Dividing bytes by 1048576 (1024*1024) gives megabytes, so 67108864 bytes becomes 64.00.
   // the heap in use is the committed heap less its free part
   inUse = (float) (runtime.totalMemory() - runtime.freeMemory()) / 1048576;
   max = (float) runtime.maxMemory() / 1048576;

   lblMemory.setText(nf.format(inUse)+"mb"+" / "+nf.format(max)+"mb" + " " + used);
   memproc.setValue((int) Math.round((double) (runtime.totalMemory() - runtime.freeMemory())/
                                     runtime.maxMemory()*100.0));
   lblMemory.repaint();
   memproc.repaint();

   try
   {
    sleep(2500);
   }
   catch(java.lang.InterruptedException ie)
   {
    // Catching InterruptedException clears the interrupted flag, so it is set again here to let
    // the loop condition end the thread.
    interrupt();
   }
  }
 }

 public void mouseClicked(MouseEvent e)
 {
  // System.gc only requests a collection, and the new totals appear on the next refresh.
  runtime.gc();
  runtime.gc();
 }

 public void mousePressed(MouseEvent e)
 {

 }

 public void mouseReleased(MouseEvent e)
 {

 }

 public void mouseEntered(MouseEvent e)
 {
  lblMemory.setForeground(Info.HIGHLIGHT_COLOR);
  lblMemory.repaint();
 }

 public void mouseExited(MouseEvent e)
 {
  lblMemory.setForeground(Info.TEXT_COLOR);
  lblMemory.repaint();
 }
}
