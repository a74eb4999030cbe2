package candle.ks3.handlers;

import candle.fw.model.PBasedTable;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionHandlerAdapter;
import candle.kjr.help.HelpManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.ks3.generic.GIParmFinder;
import candle.ks3.generic.GQuery;
import candle.ks3.resources.Ks3Ids;
import candle.ks3.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class DADBWEBHandler
        extends ActionHandlerAdapter
        implements Ks3Ids
{
   /**
    * Static trace unit shared by all instances; every traced method takes its Function from it.
    */
   static Unit unit = null;

   static {
      unit = new Unit("DADBWEBHandler","candle.ks3.handlers","$Revision: 1.1 $");
   }

   /**
    * Static lock fetched whenever global sharable resources are to be accessed
    */
   final static Object cacheLock = new Object(); 
   
   /**
    * Cache of base URLs, the key is the origin node, the value is the base URL
    * for the agent
    */
   final static HashMap<String, String> nodeURLCache = new HashMap<String, String>();
   
   /**
    * List of agent origin nodes for which an RDMCONFIG query fails.  Mapped to
    * the failure message if found.
    */
   final static HashMap<String,String> problemOriginNodes = new HashMap<String,String>();
   
   /**
    * Constructor
    *
    */
   public DADBWEBHandler() {
      // Does nothing beyond recording trace entry and exit.
      Function ras1 = unit.entry(entryOf.Public, "constructor");
      ras1.exit();
   }

   /**
    * Checks to see if the user has permission to execute this handler
    */
   public boolean isEnabled(Hashtable context,
         Object[] targets,
         Object[] parms, int index)
   {
      Function ras1 = null;
      boolean trace = false;
      ras1 = unit.entry(entryOf.Public,"isEnabled");
      trace = ras1.isTracing(classOf.Detail);
      if (trace) {
         ras1.print("Handler instance=" + System.identityHashCode(this));
      }
      // Only the first target is inspected, so targets must hold at least one PBasedTable.Row.
      String sOriginNode = Util.getValueFromTableRow((PBasedTable.Row) targets[0],
                                                     "ORIGINNODE");
      String collectionStatus = Util.getValueFromTableRow((PBasedTable.Row) targets[0],
                                                     "MESSAGE");
      // Rows whose collection has not completed are rejected before any version, permission or
      // cache work.
      if (!(collectionStatus.equalsIgnoreCase("DSNATTR_COLLECTION_COMPLETED"))) {
         if (trace) {
            ras1.print("Collection status != completed, status="+collectionStatus);
         }
         ras1.exitFunction(false);
         return false;
      }
      int agentVersion = Util.getAgentVersionNum(sOriginNode);
      boolean agentSupportsDADBWEB = false;
      boolean userHasRDMViewPermission = false;
      // An agent version of 79 leaves agentSupportsDADBWEB false, so the cache is never touched
      // and the method returns false.
      if (agentVersion >= 80) {
         // The permission is checked directly on the current user rather than through
         // Util.hasPermission.
         userHasRDMViewPermission = UserManager.getCurrentUser().isPermitted(
                                         "KS3/RDMUI/*/VIEW");
         if(userHasRDMViewPermission) {
            agentSupportsDADBWEB = true;
            if (trace) {
               ras1.print("User '"+UserManager.getCurrentUser().getUserId()+"' has "+
                                     "RDM UI view permission");
            }
         } else {
            if (trace) {
               ras1.print("User '"+UserManager.getCurrentUser().getUserId()+"' doesn't have "+
                                     "RDM UI view permission");
            }
         }
      }
      boolean agentHasURL = false;
      String url = null;
      String failureDescription = null;
      if(agentSupportsDADBWEB) {
         // The lock covers the whole lookup, including the remote query, so two concurrent calls
         // for the same node cannot both run the query; calls for other nodes wait meanwhile.
         synchronized (cacheLock) {
            // containsKey is used rather than get because the stored description can be null when
            // a caught exception had no message. A node already marked as a problem is never
            // re-queried, and url stays null.
            if(problemOriginNodes.containsKey(sOriginNode)){
               if (trace) {
                  ras1.print("RDMCONFIG has a problem, Agent="+sOriginNode+
                                "; failureDescription="+
                                problemOriginNodes.get(sOriginNode));
               }
            } else {
               url = nodeURLCache.get(sOriginNode);
               if(url==null) {
                  if (trace) ras1.print("fetching URL for "+sOriginNode);
                  // Two-slot out-parameter required by fetchAppServerURL: slot 0 receives the URL,
                  // slot 1 the failure text.
                  String[] returnValues = new String[2];
                  boolean fetchOkay = fetchAppServerURL(sOriginNode, returnValues);
                  if (fetchOkay) {
                     url = returnValues[0];
                     nodeURLCache.put(sOriginNode, url);
                     if(trace) ras1.print("stored URL for "+sOriginNode+"="+url);
                  } else {
                     failureDescription = returnValues[1];
                     if(trace) ras1.print("failed to retrieve URL for "+sOriginNode);
                     // Recording the failure keeps later isEnabled calls for this node from
                     // repeating the query.
                     problemOriginNodes.put(sOriginNode, failureDescription);
                  }
               }
               else {
                  if(trace) ras1.print("found cached URL for "+sOriginNode+"="+url);
               }
            }
         }
      }
      // The result only reflects whether a URL is now known: a cached or freshly fetched URL gives
      // true, and any rejected or failed path gives false.
      agentHasURL = (url != null);
      if (trace) {
         ras1.print("Agent version: " + agentVersion);
         ras1.print("Min version required: " + 80);
         ras1.exitFunction(agentHasURL);
      }
      return agentHasURL;
   }

   /**
    * Retrieve the application server url to use for DA/DB/WEB for the specified
    * agent.
    * @param sOriginNode the agent to query
    * @param returnValues array of String where:
    *         [0] = the URL
    *         [1] = a message string explaining any problems in retrieving the
    *               url.
    * @return true if the url was successfully retrieved, false otherwise.
    */
   private boolean fetchAppServerURL(final String sOriginNode, String[] returnValues) {
      Function ras1 = null;
      boolean trace = false;
      ras1 = unit.entry(entryOf.Public,"fetchAppServerURL");
      trace = ras1.isTracing(classOf.Detail);
      // Both defaults are empty strings, so a query that yields a null result table returns false
      // with an empty description.
      String url = "";
      String failureDescription = "";
      boolean fetchOkay = false;
      
      // The URL is built from the fields of the RDMCONFIG table.
      String queryIdentifier = "KS3_RDMCONFIG:55000";
      GQuery rdmConfigQuery = null;
      try
      {
         // The finder binds the NODE parameter: getParm answers "node" (any case) with the origin
         // node and anything else with null.
         rdmConfigQuery = new GQuery(
               queryIdentifier,
               new String[][] { { "NODE", "node", "S" } },
               new GIParmFinder()
               {
                  public String getParm(String parmName, String qualifier)
                  {
                     if (parmName.equalsIgnoreCase("node"))
                     {
                        return sOriginNode;
                     }
                     return null;
                  }
   
                  // Cuts the value into chunks of maxLength characters, with the remainder last;
                  // "ABCDEFG" with maxLength 3 gives ABC, DEF, G, and an empty string gives a
                  // single empty chunk.
                  public String[] splitParm(String parm, int maxLength)
                  {
                     ArrayList result = new ArrayList();
                     while (parm.length() > maxLength)
                     {
                        result.add(parm.substring(0, maxLength));
                        parm = parm.substring(maxLength);
                     }
                     result.add(parm);
                     String[] resString = new String[result.size()];
                     return (String[]) result.toArray(resString);
                  }
               });
         rdmConfigQuery.runQuery();
         PBasedTable queryResult = rdmConfigQuery.getResult();
         if(trace)ras1.print("Query result="+queryResult);
         if(queryResult != null) {
            int rowCount = rdmConfigQuery.getRowCount();
            // Exactly one row is needed to build a URL; any other count, zero included, takes the
            // else branch and leaves fetchOkay false.
            if (rowCount == 1) {
               int columnCount = rdmConfigQuery.getColumnCount();
               String[] columnNames = rdmConfigQuery.getColumnNames();
               if(trace) {
                  ras1.print("columnCount="+columnCount);
                  ras1.print("rowCount="+rowCount);
               }
               HashMap<String, String> values = new HashMap<String, String>();
               for(int i=0; i<columnCount; i++) {
                  // String.valueOf turns a null item into the text "null" rather than throwing.
                  String columnData = String.valueOf(rdmConfigQuery.getItem(0,i));
                  if(trace) {
                     ras1.print(columnNames[i]+"="+columnData);
                  }
                  values.put(columnNames[i], columnData);
               }
               StringBuffer sb = new StringBuffer();
               sb.append(values.get("AS_PROTO")) 
                        .append("://")
                        .append(values.get("AS_ADDR"))
                        .append(":")
                        .append(values.get("AS_PORT"))
                        .append(values.get("AS_RES"));
               String queryArgs = values.get("AS_QARGS");
               // With AS_QARGS of a=1 the URL gains ?a=1; a blank or whitespace-only value adds
               // nothing. A missing column gives null here, and the resulting exception is caught
               // below.
               if(queryArgs.trim().length()>0) {
                  if (trace) {
                     ras1.print("Found optional query args: "+queryArgs);
                  }
                  sb.append("?")
                        .append(queryArgs);
               }
               url = sb.toString();
               if (trace) {
                  ras1.print("URL built successfully.  URL="+url);
               }
               fetchOkay = true;
            } else {
               failureDescription = "Multiple config records found";
               ras1.print("Warning: RDMCONFIG row count != 1.  Count="+rowCount);
            }
         }
      }
      catch (Exception e)
      {
         ras1.print("Failed during RDMCONFIG query for originnode "+sOriginNode);
         ras1.print(e, true);
         failureDescription = e.getMessage();
      }
      finally
      {
         // The finally block releases the query on success and on failure; the null check covers a
         // failure in the GQuery constructor.
         if (rdmConfigQuery!=null) {
            rdmConfigQuery.cleanup();
         }
      }
      // Both slots are always written, so callers read slot 1 only when the method returns false.
      returnValues[0] = url;
      returnValues[1] = failureDescription;
      if (trace) {
         ras1.print("returnValues[0]="+returnValues[0]);
         ras1.print("returnValues[1]="+returnValues[1]);
         ras1.exitFunction(fetchOkay);
      }
      return fetchOkay;
   }

   /**
    * launches the browser based on the parm passed to the handler
    */
   public void execute(Hashtable context,
                       Object target,
                       Object[] parms)
   {
      Function ras1 = null;
      boolean trace = false;
      ras1 = unit.entry(entryOf.Public,"execute");
      trace = ras1.isTracing(classOf.Detail);
      // Parameter values are never read below, but an empty array still stops the launch.
      if(parms.length==0){
         if(trace){
            ras1.print("Error: No parameter, exit without dialog.");
            ras1.exit();
         }
         return;
      }
      String sOriginNode = Util.getValueFromTableRow((PBasedTable.Row) target,
                                                                 "ORIGINNODE");
      String url = null;
      // The read is locked because isEnabled may be writing the same map at the same time.
      synchronized (cacheLock) {
         url = nodeURLCache.get(sOriginNode);
      }
      // A null URL means no isEnabled call has cached one for this node; nothing is launched, and
      // under tracing both maps are dumped.
      if(url==null) {
         if(trace) {
            ras1.print("URL for "+sOriginNode+" is null");
            // The dump takes the lock so the maps cannot change while they are iterated.
            synchronized (cacheLock) {
               ras1.print("URL Cache:");
               for(String key : nodeURLCache.keySet()) {
                  ras1.print(key+"="+nodeURLCache.get(key));
               }
               ras1.print("Problem originnodes:");
               for(String key : problemOriginNodes.keySet()) {
                  ras1.print(key+"="+problemOriginNodes.get(key));
               }
            }
         }
      } else {
         try {
            if (trace) {
               ras1.print("Launching dataset metrics, URL="+url);
            }
            boolean useDefaultBrowser = true;
            // The URL is opened in the default browser with a null second argument.
            HelpManager.loadBrowserURL(url, null, useDefaultBrowser);
         } catch (Exception e) {
            e.printStackTrace();
            Util.showFailure(e);
         }
      }
      if(trace) ras1.exit();
   }
}
