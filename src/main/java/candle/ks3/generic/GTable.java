package candle.ks3.generic;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * GTable - a GComponent over a table. Its template and validation rule name the column they
 * apply to with cN: (column 0 when none); the template is filled with the column's non-empty
 * values, and the rule checks each of them. A table with a maximum of growable rows adds a blank
 * row when its last row gets a value, up to the maximum, and tells the user so beyond it.
 */
public class GTable extends GComponent {

   private static final Pattern COLUMN = Pattern.compile("c(\\d+):");

   private final DefaultTableModel model = new DefaultTableModel();

   private int maxGrowableRows = 0;

   private String maxRowsMessage = null;

   void init(JComponent component, GPanel gPanel) {
      super.init(component, gPanel);
      ((JTable) component).setModel(model);
      model.addTableModelListener(e -> {
         int last = model.getRowCount() - 1;
         if (maxGrowableRows == 0 || e.getType() != TableModelEvent.UPDATE || e.getLastRow() != last) return;
         if (value(last, 0).length() == 0) return;
         if (model.getRowCount() < maxGrowableRows) model.addRow(new Object[] { "" });
         else getGPanel().getOwnerDialog().msgAlert(maxRowsMessage);
      });
   }

   public void addDataRow(Object[] row) {
      model.addRow(row);
   }

   public void setColumnNames(String[] names) {
      model.setColumnIdentifiers(names);
   }

   public void setNumberOfMaxGrowableRows(int maxRows, String message) {
      maxGrowableRows = maxRows;
      maxRowsMessage = message;
   }

   private String value(int row, int column) {
      Object value = model.getValueAt(row, column);
      return value == null ? "" : value.toString().trim();
   }

   // the non-empty values of the column that the text names
   private ArrayList<String> values(String columnText) {
      Matcher m = COLUMN.matcher(columnText);
      int column = m.find() ? Integer.parseInt(m.group(1)) : 0;
      ArrayList<String> values = new ArrayList<String>();
      for (int row = 0; row < model.getRowCount(); row++) {
         String value = value(row, column);
         if (value.length() != 0) values.add(value);
      }
      return values;
   }

   public boolean validate() {
      String rule = getValidationRule();
      if (rule == null) return true;
      for (String value : values(rule)) {
         if (!check(value, COLUMN.matcher(rule).replaceFirst(""))) return false;
      }
      return true;
   }

   public String export() {
      String template = getSelectedValue();
      if (!isEnabled() || template == null) return "";
      return patternFill(values(template), COLUMN.matcher(template).replaceFirst(""));
   }
}
