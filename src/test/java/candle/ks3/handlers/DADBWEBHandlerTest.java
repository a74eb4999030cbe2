package candle.ks3.handlers;

import static candle.ks3.Screen.asUser;
import static candle.ks3.Screen.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.model.PBasedTable;
import candle.fw.pres.TepExample;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class DADBWEBHandlerTest {
   private static final Hashtable CONTEXT = new Hashtable();
   private static final Object[] PARMS = { "DADBWEB" };

   private final DADBWEBHandler handler = new DADBWEBHandler();

   private boolean enabled(String node) {
      return handler.isEnabled(CONTEXT, TepExample.workspaceRows(node, null), PARMS, 0);
   }

   /** What the browser stand-in was asked to open when the handler is executed on the node's row. */
   private String opened(String node) {
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      // Autoflush makes each println reach the buffer at once; the stream is restored in finally
      // so a failing execute cannot leave later output captured.
      System.setOut(new PrintStream(printed, true));
      try {
         handler.execute(CONTEXT, TepExample.workspaceRows(node, null), PARMS, 0);
      } finally {
         System.setOut(out);
      }
      // Trimming drops the line end that println adds, and leaves "" when nothing was opened.
      return printed.toString().trim();
   }

   @Test
   void opensTheDataSetMetricsOfTheRowsSystem() {
      assertTrue(enabled("SYSA:KS3"));
      assertEquals("Browser opens: http://localhost:8080/dsmetrics?system=SYSA", opened("SYSA:KS3"));
   }

   @Test
   void theAddressHasNoQueryWhereTheArgumentsAreBlank() {
      assertTrue(enabled("SYSD:KS3"));
      assertEquals("Browser opens: https://localhost:8443/dsmetrics/index.html", opened("SYSD:KS3"));
   }

   @Test
   void needsACompletedCollectionVersion80AndTheViewPermission() {
      PBasedTable rows = new PBasedTable(new String[] { "ORIGINNODE", "MESSAGE" });
      rows.addRow(new Object[] { "SYSA:KS3", "DSNATTR_COLLECTION_INPROGRESS" });
      // A row whose MESSAGE says the collection is still in progress disables the handler even for
      // SYSA, which is enabled otherwise.
      assertFalse(handler.isEnabled(CONTEXT, new Object[] { rows.getRow(0) }, PARMS, 0));
      assertFalse(enabled("SYSB:KS3"));
      // SYSA becomes disabled under OPERATOR only because the permission lookup runs for that
      // user.
      asUser("OPERATOR", () -> assertFalse(enabled("SYSA:KS3")));
   }

   @Test
   void aSystemWithSeveralConfigurationsIsRefusedAndNotAskedAgain() throws Exception {
      assertFalse(enabled("SYSE:KS3"));
      // The second configuration is deleted, yet the system stays refused and nothing opens, so
      // the first refusal for the node is remembered.
      sql("DELETE FROM RDMCONFIG WHERE NODE = 'SYSE:KS3' AND AS_PORT = 8081");
      assertFalse(enabled("SYSE:KS3"));
      assertEquals("", opened("SYSE:KS3"));
   }
}
