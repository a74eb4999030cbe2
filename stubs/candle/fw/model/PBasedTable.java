/* Stand-in for the portal client's table of query results or workspace rows. */
package candle.fw.model;

import java.util.ArrayList;
import java.util.Arrays;

public class PBasedTable {
   private final String[] columnNames;

   private final ArrayList<Row> rows = new ArrayList<Row>();

   public PBasedTable(String[] columnNames) {
      this.columnNames = columnNames;
   }

   public void addRow(Object[] values) {
      rows.add(new Row(values));
   }

   public int getRowCount() {
      return rows.size();
   }

   public String[] getColumnNames() {
      return columnNames;
   }

   public Row getRow(int row) {
      return rows.get(row);
   }

   /** One row: its values by column number or name. */
   public class Row {
      private final Object[] values;

      Row(Object[] values) {
         this.values = values;
      }

      public Object getValue(int column) {
         return values[column];
      }

      public Object getValue(String columnName) {
         int column = Arrays.asList(columnNames).indexOf(columnName);
         return column < 0 ? null : values[column];
      }
   }
}
