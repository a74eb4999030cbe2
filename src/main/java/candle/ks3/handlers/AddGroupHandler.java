/*
 * Opens one DSGEditDialog per selected table row, each tied to that row's origin node and given
 * the handler context. Availability depends only on Util.canModifyGroupDef(); the selection,
 * context and parameters are ignored when deciding. The owner container is resolved once and
 * shared by all dialogs. The single-target execute wraps the target in a one-element array and
 * delegates with index 0.
 */
package candle.ks3.handlers;

import candle.fw.model.PBasedTable;
import candle.fw.pres.ActionHandlerAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.ks3.dialogs.DSGEditDialog;
import candle.ks3.generic.GDialogUtils;
import candle.ks3.util.Util;

import java.awt.Container;
import java.util.Hashtable;

public class AddGroupHandler
extends ActionHandlerAdapter
{
   public static final String copyright =
      "\n" +
      "Licensed Materials - Property of Example Vendor\n" +
      "5698-A46\n" +
      "Copyright Example Vendor 2006, 2007 All Rights Reserved\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with\n" +
      "Example Vendor.\n";

   public static final String revisionNumber = "$Revision: 1.5 $";

   // Set up tracing  
   static Unit unit = null;
   static {
      unit = new Unit("AddGroupHandler","candle.ks3.handlers",
            revisionNumber);
   }
   
   /**
    * Checks to see if the user has permission to execute this handler
    */
   public boolean isEnabled(Hashtable context,
         Object[] targets,
         Object[] parms, int index)
   {
      Function ras1 = unit.entry(entryOf.Public, "isEnabled");
      // No per-row or per-agent check is made, so the action is enabled or disabled for every
      // selection alike.
      boolean isEnabled = Util.canModifyGroupDef();
      ras1.exitFunction(isEnabled);
      return isEnabled;
   }

   /**
    * Executes the handler
    */
   public void execute(Hashtable context, 
                       Object[] targets, 
                       Object[] parms, int index)
   {
      Function ras1 = unit.entry(entryOf.Public, "execute");
      try
      {
         // Fetched once before the loop so every dialog opened below has the same owner.
         Container owner = GDialogUtils.getTEPContainerFromContext(context);
         // Three selected rows open three dialogs; an empty selection opens none and just exits.
         for (int i=0; i < targets.length; i ++) {  //for each selected row
            Object target = targets[i];  
            // Each target must be a PBasedTable.Row, or the cast throws and is reported below.
            String sOriginNode = Util.getValueFromTableRow((PBasedTable.Row) target,"ORIGINNODE"); //get the ORIGINNODE
            DSGEditDialog editGroupDialog = new DSGEditDialog(owner, null, null, sOriginNode, context);
            editGroupDialog.render();
            editGroupDialog.layout(true);
         }
      }
      catch(Exception oops) { 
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
      Object [] targets = new Object[1];
      targets[0] = target;
      execute(context, targets, parms, 0);
   }
}
