package candle.ks3.generic;

import candle.fw.resources.KfwIds;
import candle.kjr.resource.Bundle;
import candle.ks3.resources.Ks3Const;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JTabbedPane;

/**
 * GDialogUtils - helpers of the generic dialogs.
 */
public class GDialogUtils {
   /** The TEP window of the portal's context: the owner of the plug-in's dialogs. */
   public static Container getTEPContainerFromContext(Hashtable context) {
      return context == null ? null : (Container) context.get(KfwIds.TEP_WINDOW);
   }

   /** Titles the tabs of the dialog's tabbed pane: tab name to the key of its title in the dialog's bundle. */
   public static void globalizeInnerTabTitles(GDialog dialog, String tabPaneName, Hashtable tabTitleKeys) {
      JTabbedPane pane = (JTabbedPane) dialog.newField(tabPaneName).getComponent();
      for (int i = 0; i < pane.getTabCount(); i++) {
         Object key = tabTitleKeys.get(pane.getComponentAt(i).getName());
         if (key != null) pane.setTitleAt(i, dialog.appBundle.getString((String) key));
      }
   }

   /** The items {text, text} of the bundle's texts prefix0 .. prefix(count - 1). */
   public static Object[][] createGComboBoxItems(String prefix, int count, Bundle bundle) {
      Object[][] items = new Object[count][];
      for (int i = 0; i < count; i++) {
         String text = bundle.getString(prefix + i);
         items[i] = new Object[] { text, text };
      }
      return items;
   }

   /** The attribute of the dialog's entry in Ks3Const.dialogInventory ("KEY=value;..."), or null. */
   public static String getDialogAttributeValue(String dialogID, String attribute) {
      String entry = (String) Ks3Const.dialogInventory.get(dialogID);
      if (entry == null) return null;
      for (String pair : entry.split(GMenuHandler.DATTRIB_SEPARATOR)) {
         int eq = pair.indexOf('=');
         if (eq > 0 && pair.substring(0, eq).trim().equals(attribute)) return pair.substring(eq + 1).trim();
      }
      return null;
   }

   public static boolean isDialogForSingle(String dialogID) {
      return "Y".equalsIgnoreCase(getDialogAttributeValue(dialogID, GMenuHandler.DATTRIB_SINGLE));
   }

   public static boolean isEmpty(GComponent gc) {
      return gc.getText().trim().length() == 0;
   }

   /** The components' texts that are not empty, separated. */
   public static String getNoneEmptyValues(ArrayList<GComponent> components, String separator) {
      StringBuffer sb = new StringBuffer();
      for (GComponent gc : components) {
         if (isEmpty(gc)) continue;
         if (sb.length() != 0) sb.append(separator);
         sb.append(gc.getText().trim());
      }
      return sb.toString();
   }

   public static Container getContainerFromDialog(GDialog dialog) {
      return dialog.getWindow();
   }
}
