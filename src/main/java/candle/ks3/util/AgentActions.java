package candle.ks3.util;

import candle.fw.model.PBasedTable;
import candle.ks3.generic.GQuery;

import java.util.HashMap;

/**
 * AgentActions - queries and updates of a managed system's agent.
 */
public class AgentActions {
   /** The agent's data that the query returns for the node. */
   public static PBasedTable queryCollection(String originNode, String queryID) {
      return run(queryID, "NODE", originNode);
   }

   /** Sets the agent's Adabas collection interval. */
   public static void updateAdabasCollection(String timeInMinutes, String userId, String originNode, String queryID) {
      run(queryID, "NODE", originNode, "MINUTES", timeInMinutes, "USERID", userId);
   }

   /** Adds a data set group to the agent: its data set name mask and collection interval. */
   public static void addGroup(String originNode, String groupName, String mask, int interval) {
      run("KS3_DSG_ADD", "NODE", originNode, "GRPNAME", groupName, "MASK", mask, "INTERVAL", String.valueOf(interval));
   }

   /** Runs the query with the parameters given as name, value, name, value, ... */
   private static PBasedTable run(String queryID, String... namesAndValues) {
      final HashMap<String, String> values = new HashMap<String, String>();
      String[][] parms = new String[namesAndValues.length / 2][];
      for (int i = 0; i < parms.length; i++) {
         parms[i] = new String[] { namesAndValues[2 * i], namesAndValues[2 * i], "S" };
         values.put(namesAndValues[2 * i], namesAndValues[2 * i + 1]);
      }
      GQuery query = new GQuery(queryID, parms, (parmName, qualifier) -> values.get(parmName));
      query.runQuery();
      return query.getResult();
   }
}
