package candle.ks3.util;

import candle.fw.model.PBasedTable;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.TableAdapter;
import candle.ks3.generic.GRetriever;
import candle.ks3.validation.StringValidator;

import javax.swing.JOptionPane;

/**
 * Util - permissions, workspace rows, managed systems and times.
 */
public class Util {
   public static boolean hasPermission(String path) {
      // Asks for whoever is the current user at call time.
      return UserManager.getCurrentUser().isPermitted(path);
   }

   /** Whether the user may add and change group definitions. */
   public static boolean canModifyGroupDef() {
      return hasPermission("KS3/GROUP_DEF/*/MODIFY");
   }

   /** The row's value of the column as a string, or null. */
   public static String getValueFromTableRow(PBasedTable.Row row, String columnName) {
      Object value = row.getValue(columnName);
      return value == null ? null : String.valueOf(value);
   }

   /** The version of the managed system's agent, 0 when the system is not known. */
   public static int getAgentVersionNum(String originNode) {
      PBasedTable systems = AgentActions.queryCollection(originNode, "KS3_AGENT_VERSION");
      // Reads column 1 of the first row, which must hold a Number.
      return GRetriever.getRowCount(systems) == 0 ? 0 : ((Number) GRetriever.getItem(systems, 0, 1)).intValue();
   }

   /**
    * A time of a 12 hour clock, "hh:mm" (or "hh"), as a 24 hour time "HH" + separator + "MM";
    * text that is no time is returned as it is.
    */
   public static String to24Hour(String time, boolean pm, String separator) {
      String[] parts = time.trim().split(":");
      try {
         // % 12 turns 12 AM into 0: to24Hour("12:30", false, ":") gives "00:30", and to24Hour("7",
         // true, "") gives "1900". The hour is not range-checked, and text like ":30" is returned
         // as is.
         int hour = Integer.parseInt(parts[0].trim()) % 12 + (pm ? 12 : 0);
         int minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
         return String.format("%02d%s%02d", hour, separator, minute);
      } catch (NumberFormatException e) {
         return time;
      }
   }

   /** Tells the user that an action failed, and why. */
   public static void showFailure(Exception e) {
      // A null exception message is passed on as it is.
      JOptionPane.showMessageDialog(null, StringValidator.messageText("KS3U035E", new String[] { e.getMessage() }));
   }

   /** Refreshes the workspace view. */
   public static void refreshWorkspace(TableAdapter tableAdapter) {
      tableAdapter.refresh();
   }
}
