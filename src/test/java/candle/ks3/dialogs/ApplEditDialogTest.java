/*
 * Drives the application-group dialogs through GMenuHandler as a user would and checks what they
 * store for node SYSB:KS3. Each UI test runs the handler with open, which returns at once while
 * the modal dialog holds the handler's step. It then finds the dialog by title, fills it with ok,
 * answers any message box and waits with ended before reading GRPDATA through sql. Refused input
 * leaves the same dialog open, so one dialog can be refilled several times.
 */
package candle.ks3.dialogs;

import static candle.ks3.Screen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.pres.TepExample;
import candle.ks3.generic.GMenuHandler;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.Future;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class ApplEditDialogTest {
   private static final Hashtable CONTEXT = TepExample.context();

   private final GMenuHandler handler = new GMenuHandler();

   /**
    * dialogID picks the inventory entry; group names the row's group for Edit and is null for Add.
    */
   private Future<?> open(String dialogID, String group) {
      return start(() -> handler.execute(CONTEXT, TepExample.workspaceRows("SYSB:KS3", group), new Object[] { dialogID }, 0));
   }

   private static JTextField field(JDialog dialog, String name) {
      return find(dialog, JTextField.class, name);
   }

   /** Fills the fields that the values are given for (null: left as they are), chooses I/O monitoring, then OK. */
   private static void ok(JDialog dialog, String group, String jobName, int ioMonitoring) throws Exception {
      // In cbIOMonStatus, index 1 is shown as On and stored as IOMONFLAG 'Y', and index 0 is
      // stored as 'N'.
      onEdt(() -> {
         if (group != null) field(dialog, "TFGroupName").setText(group);
         field(dialog, "TFDescription").setText("Payroll jobs");
         field(dialog, "TFJobName").setText(jobName);
         find(dialog, JComboBox.class, "cbIOMonStatus").setSelectedIndex(ioMonitoring);
      });
      click(find(dialog, JButton.class, "OK"));
   }

   /** The name of the thread that handles OK, while it shows a message. */
   private static String okThread() {
      // Polls the live threads for one with a HandleOK frame on its stack; this only succeeds
      // while OK's handling is held up, as it is while its message box is open.
      return waitFor(() -> Thread.getAllStackTraces().entrySet().stream()
            .filter(t -> Arrays.stream(t.getValue()).anyMatch(f -> f.getMethodName().equals("HandleOK")))
            .map(t -> t.getKey().getName()).findFirst().orElse(null));
   }

   private static Object definition(String group) throws Exception {
      return sql("SELECT GRPDATA FROM GRP WHERE NODE = 'SYSB:KS3' AND GRPTYPE = 2 AND GRPNAME = '" + group + "'");
   }

   @Test
   void addsAndEditsAnApplicationOfAnApplicationGroup() throws Exception {
      Future<?> t = open("APPL_ADDAPPL_ID", null);
      ok(dialog("Add Application"), "APPLGRP1", "pay*", 1);
      ended(t);
      // pay* is stored upper-cased, with ? in place of * and the operator EQT instead of EQ.
      assertEquals("JOBNAME,EQT,PAY?;IOMONFLAG,EQ,'Y';", definition("APPLGRP1"));
      t = open("APPL_EDITAPPL_ID", "APPLGRP1");
      JDialog dialog = dialog("Edit Application - APPLGRP1");
      // Edit turns the stored PAY? back into PAY* and disables the group name, so ok is given null
      // for it.
      assertEquals("PAY*", field(dialog, "TFJobName").getText());
      assertEquals("On", find(dialog, JComboBox.class, "cbIOMonStatus").getSelectedItem().toString());
      assertFalse(field(dialog, "TFGroupName").isEnabled());
      ok(dialog, null, "payroll", 0);
      ended(t);
      assertEquals("JOBNAME,EQ,PAYROLL;IOMONFLAG,EQ,'N';", definition("APPLGRP1"));
   }

   @Test
   void parsesTheGroupDefinition() {
      Hashtable<String, String> wildcard = ApplEditDialog.parseGroupDefData("JOBNAME,EQT,PAY?;IOMONFLAG,EQ,'Y';");
      assertEquals("PAY*", wildcard.get(ApplEditDialog.JOBNAME_FIELD));
      assertEquals("'Y'", wildcard.get(ApplEditDialog.IOMONFLAG_FIELD));
      assertEquals("PAYROLL", ApplEditDialog.parseGroupDefData("JOBNAME,EQ,PAYROLL;IOMONFLAG,EQ,'N';").get(ApplEditDialog.JOBNAME_FIELD));
      assertTrue(ApplEditDialog.parseGroupDefData(null).isEmpty());
   }

   @Test
   void refusesAnExistingGroupAndABadJobNameAndWarnsOfTheWildcardAlone() throws Exception {
      sql("MERGE INTO GRP (NODE, GRPNAME, GRPTYPE) KEY (NODE, GRPNAME) VALUES ('SYSB:KS3', 'TAKEN', 2)");
      Future<?> t = open("APPL_ADDAPPL_ID", null);
      JDialog dialog = dialog("Add Application");
      ok(dialog, "TAKEN", "pay*", 0);
      assertTrue(okThread().startsWith("AWT-EventQueue"), "OK is handled on the event dispatch thread");
      assertEquals("KS3V036E The group TAKEN already exists.", message());
      // An empty job name gives KS3V001E, P*Y with * inside the name gives KS3U033E, and * alone
      // only warns with KS3U034W, after which the group is stored with ? as its job name.
      ok(dialog, "ALLJOBS", "", 0);
      assertTrue(message().startsWith("KS3V001E"));
      ok(dialog, "ALLJOBS", "P*Y", 0);
      assertTrue(message().startsWith("KS3U033E"));
      assertTrue(dialog.isShowing());
      ok(dialog, "ALLJOBS", "*", 0);
      assertTrue(message().startsWith("KS3U034W"));
      ended(t);
      assertEquals("JOBNAME,EQT,?;IOMONFLAG,EQ,'N';", definition("ALLJOBS"));
   }

   @Test
   void aGroupWithoutDefinitionIsNotOpened() throws Exception {
      sql("MERGE INTO GRP (NODE, GRPNAME, GRPTYPE) KEY (NODE, GRPNAME) VALUES ('SYSB:KS3', 'NODEF', 2)");
      // NODEF has no GRPDATA, so Edit shows KS3V048E and the step ends once that box is answered,
      // with no dialog to close.
      Future<?> t = open("APPL_EDITAPPL_ID", "NODEF");
      assertTrue(message().startsWith("KS3V048E"));
      ended(t);
   }
}
