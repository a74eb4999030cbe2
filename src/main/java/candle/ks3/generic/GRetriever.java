/*
 * Reads query result tables: a null table has zero rows, and an item is the given row's value at
 * the column.
 */
package candle.ks3.generic;

import candle.fw.model.PBasedTable;

/**
 * GRetriever - reads query results.
 */
public class GRetriever {
   public static int getRowCount(PBasedTable table) {
      return table == null ? 0 : table.getRowCount();
   }

   public static Object getItem(PBasedTable table, int row, int column) {
      return table.getRow(row).getValue(column);
   }
}
