package candle.ks3.handlers;

import candle.fw.model.PBasedTable;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionHandlerAdapter;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.ks3.dialogs.AdabasConfigDialog;
import candle.ks3.generic.GDialogUtils;
import candle.ks3.resources.Ks3Bundle;
import candle.ks3.resources.Ks3Ids;
import candle.ks3.util.Util;

import java.awt.Container;
import java.util.Hashtable;

public class AdabasConfigHandler
        extends ActionHandlerAdapter
        implements Ks3Ids
{
   public static final String copyright =
                                       "\n" +
"Licensed Materials - Property of Example Vendor\n" +
"5698-A46\n" +
"Copyright Example Vendor 2006, 2007 All Rights Reserved\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"Example Vendor.\n";

   static Unit unit = null;
   static {
      // Built once when the class loads and shared by every instance; each traced method gets its
      // Function from unit.entry.
      unit = new Unit("AdabasConfigHandler","candle.ks3.handlers",
                    "$Revision: 1.7 $");
   }
   private static final Bundle local_bundle = Ks3Bundle.getBundle();

   public boolean isEnabled(Hashtable context,
                            Object[] targets, Object[] parms, int index)
   {

      Function ras1 = null;
      boolean trace = false;
      ras1 = unit.entry(entryOf.Public,"isEnabled");
      // Detail tracing only controls the extra prints; the permission and version checks run
      // either way.
      trace = ras1.isTracing(classOf.Detail);
      if (trace)
      {
         ras1.print("Handler instance=" + System.identityHashCode(this));
      }
      boolean ret = false;
      // Permission is tested first, so the agent version is looked up only for users who may view.
      ret = Util.hasPermission("KS3/DS_ATR/*/VIEW");
      if(ret) {
         // Only the first target is inspected, so targets must hold at least one PBasedTable.Row.
         String sOriginNode = Util.getValueFromTableRow((PBasedTable.Row)
                                                        targets[0],"ORIGINNODE");
         // A version number of 81 disables the action; 82 or more enables it.
         ret = (Util.getAgentVersionNum(sOriginNode)>=82) ? true : false;
         if (trace) ras1.print("User '"+UserManager.getCurrentUser().getUserId()+"' has "+
                               "ADABAS Config view permission, version is "+
                               Util.getAgentVersionNum(sOriginNode));
      }
      else {
         if (trace) ras1.print("User '"+UserManager.getCurrentUser().getUserId()+"' doesn't have "+
                               "ADABAS Config view permission");
      }
      ras1.exitFunction(ret);
      return ret;
   }

   public void execute(Hashtable context, Object[] targets, Object[] parms, int index)
   {
      Function ras1 = null;
      ras1 = unit.entry(entryOf.Public,"execute");
      // Without parameters no dialog is shown, because parms[0] supplies the dialog's string
      // argument.
      if(parms.length==0){
         ras1.print("Error: No parameter, exit without dialog.");
         ras1.exit();
         return;
      }
      try {
         String sOriginNode = Util.getValueFromTableRow((PBasedTable.Row) targets[0], "ORIGINNODE");

         Container owner = GDialogUtils.getTEPContainerFromContext(context);
         AdabasConfigDialog theDialog = new AdabasConfigDialog(owner, null, sOriginNode, (String) parms[0]);
         theDialog.render();
         theDialog.layout(true);
      } catch (Exception ex){
         ex.printStackTrace();
         Util.showFailure(ex);
      }
      ras1.exit();
   }

   /**
    * Single-target overload.
    */
   public void execute(Hashtable context,Object target, Object[] parms)
   {
      Object [] targets = new Object[1];
      targets[0] = target;
      execute(context, targets, parms , 0);
   }
}
