package candle.ks3.handlers;

import static candle.ks3.Screen.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import candle.fw.model.PBasedTable;
import candle.fw.pres.TepExample;
import candle.ks3.resources.Ks3Bundle;

import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class DAGExtractHandlerTest {
   private static final String TITLE = Ks3Bundle.getBundle().getString("DSNG_EXPORT_PANEL_TITLE");
   private static final Hashtable CONTEXT = TepExample.context();
   private static final Object[] PARMS = { "DSG_EXPORTATTR_ID" };
   /**
    * Reads one column of the newest command, the row with the highest ID.
    */
   private static final String LAST_COMMAND = "SELECT %s FROM TOOLKIT_COMMAND WHERE ID = (SELECT MAX(ID) FROM TOOLKIT_COMMAND)";

   private final DAGExtractHandler handler = new DAGExtractHandler();

   private JDialog open() {
      return open(TepExample.workspaceRows("SYSA:KS3", "SGPROD"));
   }

   private JDialog open(Object[] targets) {
      // The modal dialog's layout(true) blocks until the dialog is closed, so execute is run
      // through start and the open dialog is then found by its title.
      start(() -> handler.execute(CONTEXT, targets, PARMS, 0));
      return dialog(TITLE);
   }

   private static String text(JDialog dialog, String name) {
      return find(dialog, JTextField.class, name).getText();
   }

   /** Fills the form: the data set, the volumes, primary and secondary space; then OK. */
   private static void ok(JDialog dialog, String dsn, String volume, String primary, String secondary) throws Exception {
      onEdt(() -> {
         find(dialog, JTextField.class, "DSAllocDsnNameVal").setText(dsn);
         JTable volumes = find(dialog, JTable.class, "AlcVolume");
         volumes.setValueAt(volume, 0, 0);
         // The second volume row is always vol002, so each accepted command lists two volumes.
         volumes.setValueAt("vol002", 1, 0);
         find(dialog, JTextField.class, "ToolDSAllocPrimVal").setText(primary);
         find(dialog, JTextField.class, "ToolDSAllocSecVal").setText(secondary);
      });
      // The click happens after the fields are filled on the event dispatch thread.
      click(find(dialog, JButton.class, "OK"));
   }

   @Test
   void exportsTheGroupsAttributesThroughAToolkitCommand() throws Exception {
      PBasedTable other = new PBasedTable(new String[] { "ORIGINNODE", "GRPNAME", "DSNCOUNT" });
      other.addRow(new Object[] { "SYSA:KS3", "SGTEST", 200 });
      // Two targets, the SGPROD workspace row and a plain row for SGTEST, give the one command
      // whose GRPNAMES is "SGPROD,SGTEST".
      Object[] targets = { TepExample.workspaceRows("SYSA:KS3", "SGPROD")[0], other.getRow(0) };
      assertTrue(handler.isEnabled(CONTEXT, targets, PARMS, 0));
      JDialog dialog = open(targets);
      assertEquals("CYLINDERS", find(dialog, JComboBox.class, "ToolDAGAllocUnitsVal").getSelectedItem().toString());
      assertEquals("3", text(dialog, "ToolDSAllocPrimVal"));
      assertEquals("1", text(dialog, "ToolDSAllocSecVal"));
      ok(dialog, "my.export", "vol001", "3", "1");
      // waitFor keeps polling while the result is null, so it returns once the dialog is no longer
      // showing.
      waitFor(() -> dialog.isShowing() ? null : true);
      assertEquals("SYSA:KS3", sql(String.format(LAST_COMMAND, "NODE")));
      assertEquals("STUTIL", sql(String.format(LAST_COMMAND, "FACILITY")));
      assertEquals("SGPROD,SGTEST", sql(String.format(LAST_COMMAND, "GRPNAMES")));
      String command = (String) sql(String.format(LAST_COMMAND, "COMMAND"));
      assertTrue(command.startsWith("EXTDA "), command);
      // The data set name and the volumes appear upper-cased in the command, for example my.export
      // as DATASET('MY.EXPORT').
      for (String part : new String[] { "DATASET('MY.EXPORT')", "VOLUME(VOL001,VOL002)", "NEW", "CYLINDERS", "SPACE(3,1)" }) {
         assertTrue(command.contains(part), command);
      }
   }

   @Test
   void needsVersion40AndAnOriginNode() {
      // SYSC's row without a group is refused, which the test name ties to the version rule.
      assertFalse(handler.isEnabled(CONTEXT, TepExample.workspaceRows("SYSC:KS3", null), PARMS, 0));
      PBasedTable rows = new PBasedTable(new String[] { "ORIGINNODE", "DSNCOUNT" });
      // A row whose origin node is empty is refused even though it carries a data set count.
      rows.addRow(new Object[] { "", 1000 });
      assertFalse(handler.isEnabled(CONTEXT, new Object[] { rows.getRow(0) }, PARMS, 0));
   }

   @Test
   void estimatesTheSpaceInTheChosenUnitsAndGrowsTheVolumeList() throws Exception {
      JDialog dialog = open();
      JComboBox<?> units = find(dialog, JComboBox.class, "ToolDAGAllocUnitsVal");
      // Each entry gives a unit index, then the expected primary, secondary and second units text:
      // index 0 gives 101, 10 and 17000, and index 1 gives 32, 3 and n/a.
      String[][] estimates = { { "0", "101", "10", "17000" }, { "1", "32", "3", "n/a" } };
      for (String[] e : estimates) {
         onEdt(() -> units.setSelectedIndex(Integer.parseInt(e[0])));
         assertEquals(e[1], text(dialog, "ToolDSAllocPrimVal"));
         assertEquals(e[2], text(dialog, "ToolDSAllocSecVal"));
         assertEquals(e[3], text(dialog, "ToolDSAllocUnitsVal2"));
      }
      JTable volumes = find(dialog, JTable.class, "AlcVolume");
      // Filling row 5 leaves 7 rows, so one empty row is kept after the last filled one.
      onEdt(() -> volumes.setValueAt("VOL006", 5, 0));
      assertEquals(7, volumes.getRowCount());
      click(find(dialog, JButton.class, "Cancel"));
      waitFor(() -> dialog.isShowing() ? null : true);
   }

   @Test
   void refusesAMissingDataSetASecondaryWithoutPrimaryAndABadVolume() throws Exception {
      // The count taken before is compared at the end, so none of the refusals stores a command.
      Object before = sql("SELECT COUNT(*) FROM TOOLKIT_COMMAND");
      JDialog dialog = open();
      // Each entry gives the data set, the volume, primary, secondary and the expected message id:
      // an empty data set gives KS3V001E, a secondary without primary gives KS3V010E and VOL-01
      // gives KS3V002E.
      String[][] refusals = { { "", "vol001", "3", "1", "KS3V001E" }, { "my.export", "vol001", "", "1", "KS3V010E" },
            { "my.export", "VOL-01", "3", "1", "KS3V002E" } };
      for (String[] r : refusals) {
         ok(dialog, r[0], r[1], r[2], r[3]);
         assertTrue(message().startsWith(r[4]), r[4]);
      }
      // A refused OK leaves the dialog open for correction.
      assertTrue(dialog.isShowing());
      click(find(dialog, JButton.class, "Cancel"));
      waitFor(() -> dialog.isShowing() ? null : true);
      assertEquals(before, sql("SELECT COUNT(*) FROM TOOLKIT_COMMAND"));
   }
}
