package candle.ks3.handlers;

import candle.fw.model.PBasedTable;
import candle.fw.pres.ActionHandlerAdapter;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.ks3.dialogs.DAdbConfigDialog;
import candle.ks3.generic.GDialog;
import candle.ks3.generic.GDialogUtils;
import candle.ks3.resources.Ks3Bundle;
import candle.ks3.resources.Ks3Ids;
import candle.ks3.util.Util;

import java.awt.Container;
import java.util.Hashtable;

public class DAConfigHandler extends ActionHandlerAdapter implements Ks3Ids
{
   public static final String copyright =
         "\n"
         + "Licensed Materials - Property of Example Vendor\n"
         + "5698-A46\n"
         + "Copyright Example Vendor 2006, 2007 All Rights Reserved\n"
         + "US Government Users Restricted Rights - Use, duplication or\n"
         + "disclosure restricted by GSA ADP Schedule Contract with\n"
         + "Example Vendor.\n";

   static Unit unit = null;
   static
   {
      unit = new Unit("DAConfigHandler", "candle.ks3.handlers",
            "$Revision: 1.7 $");
   }
   private static final Bundle local_bundle = Ks3Bundle.getBundle();

   public boolean isEnabled(Hashtable context, Object[] targets, Object[] parms,
         int index)
   {
      Function ras1 = unit.entry(entryOf.Public, "isEnabled");
      // A user without the permission gets false without any agent version lookup.
      boolean ret = Util.hasPermission("KS3/DS_ATR/*/VIEW");
      if (ret)
      {
         // Only the first target is inspected, so targets must hold at least one PBasedTable.Row.
         String sOriginNode = Util.getValueFromTableRow((PBasedTable.Row) targets[0], "ORIGINNODE");
         // A version number of 1 disables the action; 2 or more enables it.
         ret = Util.getAgentVersionNum(sOriginNode) >= 2;
      }
      ras1.exitFunction(ret);
      return ret;
   }

   public void execute(Hashtable context, Object[] targets, Object[] parms,
         int index)
   {
      Function ras1 = unit.entry(entryOf.Public, "execute");
      // Parameter values are never read below, but an empty array still blocks the dialog.
      if (parms.length == 0)
      {
         ras1.print("Error: No parameter, exit without dialog.");
         ras1.exit();
         return;
      }
      try
      {

         String sOriginNode = Util.getValueFromTableRow((PBasedTable.Row) targets[0], "ORIGINNODE");

         Container owner = GDialogUtils.getTEPContainerFromContext(context);
         // Held as a GDialog, and start() is the only call made on it.
         GDialog theDialog = new DAdbConfigDialog(owner, null, sOriginNode, context);
         theDialog.start();
      }
      catch (Exception oops)
      {
         oops.printStackTrace();
         Util.showFailure(oops);
      }
      ras1.exit();
   }

   /**
    * Single-target overload.
    */
   public void execute(Hashtable context, Object target, Object[] parms)
   {
      Object[] targets = new Object[1];
      targets[0] = target;
      execute(context, targets, parms, 0);
   }
}
