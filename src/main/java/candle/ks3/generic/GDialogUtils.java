package candle.ks3.generic;

import candle.fw.resources.KfwIds;

import java.awt.Container;
import java.util.Hashtable;

/**
 * GDialogUtils - helpers of the generic dialogs.
 */
public class GDialogUtils {
   /** The TEP window of the portal's context: the owner of the plug-in's dialogs. */
   public static Container getTEPContainerFromContext(Hashtable context) {
      return context == null ? null : (Container) context.get(KfwIds.TEP_WINDOW);
   }
}
