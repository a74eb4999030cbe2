package candle.ks3.util;

import candle.fw.model.PBasedTable;
import candle.fw.model.UserManager;
import candle.ks3.generic.GRetriever;

/**
 * Util - permissions, workspace rows and managed systems.
 */
public class Util {
   public static boolean hasPermission(String path) {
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
      return GRetriever.getRowCount(systems) == 0 ? 0 : ((Number) GRetriever.getItem(systems, 0, 1)).intValue();
   }
}
