package candle.ks3.resources;

import java.util.Hashtable;

/**
 * Ks3Const - constants of the plug-in.
 */
public class Ks3Const {
   /**
    * The dialogs that GMenuHandler opens, by dialog ID: "KEY=value;" attributes CLASS, CLSPRE (its
    * package), SINGLE (Y: for one row only), MINVER and MAXVER (agent versions), PERMIT (the
    * permission needed), CANDO (ask the class's static canDo), BUTTONS and SUBJECT (a title pattern of
    * the row's %COLUMN% values).
    */
   public static final Hashtable dialogInventory = new Hashtable();

   static {
      dialogInventory.put("DSG_EXPORTATTR_ID",
            "CLASS=DSGExportAttributesDialog;CLSPRE=candle.ks3.dialogs;MINVER=40;PERMIT=KS3/TOOLKIT/*/MODIFY;");
      String applEdit = "CLASS=ApplEditDialog;CLSPRE=candle.ks3.dialogs;SINGLE=Y;PERMIT=KS3/GROUP_DEF/*/MODIFY;";
      dialogInventory.put("APPL_ADDAPPL_ID", applEdit);
      dialogInventory.put("APPL_EDITAPPL_ID", applEdit + "SUBJECT=%GRPNAME%;");
   }

   /** The validation rule of a group's name. */
   public static final String GROUP_NAME_RULE = "L[1,32];";
}
