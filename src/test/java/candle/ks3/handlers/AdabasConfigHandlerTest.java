/*
 * Drives the interval dialog that AdabasConfigHandler opens for a row's node and checks the
 * ADABAS_INTERVAL row behind it. Each test opens the modal dialog through start, finds it by the
 * bundle title, types into JTmins and presses OK or Cancel, then waits for the step before
 * querying. The tests cover when the menu is enabled and the refusal of anything but minutes from
 * 0 to 2880. They also check that Cancel, an unchanged value or a user without the modify
 * permission stores nothing.
 */
package candle.ks3.handlers;

import static candle.ks3.Screen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.pres.TepExample;
import candle.ks3.resources.Ks3Bundle;

import java.util.Hashtable;
import java.util.concurrent.Future;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class AdabasConfigHandlerTest {
   private static final String TITLE = Ks3Bundle.getBundle().getString("ADABAS_INTV_PANEL_TITLE");
   private static final Hashtable CONTEXT = TepExample.context();
   private static final Object[] PARMS = { "ADABAS" };

   private final AdabasConfigHandler handler = new AdabasConfigHandler();

   private static Object[] row(String node) {
      return TepExample.workspaceRows(node, null);
   }

   /** Opens the dialog for the node through the handler; returns the thread that waits for it. */
   private Future<?> open(String node) {
      return start(() -> handler.execute(CONTEXT, row(node), PARMS, 0));
   }

   private static JTextField minutes(JDialog dialog) {
      return find(dialog, JTextField.class, "JTmins");
   }

   private static void ok(JDialog dialog, String text) throws Exception {
      onEdt(() -> minutes(dialog).setText(text));
      // The click is queued, so this returns before OK is handled; callers wait through message,
      // dialog or ended.
      click(find(dialog, javax.swing.JButton.class, "OK"));
   }

   @Test
   void setsTheAgentsCollectionInterval() throws Exception {
      assertTrue(handler.isEnabled(CONTEXT, row("SYSA:KS3"), PARMS, 0));
      Future<?> t = open("SYSA:KS3");
      JDialog dialog = dialog(TITLE);
      assertEquals(String.valueOf(sql("SELECT MINUTES FROM ADABAS_INTERVAL WHERE NODE = 'SYSA:KS3'")), minutes(dialog).getText());
      ok(dialog, "120");
      ended(t);
      assertEquals(120, sql("SELECT MINUTES FROM ADABAS_INTERVAL WHERE NODE = 'SYSA:KS3'"));
      t = open("SYSA:KS3");
      dialog = dialog(TITLE);
      assertEquals("120", minutes(dialog).getText());
      click(find(dialog, javax.swing.JButton.class, "Cancel"));
      ended(t);
   }

   @Test
   void needsVersion82AndTheViewPermission() {
      // SYSB:KS3 is refused by its version, GUEST lacks the view permission and OPERATOR has it.
      assertFalse(handler.isEnabled(CONTEXT, row("SYSB:KS3"), PARMS, 0));
      asUser("GUEST", () -> assertFalse(handler.isEnabled(CONTEXT, row("SYSA:KS3"), PARMS, 0)));
      asUser("OPERATOR", () -> assertTrue(handler.isEnabled(CONTEXT, row("SYSA:KS3"), PARMS, 0)));
   }

   @Test
   void refusesWhatIsNotAMinuteCountFrom0To2880AndCancelSendsNothing() throws Exception {
      Future<?> t = open("SYSD:KS3");
      JDialog dialog = dialog(TITLE);
      // Empty and non-numeric text give KS3V004E and 3000 gives the range message KS3V003E; each
      // box is answered and the same dialog stays open for the next try.
      String[][] refusals = { { "", "KS3V004E" }, { "abc", "KS3V004E" }, { "3000", "KS3V003E" } };
      for (String[] refusal : refusals) {
         ok(dialog, refusal[0]);
         assertTrue(message().startsWith(refusal[1]), refusal[0]);
         assertTrue(dialog.isShowing());
      }
      ok(dialog, "2880");
      ended(t);
      assertEquals(2880, sql("SELECT MINUTES FROM ADABAS_INTERVAL WHERE NODE = 'SYSD:KS3'"));
      t = open("SYSD:KS3");
      dialog = dialog(TITLE);
      onEdt(() -> minutes(dialog(TITLE)).setText("7"));
      click(find(dialog, javax.swing.JButton.class, "Cancel"));
      ended(t);
      assertEquals(2880, sql("SELECT MINUTES FROM ADABAS_INTERVAL WHERE NODE = 'SYSD:KS3'"));
   }

   @Test
   void sendsNothingWhenUnchangedOrWithoutTheModifyPermission() throws Exception {
      Future<?> t = open("SYSE:KS3");
      ok(dialog(TITLE), "45");
      ended(t);
      // OK with the value already stored sends nothing, so UPDATEDBY stays empty.
      assertNull(sql("SELECT UPDATEDBY FROM ADABAS_INTERVAL WHERE NODE = 'SYSE:KS3'"));
      asUser("OPERATOR", () -> {
         try {
            Future<?> op = open("SYSE:KS3");
            JDialog dialog = dialog(TITLE);
            // setText still changes the disabled field, and the final check shows that OK does not
            // store that 90.
            assertFalse(minutes(dialog).isEnabled());
            ok(dialog, "90");
            ended(op);
         } catch (Exception e) {
            throw new AssertionError(e);
         }
      });
      assertEquals(45, sql("SELECT MINUTES FROM ADABAS_INTERVAL WHERE NODE = 'SYSE:KS3'"));
   }

   @Test
   void saysWhenTheAgentCannotBeQueriedAndStillKeepsTheIntervalFromAnOperator() throws Exception {
      // Renaming the table makes the query fail for this test only; finally renames it back for
      // the other tests.
      sql("ALTER TABLE ADABAS_INTERVAL RENAME TO ADABAS_UNREACHABLE");
      try {
         asUser("OPERATOR", () -> {
            Future<?> t = open("SYSA:KS3");
            assertTrue(message().startsWith("KS3U035E"));
            assertFalse(minutes(dialog(TITLE)).isEnabled());
            click(find(dialog(TITLE), javax.swing.JButton.class, "Cancel"));
            // waitFor is used instead of ended because the Runnable given to asUser cannot throw
            // the checked exceptions of ended.
            waitFor(() -> t.isDone() ? t : null);
         });
      } finally {
         sql("ALTER TABLE ADABAS_UNREACHABLE RENAME TO ADABAS_INTERVAL");
      }
   }
}
