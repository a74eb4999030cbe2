/*
 * Runs a named portal server query: runQuery asks the finder for each parameter's value, sends the
 * variable-to-value map to TepServer and keeps the returned table, which the getters read until
 * cleanup drops it. The column and item getters need runQuery first.
 */
package candle.ks3.generic;

import candle.fw.model.PBasedTable;
import candle.fw.model.TepServer;

import java.util.HashMap;

/**
 * GQuery - a named query of the portal server. Its parameters are rows
 * {query variable, parameter name, type}; the finder gives each parameter's value.
 */
public class GQuery {
   private final String queryName;

   private final String[][] parms;

   private final GIParmFinder finder;

   private PBasedTable result = null;

   public GQuery(String queryName, String[][] parms, GIParmFinder finder) {
      this.queryName = queryName;
      this.parms = parms;
      this.finder = finder;
   }

   public void runQuery() {
      HashMap<String, String> values = new HashMap<String, String>();
      for (String[] parm : parms) {
         // A row {"NODE", "node", "S"} stores the finder's value for name node and type S under
         // the variable NODE.
         values.put(parm[0], finder.getParm(parm[1], parm[2]));
      }
      result = TepServer.runQuery(queryName, values);
   }

   public PBasedTable getResult() {
      return result;
   }

   /**
    * Zero before runQuery and after cleanup, as a null table counts as empty.
    */
   public int getRowCount() {
      return GRetriever.getRowCount(result);
   }

   public int getColumnCount() {
      return result.getColumnNames().length;
   }

   public String[] getColumnNames() {
      return result.getColumnNames();
   }

   public Object getItem(int row, int column) {
      return GRetriever.getItem(result, row, column);
   }

   public void cleanup() {
      result = null;
   }
}
