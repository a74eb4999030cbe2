/*
 * Checks how GMenuHandler follows the entries of Ks3Const.dialogInventory. The static block
 * registers four IDs that all name the Dialog class below, each with one extra key. The tests
 * check that isEnabled obeys that key and that execute starts the dialog only when the entry and
 * the rows allow it. Dialog.started is a static count shared by all tests, so each test compares
 * it with the value read before acting.
 */
package candle.ks3.generic;

import static candle.ks3.Screen.asUser;
import static candle.ks3.Screen.ended;
import static candle.ks3.Screen.message;
import static candle.ks3.Screen.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.pres.TepExample;
import candle.ks3.resources.Ks3Const;

import java.util.Hashtable;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class GMenuHandlerTest {
   private final GMenuHandler handler = new GMenuHandler();

   /** A dialog of the inventory that only counts how often it is started. */
   public static class Dialog extends GDialog {
      static int started = 0;

      public Dialog(int buttons, Hashtable context, Object[] targets) {
         super(buttons, context, targets);
      }

      /**
       * Consulted for the CANDO=Y entry: the menu is enabled only once the context holds allow.
       */
      public static boolean canDo(Hashtable context, Object[] targets) {
         return context.containsKey("allow");
      }

      /**
       * Only counts, so a test can call execute on its own thread and then read the count.
       */
      public void start() {
         started++;
      }
   }

   static {
      String dialog = "CLASS=GMenuHandlerTest$Dialog;CLSPRE=candle.ks3.generic;";
      Ks3Const.dialogInventory.put("TEST_PERMIT", dialog + "PERMIT=KS3/RDMUI/*/VIEW;");
      Ks3Const.dialogInventory.put("TEST_VERSIONS", dialog + "MINVER=61;MAXVER=85;");
      Ks3Const.dialogInventory.put("TEST_CANDO", dialog + "CANDO=Y;");
      Ks3Const.dialogInventory.put("TEST_SINGLE", dialog + "SINGLE=Y;");
   }

   private boolean enabled(String dialogID, String node, Hashtable context) {
      return handler.isEnabled(context, TepExample.workspaceRows(node, null), new Object[] { dialogID }, 0);
   }

   @Test
   void opensTheInventorysDialogForTheRows() {
      int before = Dialog.started;
      handler.execute(new Hashtable(), TepExample.workspaceRows("SYSA:KS3", null), new Object[] { "TEST_SINGLE" }, 0);
      assertEquals(before + 1, Dialog.started);
   }

   @Test
   void theEntryDecidesWhetherTheMenuIsEnabled() {
      Hashtable context = new Hashtable();
      assertTrue(enabled("TEST_PERMIT", "SYSA:KS3", context));
      // The default user passes PERMIT and OPERATOR does not; with MINVER=61 and MAXVER=85, only
      // SYSA and SYSF of these nodes qualify.
      asUser("OPERATOR", () -> assertFalse(enabled("TEST_PERMIT", "SYSA:KS3", context)));
      assertTrue(enabled("TEST_VERSIONS", "SYSA:KS3", context));
      assertTrue(enabled("TEST_VERSIONS", "SYSF:KS3", context));
      assertFalse(enabled("TEST_VERSIONS", "SYSB:KS3", context));
      assertFalse(enabled("TEST_VERSIONS", "SYSD:KS3", context));
      assertFalse(enabled("TEST_CANDO", "SYSA:KS3", context));
      context.put("allow", Boolean.TRUE);
      assertTrue(enabled("TEST_CANDO", "SYSA:KS3", context));
   }

   @Test
   void aSingleRowDialogRefusesSeveralRowsAndAnUnknownIdOpensNothing() throws Exception {
      int before = Dialog.started;
      // Two rows for a SINGLE=Y entry give a KS3U001E box instead of a dialog, so execute is
      // started on the event dispatch thread and the box is answered before ended.
      Future<?> t = start(() -> handler.execute(new Hashtable(), TepExample.workspaceRows("SYSA:KS3,SYSB:KS3", null), new Object[] { "TEST_SINGLE" }, 0));
      assertTrue(message().startsWith("KS3U001E"));
      ended(t);
      handler.execute(new Hashtable(), TepExample.workspaceRows("SYSA:KS3", null), new Object[] { "NO_SUCH_ID" }, 0);
      assertEquals(before, Dialog.started);
   }
}
