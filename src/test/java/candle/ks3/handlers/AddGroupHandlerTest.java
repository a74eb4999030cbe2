/*
 * Drives the data-set-group dialog that AddGroupHandler opens for each selected row and checks the
 * GRP row written for that row's node. fill sets the name, mask, interval choice and minutes on
 * the event dispatch thread and then presses OK. The tests cover what each interval choice stores,
 * which input OK refuses while the dialog stays open, the disabled menu for a user who may not
 * modify groups, and two rows opening two dialogs in turn.
 */
package candle.ks3.handlers;

import static candle.ks3.Screen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.pres.TepExample;
import candle.ks3.resources.Ks3Bundle;

import java.util.Hashtable;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class AddGroupHandlerTest {
   private static final String TITLE = Ks3Bundle.getBundle().getString("DSG_EDIT_PANEL_TITLE");
   private static final Hashtable CONTEXT = TepExample.context();
   private static final Object[] PARMS = { "ADD_GROUP" };

   private final AddGroupHandler handler = new AddGroupHandler();

   private Future<?> open(String nodes) {
      return start(() -> handler.execute(CONTEXT, TepExample.workspaceRows(nodes, null), PARMS, 0));
   }

   private static void fill(JDialog dialog, String name, String mask, String interval, String minutes) throws Exception {
      onEdt(() -> {
         find(dialog, JTextField.class, "JTname").setText(name);
         find(dialog, JTextField.class, "JTmask").setText(mask);
         // doClick runs the radio button's listeners, which enable or disable JTmins before the
         // minutes are typed.
         find(dialog, JRadioButton.class, interval).doClick();
         find(dialog, JTextField.class, "JTmins").setText(minutes);
      });
      click(find(dialog, JButton.class, "OK"));
   }

   private static Object group(String node, String name, String column) throws Exception {
      return sql("SELECT " + column + " FROM GRP WHERE NODE = '" + node + "' AND GRPNAME = '" + name + "'");
   }

   @Test
   void addsADataSetGroupToTheRowsAgent() throws Exception {
      assertTrue(handler.isEnabled(CONTEXT, TepExample.workspaceRows("SYSB:KS3", null), PARMS, 0));
      Future<?> t = open("SYSB:KS3");
      fill(dialog(TITLE), "PAYROLL", "PAY.*.DATA", "JRmins", "15");
      ended(t);
      assertEquals("PAY.*.DATA", group("SYSB:KS3", "PAYROLL", "MASK"));
      assertEquals(15, group("SYSB:KS3", "PAYROLL", "COLLECTINTERVAL"));
   }

   @Test
   void onlyForAUserWhoMayModifyGroupDefinitions() {
      asUser("OPERATOR", () -> assertFalse(handler.isEnabled(CONTEXT, TepExample.workspaceRows("SYSB:KS3", null), PARMS, 0)));
   }

   @Test
   void theIntervalChoiceEnablesTheMinutesAndSetsTheInterval() throws Exception {
      // Each row gives the radio button, whether JTmins is then enabled, and the COLLECTINTERVAL
      // expected; JRmins has no expected value because its dialog is cancelled.
      String[][] choices = { { "JRmins", "true", "" }, { "JRRMF", "false", "-1" }, { "JRdemand", "false", "0" } };
      for (String[] choice : choices) {
         Future<?> t = open("SYSD:KS3");
         JDialog dialog = dialog(TITLE);
         onEdt(() -> find(dialog, JRadioButton.class, choice[0]).doClick());
         assertEquals(Boolean.valueOf(choice[1]), find(dialog, JTextField.class, "JTmins").isEnabled());
         if (choice[2].isEmpty()) {
            click(find(dialog, JButton.class, "Cancel"));
         } else {
            // The minutes are left empty, and OK still accepts them for JRRMF and JRdemand.
            fill(dialog, "G" + choice[0], "A.B", choice[0], "");
         }
         ended(t);
      }
      assertEquals(-1, group("SYSD:KS3", "GJRRMF", "COLLECTINTERVAL"));
      assertEquals(0, group("SYSD:KS3", "GJRdemand", "COLLECTINTERVAL"));
      assertEquals(null, group("SYSD:KS3", "GJRmins", "COLLECTINTERVAL"));
   }

   @Test
   void refusesAMissingNameABadMaskAndMinutesOutside5To360() throws Exception {
      Future<?> t = open("SYSE:KS3");
      JDialog dialog = dialog(TITLE);
      // Each row gives the name, mask, minutes and the start of the expected message; 4 lies below
      // the range of 5 to 360 that the full text names.
      String[][] refusals = { { "", "PAY.*.DATA", "15", "KS3V001E" }, { "PAYROLL", "PAY..DATA", "15", "KS3V007E" },
            { "PAYROLL", "PAY.*.DATA", "4", "KS3V003E The value must be between 5 and 360." },
            { "PAYROLL", "PAY.*.DATA", "x", "KS3V004E" } };
      for (String[] refusal : refusals) {
         fill(dialog, refusal[0], refusal[1], "JRmins", refusal[2]);
         assertTrue(message().startsWith(refusal[3]), refusal[3]);
         assertTrue(dialog.isShowing());
      }
      click(find(dialog, JButton.class, "Cancel"));
      ended(t);
      // After Cancel no PAYROLL group exists on SYSE, so no refused attempt was stored.
      assertEquals(null, group("SYSE:KS3", "PAYROLL", "GRPNAME"));
   }

   @Test
   void opensOneDialogPerSelectedRow() throws Exception {
      Future<?> t = open("SYSC:KS3,SYSD:KS3");
      JDialog first = dialog(TITLE);
      fill(first, "FIRST", "A.*", "JRdemand", "");
      // The second dialog comes only after the first closes; waiting for the first to hide keeps
      // dialog(TITLE) from finding it again.
      waitFor(() -> first.isShowing() ? null : true);
      fill(dialog(TITLE), "SECOND", "B.*", "JRdemand", "");
      ended(t);
      // Each group lands on the node of its own row.
      assertEquals("FIRST", group("SYSC:KS3", "FIRST", "GRPNAME"));
      assertEquals("SECOND", group("SYSD:KS3", "SECOND", "GRPNAME"));
   }
}
