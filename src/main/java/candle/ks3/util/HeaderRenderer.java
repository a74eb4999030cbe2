package candle.ks3.util;

import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * HeaderRenderer - renders a table's column header: its title, centred, with the header's border.
 */
public class HeaderRenderer extends DefaultTableCellRenderer {
   public HeaderRenderer() {
      setHorizontalAlignment(JLabel.CENTER);
      setBorder(UIManager.getBorder("TableHeader.cellBorder"));
   }
}
