/*
 * Drives the collection configuration dialog that DAConfigHandler opens for a row's node and
 * checks the CONFIG string stored for it in DA_CONFIG. open starts the handler on the event
 * dispatch thread and returns the dialog found by title. Fields change through onEdt, and close
 * presses a button and waits for the dialog to hide. The tests cover the values shown and stored,
 * the checks OK makes, the start and stop button, the incremental tab of SYSF:KS3 and a user whose
 * fields are disabled.
 */
package candle.ks3.handlers;

import static candle.ks3.Screen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.pres.TepExample;
import candle.ks3.resources.Ks3Bundle;

import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class DAConfigHandlerTest {
   private static final String TITLE = Ks3Bundle.getBundle().getString("DADB_CONFIG_TITLE");
   private static final Hashtable CONTEXT = TepExample.context();
   private static final Object[] PARMS = { "DADB" };

   private final DAConfigHandler handler = new DAConfigHandler();

   /**
    * The handler's future is dropped, so tests wait for the dialog to hide rather than for the
    * step to end.
    */
   private JDialog open(String node) {
      start(() -> handler.execute(CONTEXT, TepExample.workspaceRows(node, null), PARMS, 0));
      return dialog(TITLE);
   }

   private static <T extends JComponent> T field(JDialog dialog, String name) {
      // The unchecked cast takes its type from the caller's assignment; a component of another
      // type fails there with ClassCastException.
      return (T) find(dialog, JComponent.class, name);
   }

   private static String config(String node) throws Exception {
      return (String) sql("SELECT CONFIG FROM DA_CONFIG WHERE NODE = '" + node + "'");
   }

   private static void close(JDialog dialog, String button) {
      click(find(dialog, JButton.class, button));
      // Waiting matters because the next open finds its dialog by the same title and could
      // otherwise get this one.
      waitFor(() -> dialog.isShowing() ? null : true);
   }

   /** Types the value into the table's last (blank) row through its cell editor. */
   private static void addRow(JTable table, String value) {
      // editCellAt opens the editor, and stopCellEditing commits the text, which can bring up the
      // table's own message, as V*L1 shows below.
      table.editCellAt(table.getRowCount() - 1, 0);
      ((JTextField) table.getEditorComponent()).setText(value);
      table.getCellEditor().stopCellEditing();
   }

   @Test
   void configuresTheCollectionOfTheRowsSystem() throws Exception {
      assertTrue(handler.isEnabled(CONTEXT, TepExample.workspaceRows("SYSB:KS3", null), PARMS, 0));
      JDialog dialog = open("SYSB:KS3");
      String[][] shown = { { "TFCollectAt", "10:30" }, { "RStartPm", "true" }, { "TFStopAt", "06:00" }, { "RStopAm", "true" },
            { "CMon", "true" }, { "CTue", "false" }, { "CWed", "true" }, { "CFri", "true" }, { "CCatalogData", "true" },
            { "TFTopNRows", "20" } };
      for (String[] s : shown) {
         JComponent c = field(dialog, s[0]);
         assertEquals(s[1], c instanceof JTextField ? ((JTextField) c).getText() : "" + ((AbstractButton) c).isSelected(), s[0]);
      }
      assertEquals("VOL001", ((JTable) field(dialog, "TBVolumes")).getValueAt(0, 0));
      assertEquals("SGTEMP", ((JTable) field(dialog, "TBGroups")).getValueAt(0, 0));
      onEdt(() -> {
         ((JTextField) field(dialog, "TFCollectAt")).setText("11:15");
         ((AbstractButton) field(dialog, "CTue")).doClick();
         addRow(field(dialog, "TBVolumes"), "vol002");
      });
      close(dialog, "OK");
      String config = config("SYSB:KS3");
      // With RStartPm selected, 11:15 is stored as TIME=2315; the Tuesday click gives
      // DAYS=1,2,3,5, and vol002 follows VOL001 upper-cased.
      for (String part : new String[] { "TIME=2315;", "ENDTIME=0600;", "DAYS=1,2,3,5;", "VOLUMEEXCLUDE=VOL001,VOL002;", "GROUPEXCLUDE=SGTEMP;" }) {
         assertTrue(config.contains(part), config);
      }
      JDialog again = open("SYSB:KS3");
      assertEquals("11:15", ((JTextField) field(again, "TFCollectAt")).getText());
      assertEquals("VOL002", ((JTable) field(again, "TBVolumes")).getValueAt(1, 0));
      close(again, "Cancel");
   }

   @Test
   void withoutCollectionTheTimeIsUnspecified() throws Exception {
      JDialog dialog = open("SYSD:KS3");
      onEdt(() -> ((AbstractButton) field(dialog, "CCollectAt")).doClick());
      assertFalse(field(dialog, "TFCollectAt").isEnabled());
      close(dialog, "OK");
      // Clearing CCollectAt disables the time and stores TIME=FFFF; the whole string must match.
      assertEquals("TIME=FFFF;CATALOGDATA=Y;TOPNROWS=50;VOLUMEEXCLUDE=;GROUPEXCLUDE=;DELTAINTERVAL=15;", config("SYSD:KS3"));
   }

   @Test
   void refusesAnInvalidConfiguration() throws Exception {
      JDialog dialog = open("SYSB:KS3");
      JTextField time = field(dialog, "TFCollectAt");
      JTextField topN = field(dialog, "TFTopNRows");
      // With no day chosen OK gives KS3U003E; each fix then exposes the next check, first a time
      // past 12:59 and then 0 outside 1 to 100.
      onEdt(() -> { for (String day : new String[] { "CMon", "CTue", "CWed", "CThur", "CFri", "CSat", "CSun" }) ((AbstractButton) field(dialog, day)).setSelected(false); });
      click(find(dialog, JButton.class, "OK"));
      assertTrue(message().startsWith("KS3U003E"));
      onEdt(() -> { ((AbstractButton) field(dialog, "CMon")).setSelected(true); time.setText("13:00"); });
      click(find(dialog, JButton.class, "OK"));
      assertEquals("KS3V003E The value must be between 01:00 and 12:59.", message());
      onEdt(() -> { time.setText("10:30"); topN.setText("0"); });
      click(find(dialog, JButton.class, "OK"));
      assertEquals("KS3V003E The value must be between 1 and 100.", message());
      onEdt(() -> topN.setText("20"));
      // invokeLater is used rather than onEdt because committing V*L1 opens a modal KS3V008E box
      // that would block invokeAndWait until it is answered.
      SwingUtilities.invokeLater(() -> addRow(field(dialog, "TBVolumes"), "V*L1"));
      assertTrue(message().startsWith("KS3V008E"));
      onEdt(() -> {
         ((JTable) field(dialog, "TBVolumes")).getCellEditor().cancelCellEditing();
         for (int i = 0; i < 32; i++) addRow(field(dialog, "TBVolumes"), "V" + i);
      });
      click(find(dialog, JButton.class, "OK"));
      assertTrue(message().startsWith("KS3U004I"));
      assertTrue(dialog.isShowing());
      String before = config("SYSB:KS3");
      close(dialog, "Cancel");
      assertEquals(before, config("SYSB:KS3"));
   }

   @Test
   void theActionButtonStartsAndStopsTheCollection() throws Exception {
      JDialog dialog = open("SYSC:KS3");
      JButton action = field(dialog, "BAction");
      assertEquals("Start Collection", action.getText());
      click(action);
      assertTrue(message().startsWith("KS3U002I"));
      // The text is polled for, since it need not have changed yet when the box is answered.
      waitFor(() -> action.getText().equals("Stop Collection") ? true : null);
      // Start records START as LASTCOMMAND; the later stop sets STATUS to
      // DSNATTR_COLLECTION_HALTED.
      assertEquals("START", sql("SELECT LASTCOMMAND FROM DA_CONFIG WHERE NODE = 'SYSC:KS3'"));
      click(action);
      message();
      waitFor(() -> action.getText().equals("Start Collection") ? true : null);
      assertEquals("DSNATTR_COLLECTION_HALTED", sql("SELECT STATUS FROM DA_CONFIG WHERE NODE = 'SYSC:KS3'"));
      close(dialog, "Cancel");
   }

   @Test
   void aboveVersion60TheIncrementalTabSetsTheIntervalAndAppliesIt() throws Exception {
      JDialog dialog = open("SYSF:KS3");
      JComboBox<?> interval = field(dialog, "DADBIncrementalIntervalVal");
      assertEquals("1 hour", interval.getSelectedItem().toString());
      // Index 0 of the interval box is stored as DELTAINTERVAL=15 once OK is pressed.
      onEdt(() -> interval.setSelectedIndex(0));
      click(field(dialog, "DeltaAct"));
      // STATUS is read only after DeltaAct turns disabled, and by then it shows
      // DSNATTR_INCREMENTAL_COLLECTION_INPROGRESS.
      waitFor(() -> field(dialog, "DeltaAct").isEnabled() ? null : true);
      assertEquals("DSNATTR_INCREMENTAL_COLLECTION_INPROGRESS", sql("SELECT STATUS FROM DA_CONFIG WHERE NODE = 'SYSF:KS3'"));
      close(dialog, "OK");
      assertTrue(config("SYSF:KS3").contains("DELTAINTERVAL=15;"), config("SYSF:KS3"));
   }

   @Test
   void aViewerSeesTheFieldsDisabledAndStoresNothing() throws Exception {
      asUser("GUEST", () -> assertFalse(handler.isEnabled(CONTEXT, TepExample.workspaceRows("SYSE:KS3", null), PARMS, 0)));
      String before = config("SYSE:KS3");
      // The property is set by hand rather than through asUser because onEdt throws Exception,
      // which a Runnable cannot.
      System.setProperty("tep.user", "OPERATOR");
      try {
         JDialog dialog = open("SYSE:KS3");
         assertFalse(field(dialog, "TFTopNRows").isEnabled());
         // setText still changes the disabled field, and the final check shows that OK stores
         // nothing.
         onEdt(() -> ((JTextField) field(dialog, "TFTopNRows")).setText("99"));
         close(dialog, "OK");
      } finally {
         System.clearProperty("tep.user");
      }
      assertEquals(before, config("SYSE:KS3"));
   }
}
