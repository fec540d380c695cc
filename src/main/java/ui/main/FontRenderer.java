/*
 * Renders combo-box entries as opaque labels showing each value's text, with selected rows drawn
 * in inverted theme colors.
 */
package ui.main;

import global.statics.Info;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class FontRenderer extends JLabel implements ListCellRenderer
{
 private static final long serialVersionUID = 1L;

 public FontRenderer(JFontCombo main)
 {
  super();
  // Without opacity a JLabel paints no background, so the selection color would not show.
  setOpaque(true);
 }

 public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
 {
  // The value must not be null, because toString is called on it.
  setText(value.toString());
  setBackground(isSelected ? Info.BORDER_COLOR : Info.WINDOW_COLOR);
  setForeground(isSelected ? Info.WINDOW_COLOR : Info.TEXT_COLOR);

  return this;
 }
}
