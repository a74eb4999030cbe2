/*
 * The portal's part, for trying the plug-in (the portal is not here). Given a handler class, the
 * managed systems of the selected rows (comma separated), the menu's parameter and, optionally, the
 * row's group, it makes each workspace row from the server stand-in's data, a context whose TEP
 * window is a plain frame, and calls the handler's isEnabled, then execute when it is enabled.
 *
 *   TepExample HANDLER_CLASS NODE[,NODE...] MENU_PARM [GROUP]
 */
package candle.fw.pres;

import candle.fw.model.PBasedTable;
import candle.fw.model.TepServer;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.resources.KfwIds;

import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class TepExample {
   public static void main(String[] args) throws Exception {
      ActionHandlerAdapter handler = (ActionHandlerAdapter) Class.forName(args[0]).getDeclaredConstructor().newInstance();
      Object[] targets = workspaceRows(args[1], args.length > 3 ? args[3] : null);
      Object[] parms = { args[2] };
      SwingUtilities.invokeAndWait(() -> { // the portal calls its menu handlers on the event dispatch thread
         Hashtable context = context();
         boolean enabled = handler.isEnabled(context, targets, parms, 0);
         System.out.println(args[0] + (enabled ? " is enabled: execute" : " is disabled"));
         if (enabled) handler.execute(context, targets, parms, 0);
      });
      System.exit(0);
   }

   /**
    * The workspace rows of the managed systems, with the group's columns when a group is given;
    * the navigator has the first system selected.
    */
   public static Object[] workspaceRows(String nodes, String group) {
      String[] names = nodes.split(",");
      Object[] rows = new Object[names.length];
      for (int i = 0; i < names.length; i++) {
         HashMap<String, String> parms = new HashMap<String, String>();
         parms.put("NODE", names[i]);
         parms.put("GRPNAME", group);
         PBasedTable table = TepServer.runQuery("TEP_WORKSPACE_ROW", parms);
         if (table.getRowCount() == 0) throw new IllegalArgumentException("Unknown managed system " + names[i]);
         rows[i] = table.getRow(0);
      }
      new Navigator().getSelectedModel().setProperty("NODE", names[0]);
      return rows;
   }

   /** The portal's context: its TEP window and the workspace view ("-4301"). */
   public static Hashtable context() {
      JFrame frame = new JFrame("Tivoli Enterprise Portal");
      frame.setSize(480, 320);
      frame.setVisible(true);
      Hashtable<String, Object> context = new Hashtable<String, Object>();
      context.put(KfwIds.TEP_WINDOW, frame);
      context.put("-4301", new TableAdapter());
      return context;
   }
}
