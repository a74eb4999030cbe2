package candle.ks3.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.properties.FW_Properties;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.ks3.generic.GComboBox;
import candle.ks3.generic.GComponent;
import candle.ks3.generic.GDialog;
import candle.ks3.generic.GDialogUtils;
import candle.ks3.generic.GIExporter;
import candle.ks3.generic.GIImporter;
import candle.ks3.generic.GPanel;
import candle.ks3.generic.GQuery;
import candle.ks3.generic.GValidator;
import candle.ks3.resources.Ks3Bundle;
import candle.ks3.resources.Ks3Ids;
import candle.ks3.util.HeaderRenderer;
import candle.ks3.util.Util;

import java.awt.Container;
import java.awt.Font;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

/**
 * Configuration dialog for the data-set attribute collection. It reads the settings as one string
 * of NAME=VALUE; definitions, writes them back through the update query, and starts or stops
 * collection by command. The incremental-collection controls exist only when DADBV2Enabled is set.
 */
public class DAdbConfigDialog extends GDialog implements KfwIds, Ks3Ids,
		FW_Properties, GIExporter, GIImporter {

	public static final String copyright = "\nLicensed Materials - Property of Northwind Labs\n" + //$NON-NLS-1$
	"5698-A46\n" + //$NON-NLS-1$
	"Copyright Northwind Labs 2006, 2007 All Rights Reserved\n" + //$NON-NLS-1$
	"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
	"disclosure restricted by GSA ADP Schedule Contract with\n" + //$NON-NLS-1$
	"Northwind Labs.\n"; //$NON-NLS-1$


	private boolean DADBV2Enabled = false;
	private Hashtable intervalIncrementsTable = new Hashtable();

	private static final Bundle bundle = KfwBundle.getBundle();
	private static final Bundle local_bundle = Ks3Bundle.getBundle();
	private static final Font TABLE_FONT = new Font("Dialog", Font.PLAIN, 12); //$NON-NLS-1$
	private static final String VOLSER_COLUMN = local_bundle.getString("DADB_VOLSER_COLUMN"); //$NON-NLS-1$
	private static final String GRPNAME_COLUMN = local_bundle.getString("DADB_GRPNAME_COLUMN"); //$NON-NLS-1$
	private static final String NODE_VAR = "NODE"; //$NON-NLS-1$
	private static final String COMMAND_VAR = "COMMAND"; //$NON-NLS-1$
	private static final String DEF_VAR = "DEFDATA"; //$NON-NLS-1$

	private static final String QUERY_NAME = "KS3_DA_CONF_QUERY"; //$NON-NLS-1$
	private static final String UPDATE_QUERY_NAME = "KS3_DA_CONF_UPDATE"; //$NON-NLS-1$
	private static final String COMMAND_QUERY_NAME = "KS3_DA_COMMAND"; //$NON-NLS-1$
	private static final String TIME_NOT_SPECIFIED = "FFFF"; //$NON-NLS-1$
	private static final String[][] inputQueryParms = { { NODE_VAR, "node", "S" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	private static final String[][] updateQueryParms = {
			{ DEF_VAR, "dialog", "S" }, { NODE_VAR, "node", "S" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	private static final String[][] commandQueryParms = { { COMMAND_VAR, "command", "D" }, { NODE_VAR, "node", "S" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private static final String[][] inputParms = { { "LStatus", "FT", "%0%" }, { "DeltaText", "FT", "%0%" }, { "status", "D", "%0%" }, { "CCollectAt", "F", "%1%" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$

	static Unit unit;

	private PBasedModel dataModel;
	private JTable jtbVolumesTable = null;
	private JTable jtbGroupsTable = null;
	private int volserColumn;
	private int grpnameColumn;
	@SuppressWarnings("unchecked")
	private Hashtable context;
	private DATableModel volumesTableModel;
	private DATableModel groupsTableModel;

	private GComponent gcCCollectAt;
	private GComponent gcCStopTime;
	private GComponent gcRStartAm;
	private GComponent gcRStopAm;
	private GComponent gcRStartPm;
	private GComponent gcRStopPm;
	private GComponent gcPStartAmPm;
	private GComponent gcPStopAmPm;
	private GComponent gcPWeekDay;
	private GComponent gcTFCollectAt;
	private GComponent gcTFStopAt;
	private GComponent gcCCatalogData;
	private GComponent gcTFTopNRows;
	private GComponent gcTBVolumes;
	private GComponent gcTBGroups;
	private GComponent gcBAction;
	private GComponent gcDeltaAct;
	private GComboBox gcDeltaIncrement;

	/**
	 * Day check boxes indexed by day number, 1 for Monday to 7 for Sunday, matching their selected
	 * values "1" to "7". Index 0 is never assigned, so loops over this array must start at 1.
	 */
	private GComponent[] gcCDays = new GComponent[8];

	/*--------------------------------------------------------------------------
	 * Static initializers
	 *--------------------------------------------------------------------------
	 */
	static {
		unit = new Unit("DAdbConfigDialog", "candle.ks3.dialogs", "$Revision: 1.31.2.1 $"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public DAdbConfigDialog() {
		super();
	}

	@SuppressWarnings("unchecked")
	public DAdbConfigDialog(Container frame, PBasedModel dataModel, String originNode,
			Hashtable context) {
		super(frame, 11, true, originNode);
		this.context = context;
		// The incremental (v2) layout is used only for a named origin node whose agent version
		// number is above 60. With a null or empty node it stays on the v1 layout.
		if ( (this.originNode != null) && (this.originNode.length() != 0) && (Util.getAgentVersionNum(this.originNode) > 60) )
		{
			DADBV2Enabled = true;
		}

	}

	protected void setDialogParms() {
		super.setDialogParms();

		setDialogTitle("DADB_CONFIG_TITLE"); //$NON-NLS-1$
		setHelpPage("DADB_CONFIG_PANEL_HELP"); //$NON-NLS-1$
		setValidateAtEnd(true);
		setPermissionPath("KS3/DS_ATR/*/MODIFY"); //$NON-NLS-1$
		setAppBundle(Ks3Bundle.getBundle());
		setMsgBundle(Ks3Bundle.getBundle());

		setInputQuery(QUERY_NAME, inputQueryParms);
		setOutputQuery(UPDATE_QUERY_NAME, updateQueryParms);
		setInputParms(inputParms);
		setDialogMaxSize(0, 720);
		setDialogMinSize(500, 0);
		setSinglePanel(); // Use single panel layout

		Function ras1 = null;
			ras1 = unit.entry(entryOf.Public, "setDialogParms()");

		if (DADBV2Enabled)
		{
			ras1.print("DADB v2 - Loading proper .ser file");
			addPanel("DADBV2_CONFIG_PANEL_SER", appBundle.getString("DADB_CONFIG_TITLE"), null);
		}
		else
		{
			ras1.print("DADB v1 - Loading proper .ser file");
			addPanel("DADB_CONFIG_PANEL_SER", appBundle.getString("DADB_CONFIG_TITLE"), null);
			
		}
	}

	/**
	 * This method is called to allow a subclass to customize a component
	 * implement this method. <br>
	 * Used for repetitive components, such as tables, etc.
	 * 
	 * @param fieldKey
	 *            The field ID from the GField attribute.
	 * @return The constructed component.
	 */
	public GComponent initCustomizableGComponent(String fieldKey) {
		if (fieldKey.equals("DADBIncrementalIntervalVal"))
		{
			// The incremental interval field must be built as a GComboBox, because loadFieldDef
			// casts it to one.
			return new GComboBox();
		}
		else 
		{
			return super.initCustomizableGComponent(fieldKey);
		}
	}

	protected void setupPanels() {
		super.setupPanels();

		if(DADBV2Enabled)
		{
			/* Create tab titles */
			Hashtable ht = new Hashtable();
			ht.put("dadb_tab_01", "DADB_FULL_COLLECTION_TAB_NAME");
			ht.put("dadb_tab_02", "DADB_INCREMENTAL_COLLECTION_TAB_NAME");
			GDialogUtils.globalizeInnerTabTitles(this, "dadb_tab_pane_01", ht);
			// Five list items are built from the keys DADBIncrementalInterval0 to 4, the same keys
			// that intervalTextToMinutes and minutesToIntervalText compare against.
			gcDeltaIncrement.setListItems(GDialogUtils.createGComboBoxItems("DADBIncrementalInterval",5,appBundle));

			// Each display string maps to the same minutes that intervalTextToMinutes returns for
			// it.
			intervalIncrementsTable.put(appBundle.getString("DADBIncrementalInterval0"), Integer.valueOf(15));
			intervalIncrementsTable.put(appBundle.getString("DADBIncrementalInterval1"), Integer.valueOf(30));
			intervalIncrementsTable.put(appBundle.getString("DADBIncrementalInterval2"), Integer.valueOf(60));
			intervalIncrementsTable.put(appBundle.getString("DADBIncrementalInterval3"), Integer.valueOf(180));
			intervalIncrementsTable.put(appBundle.getString("DADBIncrementalInterval4"), Integer.valueOf(360));

		}

		jtbVolumesTable = (JTable) gcTBVolumes.getComponent();
		jtbGroupsTable = (JTable) gcTBGroups.getComponent();

		
		HeaderRenderer hr = new HeaderRenderer();
		
		
		volumesTableModel = new DATableModel();
		jtbVolumesTable.setModel(volumesTableModel);
		jtbVolumesTable.setRowSelectionAllowed(true);
		jtbVolumesTable.setColumnSelectionAllowed(false);
		jtbVolumesTable.setFont(TABLE_FONT);
		ListSelectionModel selModelV = jtbVolumesTable.getSelectionModel();
		selModelV.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		volumesTableModel.addColumn(VOLSER_COLUMN);

		TableColumnModel tcmV = jtbVolumesTable.getColumnModel();
		// The column index is looked up by header text, so the header renderer and cell editor go
		// on the column just added.
		volserColumn = tcmV.getColumnIndex(VOLSER_COLUMN);
		tcmV.getColumn(volserColumn).setHeaderRenderer(hr);
		JTextField jf1 = new JTextField();
		VolumeCellEditor volumeCellEditor = new VolumeCellEditor(jf1);
		tcmV.getColumn(volserColumn).setCellEditor(volumeCellEditor);

		groupsTableModel = new DATableModel();
		jtbGroupsTable.setModel(groupsTableModel);
		jtbGroupsTable.setRowSelectionAllowed(true);
		jtbGroupsTable.setColumnSelectionAllowed(false);
		jtbGroupsTable.setFont(TABLE_FONT);
		ListSelectionModel selModelG = jtbGroupsTable.getSelectionModel();
		selModelG.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		groupsTableModel.addColumn(GRPNAME_COLUMN);
		
		TableColumnModel tcmG = jtbGroupsTable.getColumnModel();
		grpnameColumn = tcmG.getColumnIndex(GRPNAME_COLUMN);
		tcmG.getColumn(grpnameColumn).setHeaderRenderer(hr);
		
		JTextField jf2 = new JTextField();
		GroupCellEditor groupCellEditor = new GroupCellEditor(jf2);
		tcmG.getColumn(grpnameColumn).setCellEditor(groupCellEditor);
	}

	protected void beforeDisplay() {
		super.beforeDisplay();
		setActionButtons();
		collectionStateChange();
		Object[] sample = { "" }; //$NON-NLS-1$
		// Each table starts with one blank row to type into. After that, endEditing keeps a blank
		// row at the end.
		volumesTableModel.addRow(sample); // Start with one blank row.
		groupsTableModel.addRow(sample); // Start with one blank row.
	}


	protected void loadFieldDef() {
		super.loadFieldDef();
		/* ********************************************************************* */
		/* Get the fields from the panel to attach to the model */
		/* ********************************************************************* */

		gcCCollectAt = newField("CCollectAt"); // The collection state
		// button.
		gcCCollectAt.setSelectAction(true);
		gcCCollectAt.setImporter(this);
		// When collection is off, the exported TIME value is the FFFF marker. setTime skips that
		// marker on import, so the check box stays off after a round trip.
		gcCCollectAt.setDeselectedValue("TIME=" + TIME_NOT_SPECIFIED + ";"); // Hint that the
		// state is off

		gcCStopTime = newField("CStopTime"); // The end time option
		// button.
		gcCStopTime.setSelectAction(true);
		gcCStopTime.setDeselectedValue("ENDTIME=" + TIME_NOT_SPECIFIED + ";"); // Hint that the
		// end time
		// is
		// unspecified

		gcRStartAm = newField("RStartAm"); // Collection starts in the
		// morning.
		gcRStartAm.setInitState("Selected"); // Set initial state to
		// selected.

		gcRStopAm = newField("RStopAm"); // Collection ends in the
		// morning.
		gcRStopAm.setInitState("Selected"); // Set initial state to
		// selected.

		gcPWeekDay = newField("PWeekDay"); // The combo to pick days of the week.
		gcPWeekDay.setSelectedValue("DAYS=%,%;"); // The selected value will
		// be inserted into
		// the template.

		gcCDays[1] = newField("CMon"); // Day check boxes are kept in an
		// array indexed by day number.
		gcCDays[1].setInitState("Selected"); // Set initial state to
		// selected.
		gcCDays[1].setSelectedValue("1"); // The selected value will
		// be inserted into the template.

		gcCDays[2] = newField("CTue");
		gcCDays[2].setInitState("Selected"); // Set initial state to
		// selected.
		gcCDays[2].setSelectedValue("2"); // The selected value will
		// be inserted into the template.

		gcCDays[3] = newField("CWed");
		gcCDays[3].setInitState("Selected"); // Set initial state to
		// selected.
		gcCDays[3].setSelectedValue("3"); // The selected value will
		// be inserted into the template.

		gcCDays[4] = newField("CThur");
		gcCDays[4].setInitState("Selected"); // Set initial state to
		// selected.
		gcCDays[4].setSelectedValue("4"); // The selected value will
		// be inserted into the template.

		gcCDays[5] = newField("CFri");
		gcCDays[5].setInitState("Selected"); // Set initial state to
		// selected.
		gcCDays[5].setSelectedValue("5"); // The selected value will
		// be inserted into the template.

		gcCDays[6] = newField("CSat");
		gcCDays[6].setInitState("Selected"); // Set initial state to
		// selected.
		gcCDays[6].setSelectedValue("6"); // The selected value will
		// be inserted into the template.

		gcCDays[7] = newField("CSun");
		gcCDays[7].setInitState("Selected"); // Set initial state to
		// selected.
		gcCDays[7].setSelectedValue("7"); // The selected value will
		// be inserted into the template.

		gcTFCollectAt = newField("TFCollectAt"); // The edit field for collection
		// start time.
		gcTFCollectAt.setSelectedValue("TIME=%%;"); // The template for
		// the field's value.
		gcTFCollectAt.setExporter(this); // Convert user entered text into
		// a 24 hour clock string.
		gcTFCollectAt.setValidationRule("P[HHMM12];"); // Perform validation of user input to
		// assure hours and minutes are in
		// the proper format.

		gcTFStopAt = newField("TFStopAt"); // The edit field for collection ending.
		gcTFStopAt.setSelectedValue("ENDTIME=%%;"); // The template for the field's value.
		gcTFStopAt.setExporter(this); // Convert user entered text into a 24 hour clock string.
		gcTFStopAt.setValidationRule("P[HHMM12];"); // Perform validation of user input.

		gcCCatalogData = newField("CCatalogData");
		// perform catalog data checkbox.
		gcCCatalogData.setSelectedValue("CATALOGDATA=Y;"); // Use this sub-string
		// when catalog check
		// box is selected.
		gcCCatalogData.setDeselectedValue("CATALOGDATA=N;"); // The unselected
		// version of
		// the line.

		gcTFTopNRows = newField("TFTopNRows"); // The number of entries in the
		// table.
		gcTFTopNRows.setSelectedValue("TOPNROWS=%%;"); // The template sub-string.
		gcTFTopNRows.setValidationRule("R[1,100];"); // Allow entries between 1 and
		// 100.

		gcTBVolumes = newField("TBVolumes"); // The table of volumes
		// to exclude.
		gcTBVolumes.setExporter(this); // Convert the list of volumes the user enters into a
		// comma delimited string.
		gcTBVolumes.setSelectedValue("^VOLUMEEXCLUDE=%%;"); // The volume exclusion substring.

		gcTBGroups = newField("TBGroups"); // The table of groups
		// to exclude.
		gcTBGroups.setExporter(this); // Convert the list of groups the user enters into a comma delimited string.
		gcTBGroups.setSelectedValue("^GROUPEXCLUDE=%%;"); // The group exclusion substring.

		gcBAction = newField("BAction"); // The action button
		gcBAction.setSelectAction(true);

		if (DADBV2Enabled)
		{
			// These two fields exist only in v2. In v1 they stay null, so every use below is
			// guarded by DADBV2Enabled.
			gcDeltaIncrement = (GComboBox) newField("DADBIncrementalIntervalVal");
			gcDeltaIncrement.setExporter(this);
			gcDeltaIncrement.setSelectedValue("^DELTAINTERVAL=%%;");
			gcDeltaAct = newField("DeltaAct"); // The delta action button 		
			gcDeltaAct.setSelectAction(true);
		}

		gcPStartAmPm = newField("PStartAmPm"); // The combo to specify AM or PM for collection start time.
		gcPStopAmPm = newField("PStopAmPm"); // The combo to specify AM or PM for collection end time.

		gcRStartPm = newField("RStartPm"); // Collection starts in the evening.
		gcRStopPm = newField("RStopPm"); // Collection ends in the evening.

	}

	public void selectAction(GComponent gc) {
		if (gc.getCompName().equals("CCollectAt")) {
			// Enable or disable the schedule fields.
			collectionStateChange();
		}

		if (gc.getCompName().equals("CStopTime")) {
			endTimeStateChange(gc);
		}

		if (gc.getCompName().equals("DeltaAct")) { // incremental collection button
			issueCommand("APPLYD"); // Apply incremental (delta) settings
			
			try {
				// Gives the command time to take effect before the status is read again. This
				// blocks the calling thread for 800 ms.
				Thread.sleep(800);
				updateStatusLabel();
				// If the context holds a TableAdapter under this key, its workspace is refreshed
				// so the view shows the new status.
				Object view = context.get("-4301"); //$NON-NLS-1$
				if (view != null && view instanceof TableAdapter) {
					TableAdapter tableAdapter = (TableAdapter) view;
					Util.refreshWorkspace(tableAdapter);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
		}

		if (gc.getCompName().equals("BAction")) {
			String msg = msgBundle.getString("KS3U002I"); //$NON-NLS-1$
			String title = appBundle.getString("TOOL_CONFIRM_TITLE");

			boolean hasError = false;
			int res = JOptionPane.showConfirmDialog(null, msg, title, JOptionPane.YES_NO_OPTION);
			if (res == JOptionPane.YES_OPTION) {
				// The button toggles. A running full collection is stopped. Otherwise pending
				// table edits are finished, unsaved changes are offered for apply, and collection
				// is started.
				if (isFullCollectorRunning()) { 
					issueCommand("STOP");
				} else {
					TableCellEditor tce = null;
					if (jtbVolumesTable.isEditing()) {
						tce = jtbVolumesTable.getCellEditor();
						// False means the typed mask failed validation. Nothing is sent, and the
						// editor keeps focus.
						if (tce.stopCellEditing() == false) {
							hasError = true;
						} else {
							// Marks the first panel's pool as modified, so the isDirty check below
							// counts the finished table edit as a change.
							touchPool();
						}
					}
					if (jtbGroupsTable.isEditing()) {
						tce = jtbGroupsTable.getCellEditor();
						if (tce.stopCellEditing() == false) {
							hasError = true;
						} else {
							touchPool();
						}
					}
					if (hasError)
						return;

					if (isDirty()) {
						/*
						 * Prompt user to confirm apply
						 */
						msg = msgBundle.getString("KS3U006I"); //$NON-NLS-1$
						res = JOptionPane.showConfirmDialog(null, msg, title, JOptionPane.YES_NO_OPTION);
						/*
						 * If user wants to apply... 
						 */
						if (res == JOptionPane.YES_OPTION) {
							// Field checks run only in validate-at-end mode, which setDialogParms
							// turns on, and the dialog-level checks run after them. On failure
							// START is not issued. If the user declines the apply, START still
							// runs with the stored settings.
							if ((isValidateAtEnd() && !validateAllComponents()) || !validateDialog()) {
								hasError = true;
							} else {
								updateModelFromClient();
							}
						}				
					}
					if (!hasError) {
						issueCommand("START");
					}
				}
				
				try {
					Thread.sleep(800);
					updateStatusLabel();
					Object view = context.get("-4301"); //$NON-NLS-1$
					if (view != null && view instanceof TableAdapter) {
						TableAdapter tableAdapter = (TableAdapter) view;
						Util.refreshWorkspace(tableAdapter);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	protected void collectionStateChange() {
		// Schedule fields are enabled only when collection is checked and the user has modify
		// permission. Without permission, both exclusion tables are also disabled.
		if (gcCCollectAt.isSelected() && canModify) {
			gcTFCollectAt.enable();
			gcPWeekDay.enable();
			gcPStartAmPm.enable();
			gcCStopTime.enable();
		} else {
			gcTFCollectAt.disable();
			gcPWeekDay.disable();
			gcPStartAmPm.disable();
			gcCStopTime.disable();
			if (!canModify) {
				jtbVolumesTable.disable();
				jtbGroupsTable.disable();
			}
		}
		// Must run after the stop-time check box is enabled or disabled, because
		// endTimeStateChange tests that box's enabled state.
		endTimeStateChange(gcCStopTime);
	}

	protected void endTimeStateChange(GComponent gc) {
		// End-time fields need the stop-time box both checked and enabled. When collection is
		// unchecked, a checked stop time still leaves them disabled.
		if (gc.isSelected() && gc.isEnabled()) {
			gcPStopAmPm.enable();
			gcTFStopAt.enable();
		} else {
			gcPStopAmPm.disable();
			gcTFStopAt.disable();
		}
	}

	@SuppressWarnings("unchecked")
	protected void issueCommand(String command) {
		GQuery gqCommand = new GQuery(COMMAND_QUERY_NAME, commandQueryParms, this);
		// The dialog variable must be set before runQuery, because the command query reads its
		// COMMAND parameter from dialog variable "command".
		setDialogVar("command", spacePad(command, 6)); //$NON-NLS-1$
		gqCommand.runQuery();
	}

	protected void updateStatusLabel() {
		@SuppressWarnings("unchecked")
		ArrayList importParms = new ArrayList();
		GImportParm gip = new GImportParm("LStatus", "FT", "%0%");
		importParms.add(gip);
		if (DADBV2Enabled)
		{
			gip = new GImportParm("DeltaText", "FT", "%0%");
			importParms.add(gip);
		}
		gip = new GImportParm("status", "D", "%0%");
		importParms.add(gip);
		// Only the status fields are re-read, not the CCollectAt definition string, so unsaved
		// edits in the dialog are not overwritten. The buttons are then reset to match the new
		// status.
		importFields(getInputQuery(), importParms);
		setActionButtons();
	}

	@SuppressWarnings("unchecked")
	public boolean validateDialog() {
		if (super.validateDialog() == false) {
			return false;
		}

		// Assure the table editors don't fail when leaving a dialog.

		TableCellEditor tce = null;
		if (jtbVolumesTable.isEditing()) {
			tce = jtbVolumesTable.getCellEditor();
			if (tce.stopCellEditing() == false) {
				return false;
			}
		}

		if (jtbGroupsTable.isEditing()) {
			tce = jtbGroupsTable.getCellEditor();
			if (tce.stopCellEditing() == false) {
				return false;
			}
		}

		// At least one day must be checked, but only when collection is checked.
		boolean foundOne = false; // Only if collect is checked, make sure
		// at least one day was selected.
		if (gcCCollectAt.isSelected()) {
			/* Index 0 is unused. */
			for (int i = 1; i < gcCDays.length; i++) {
				if (gcCDays[i].isSelected()) {
					foundOne = true;
					break;
				}
			}
			if (!foundOne) {
				msgAlert("KS3U003E"); //$NON-NLS-1$
				return false;
			}
		}

		// Either list may hold at most 32 entries.
		int rows = countValidRows(volumesTableModel);
		if (rows > 32) {
			msgAlert("KS3U004I"); //$NON-NLS-1$
			return false;
		}

		rows = countValidRows(groupsTableModel);
		if (rows > 32) {
			msgAlert("KS3U005I"); //$NON-NLS-1$
			return false;
		}

		return true; // All checks are in order.
	}

	private int countValidRows(DATableModel tableModel) {
		int validRows = 0;
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			String value = ((String) tableModel.getValueAt(i, 0)).trim();
			if (value.length() != 0) {
				validRows++;
			}
		}
		return validRows;
	}

	/* Check whether a full collection is in progress */
	protected boolean isFullCollectorRunning() {
		Function ras1 = null;
			ras1 = unit.entry(entryOf.Public, "isFullCollectorRunning()");

		String sStatus = getDialogVar("status");

		// A missing or empty status counts as not running. setActionButtons then falls through to
		// its idle branch.
		if ((sStatus == null) || (sStatus.length() == 0)) {
			ras1.print("Internal error: status variable not found or not status.");
			return ras1.exitFunction(false);
		}

		if (ras1.isTracing(classOf.Detail)) {
			ras1.print("Status received: " + sStatus);
		}

		// The incremental status text does not contain this full-collection text, so the two
		// running checks never both match.
		if (sStatus.indexOf("DSNATTR_COLLECTION_INPROGRESS") != -1) {
			return ras1.exitFunction(true);
		}

		return ras1.exitFunction(false);
	}

	/* Check whether an incremental collection is in progress */
	protected boolean isDeltaCollectorRunning() {
		Function ras1 = null;
			ras1 = unit.entry(entryOf.Public, "isDeltaCollectorRunning()");

		String sStatus = getDialogVar("status");

		if ((sStatus == null) || (sStatus.length() == 0)) {
			ras1.print("Internal error: status variable not found or not status.");
			return ras1.exitFunction(false);
		}

		if (ras1.isTracing(classOf.Detail)) {
			ras1.print("Status received: " + sStatus);
		}

		if (sStatus.indexOf("DSNATTR_INCREMENTAL_COLLECTION_INPROGRESS") != -1) {
			return ras1.exitFunction(true);
		}

		return ras1.exitFunction(false);
	}

	/* Check whether the collection was halted */
	protected boolean wasCollectionHalted() {
		Function ras1 = null;
			ras1 = unit.entry(entryOf.Public, "wasCollectionHalted()");

		String sStatus = getDialogVar("status");

		if ((sStatus == null) || (sStatus.length() == 0)) {
			ras1.print("Internal error: status variable not found or not status.");
			return ras1.exitFunction(false);
		}

		if (ras1.isTracing(classOf.Detail)) {
			ras1.print("Status received: " + sStatus);
		}

		if (sStatus.indexOf("DSNATTR_COLLECTION_HALTED") != -1) {
			return ras1.exitFunction(true);
		}

		return ras1.exitFunction(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see candle.ks3.generic.GIExporter#getStringValue(candle.ks3.generic.GComponent)
	 */
	public String getStringValue(GComponent gc) {
		String ret = ""; //$NON-NLS-1$
		if (gc.getCompName().equals("TFCollectAt")) {
			ret = Util.to24Hour(gc.getText(), gcRStartPm.isSelected(), ""); //$NON-NLS-1$
		} else if (gc.getCompName().equals("TFStopAt")) {
			ret = Util.to24Hour(gc.getText(), gcRStopPm.isSelected(), ""); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (gc.getCompName().equals("TBVolumes")) {
			ret = exportTable(volumesTableModel);
		} else if (gc.getCompName().equals("TBGroups")) {
			ret = exportTable(groupsTableModel);
		} else if (DADBV2Enabled && gc.getCompName().equals("DADBIncrementalIntervalVal"))		{
			// Sends minutes rather than the localized label. For example, the
			// DADBIncrementalInterval1 label exports as "30".
			ret = intervalTextToMinutes(gcDeltaIncrement.getSelectedItem().getDisplayString()); 
		}

		return ret;
	}

	private String intervalTextToMinutes(String displayString) {
		int minutes = 0;

		// Compare against the user-visible strings
		if ( displayString.equals(appBundle.getString("DADBIncrementalInterval0")))
		{
			minutes = 15;
		}
		else if ( displayString.equals(appBundle.getString("DADBIncrementalInterval1")))
		{
			minutes = 30;
		}
		else if ( displayString.equals(appBundle.getString("DADBIncrementalInterval2")))
		{
			minutes = 60;
		}
		else if ( displayString.equals(appBundle.getString("DADBIncrementalInterval3")))
		{
			minutes = 180;
		}
		else if ( displayString.equals(appBundle.getString("DADBIncrementalInterval4")))
		{
			minutes = 360;
		}
		// A label matching none of the five keys exports as "0".
		return Integer.toString(minutes);
	}

	private String minutesToIntervalText(String minuteString) {
		int minute = 0;
		try {
			minute = Integer.parseInt(minuteString);
		}
		catch (NumberFormatException nfe) {
			System.out.println(nfe);
			// Non-numeric input, like any unexpected number, falls back to the 360-minute label.
			return appBundle.getString("DADBIncrementalInterval4");
		}
		if ( minute == 15)
		{
			return appBundle.getString("DADBIncrementalInterval0");
		}
		if ( minute == 30)
		{
			return appBundle.getString("DADBIncrementalInterval1");
		}
		if ( minute == 60)
		{
			return appBundle.getString("DADBIncrementalInterval2");
		}
		if ( minute == 180)
		{
			return appBundle.getString("DADBIncrementalInterval3");
		}
		if ( minute == 360)
		{
			return appBundle.getString("DADBIncrementalInterval4");
		}
		System.out.println("DADBV2 Warning - Increment Interval value " + minute + " is not an expected value");
		return appBundle.getString("DADBIncrementalInterval4"); 
	}

	private String exportTable(DATableModel tableModel) {
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			String value = ((String) tableModel.getValueAt(i, 0)).trim();
			// Blank rows add nothing, and a comma goes only before a non-blank value that follows
			// earlier text. For example, rows "VOL1", "", "VOL2" give "VOL1,VOL2", and an empty
			// table gives "".
			if (value.length() != 0 && ret.length() != 0) {
				ret.append(","); //$NON-NLS-1$
			}
			ret.append(value);
		}
		return ret.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see candle.ks3.generic.GIImporter#importObject(candle.ks3.generic.GComponent,
	 *      java.lang.Object)
	 */
	public int importObject(GComponent gc, Object value) {
		Function ras1 = null;
			ras1 = unit.entry(entryOf.Public, "importObject(GComponent, Object)");

		if (gc.getCompName().equals("CCollectAt")) {
			if (value instanceof String == false) {
				ras1.print("Not string.");
				// A non-string value is rejected with 4. Any other value, and any other component,
				// returns 0.
				return 4;
			}
			if (ras1.isTracing(classOf.Detail)) {
				ras1.print("Importing string: " + value + "(" + ((String) value).length() + ")");
			}
			// The value is a list of definitions, e.g. "TIME=1730;DAYS=1,3,5;CATALOGDATA=Y;". Each
			// one is applied in order.
			String[] defs = ((String) value).split(";");
			for (int i = 0; i < defs.length; i++) {
				processInputDef(defs[i]);
			}
		}
		return ras1.exitFunction(0);
	}

	private void processInputDef(String def) {
		Function ras1 = null;
			ras1 = unit.entry(entryOf.Public, "processInputDef(String)");

		if (ras1.isTracing(classOf.Detail)) {
			ras1.print("Processing: " + def);
		}
		def = def.trim();
		String[] vPair = def.split("=");
		// Entries without a value are skipped. For example, "DAYS=" splits to a single element
		// because trailing empty strings are dropped.
		if (vPair.length < 2) {
			return;
		}
		String defName = vPair[0].trim();
		String defValue = vPair[1].trim();

		if (defName.equalsIgnoreCase("TIME")) {
			setTime(defValue);
		} else if (defName.equalsIgnoreCase("ENDTIME")) {
			setEndTime(defValue);
		} else if (defName.equalsIgnoreCase("DAYS")) {
			setDays(defValue);
		} else if (defName.equalsIgnoreCase("CATALOGDATA")) {
			if (defValue.equalsIgnoreCase("Y")) {
				gcCCatalogData.select();
			} else {
				gcCCatalogData.deselect();
			}
		} else if (defName.equalsIgnoreCase("TOPNROWS")) {
			gcTFTopNRows.setText(defValue);
		} else if (defName.equalsIgnoreCase("VOLUMEEXCLUDE")) {
			setVolumeExclusion(defValue);
		} else if (defName.equalsIgnoreCase("GROUPEXCLUDE")) {
			setGroupExclusion(defValue);
		} else if( defName.equalsIgnoreCase("DELTAINTERVAL") && DADBV2Enabled) {
			gcDeltaIncrement.setAsDefaultValue(minutesToIntervalText(defValue));
		}
		// Re-syncs enabled states after every definition, because TIME and ENDTIME may have just
		// checked their boxes.
		collectionStateChange();
		ras1.exit();
	}

	private void setTime(String value) {
		if (value.equals(TIME_NOT_SPECIFIED)) {
			return;
		}
		String[] timeAmPm = to12Hour(value);
		gcTFCollectAt.setText(timeAmPm[0]);
		// to12Hour always returns "AM" or "PM" in slot 1, so charAt(0) is safe.
		if (timeAmPm[1].charAt(0) == 'A') {
			gcRStartAm.select();
		} else {
			gcRStartPm.select();
		}
		gcCCollectAt.select();
	}

	private void setEndTime(String value) {
		if (value.equals(TIME_NOT_SPECIFIED)) {
			return;
		}
		String[] timeAmPm = to12Hour(value);
		gcTFStopAt.setText(timeAmPm[0]);
		if (timeAmPm[1].charAt(0) == 'A') {
			gcRStopAm.select();
		} else {
			gcRStopPm.select();
		}
		gcCStopTime.select();
	}

	private void setDays(String value) {
		// Clears every day first, so days missing from the list end up unchecked. Numbers outside
		// 1 to 7 and non-numeric items are ignored. For example, "1,3,5" checks Monday, Wednesday
		// and Friday.
		deselectAllDays();
		String[] days = value.split(","); //$NON-NLS-1$
		for (int i = 0; i < days.length; i++) {
			String sDay = days[i].trim();
			int iDay = 0;
			if (sDay.length() != 0) {
				try {
					iDay = Integer.parseInt(sDay);
					if (iDay > 0 && iDay < 8) {
						gcCDays[iDay].select();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	private void deselectAllDays() {
		for (int i = 1; i < 8; i++) {
			gcCDays[i].deselect();
		}
	}

	private void setVolumeExclusion(String value) {
		populateTable(value, volumesTableModel);
	}

	private void setGroupExclusion(String value) {
		populateTable(value, groupsTableModel);
	}

	private void populateTable(String value, DATableModel tableModel) {
		String[] list = value.split(","); //$NON-NLS-1$
		Object[] rowValue = new Object[1];
		for (int i = 0; i < list.length; i++) {
			// Blank items are skipped. Rows are appended after any rows already present. For
			// example, "VOL1, ,VOL2" adds two rows.
			String item = list[i].trim();
			if (item.length() != 0) {
				rowValue[0] = item;
				tableModel.addRow(rowValue);
			}
		}
	}

	/**
	 * Return an array that has 0 = time, 1 = AM/PM based on passed 24 hr time
	 * value. For example ("HHMM" -> {"HH:MM", "AM"}. If the passed value is not
	 * valid, time will be "99:99".
	 * 
	 * @param value
	 * @return
	 */
	private String[] to12Hour(String value) {
		String[] ret = new String[2];

		ret[0] = "99:99"; //$NON-NLS-1$
		ret[1] = "AM"; //$NON-NLS-1$
		int hour = 0;
		int min = 0;

		if (value.length() == 4) { // Make sure correct size
			try {
				hour = Integer.parseInt(value.substring(0, 2));
				min = Integer.parseInt(value.substring(2));
			} catch (Exception ex) {
				ex.printStackTrace();
				return ret;
			}
			// Worked values: "1730" gives {"05:30","PM"}, "1200" gives {"12:00","PM"}, and "0005"
			// gives {"12:05","AM"}. Input whose length is not 4, or that is not numeric, gives
			// {"99:99","AM"}.
			if (hour >= 12) {
				ret[1] = "PM"; //$NON-NLS-1$
				if (hour > 12) {
					hour -= 12;
				}
			}
			if (hour == 0) {
				hour = 12;
			}
			String temp = "" + hour; //$NON-NLS-1$
			if (temp.length() == 1) {
				temp = "0" + temp; //$NON-NLS-1$
			}
			ret[0] = temp + ":"; // 'HH:' //$NON-NLS-1$
			temp = "" + min; //$NON-NLS-1$
			if (temp.length() == 1) {
				temp = "0" + temp; //$NON-NLS-1$
			}
			ret[0] += temp; // 'HH:MM'
			return ret;
		}
		return ret;
	}

	private void endEditing(DATableModel tableModel) {
		int lastRow = tableModel.getRowCount() - 1;
		// Runs after each finished cell edit. A new blank row is added only when the last row has
		// text, so exactly one trailing blank row stays available for typing.
		String value = ((String) tableModel.getValueAt(lastRow, 0)).trim();
		if (value.length() != 0) {
			Object[] sample = { "" }; //$NON-NLS-1$
			tableModel.addRow(sample);
		}
		touchPool();
	}

	protected void touchPool() {
		((GPanel) (panels.get(0))).getPool().setCurrentValue("Table", "modified");
	}

	private boolean validateVolumeMask(String text) {
		GValidator volMaskValidator = new GValidator();
		volMaskValidator.parseRule("L[6];V[A-Za-z0-9@#$*];(0,-1)I[*]");
		// On failure the validator's message is shown, and the caller keeps the cell in edit mode.
		if (volMaskValidator.validate(text)) {
			return true;
		} else {
			javax.swing.JOptionPane.showMessageDialog(null, volMaskValidator.getLastMessage());
			return false;
		}
	}

	private boolean validateGroupMask(String text) {
		GValidator grpMaskValidator = new GValidator();
		grpMaskValidator.parseRule("L[8];V[A-Za-z0-9$@#*];(0,-1)I[*];");
		if (grpMaskValidator.validate(text)) {
			return true;
		} else {
			javax.swing.JOptionPane.showMessageDialog(null, grpMaskValidator.getLastMessage());
			return false;
		}
	}

	/**
	 * Full collection running: main button relabelled and enabled, incremental button disabled.
	 * Incremental running: main button disabled. Halted: main enabled, incremental disabled. Idle:
	 * both enabled. The checks run in this order, so a full-collection status wins.
	 */
	private void setActionButtons() {
		if (isFullCollectorRunning()) {
			gcBAction.setText(appBundle.getString("DADBConfig136"));
			gcBAction.enable();
			if (DADBV2Enabled)
			{
				gcDeltaAct.setText(appBundle.getString("DADBConfig203"));
				gcDeltaAct.disable();
			}
		} else if(isDeltaCollectorRunning()) {
			gcBAction.setText(appBundle.getString("DADBConfig36"));
			gcBAction.disable();
			if (DADBV2Enabled)
			{
				gcDeltaAct.setText(appBundle.getString("DADBConfig203"));
				gcDeltaAct.disable();
			}
		} else if (wasCollectionHalted()) {
			gcBAction.setText(appBundle.getString("DADBConfig36"));
			gcBAction.enable();
			if (DADBV2Enabled)
			{
				gcDeltaAct.setText(appBundle.getString("DADBConfig203"));
				gcDeltaAct.disable();
			}
		} else {
			gcBAction.setText(appBundle.getString("DADBConfig36"));
			gcBAction.enable();
			if (DADBV2Enabled)
			{
				gcDeltaAct.setText(appBundle.getString("DADBConfig203"));
				gcDeltaAct.enable();
			}
		}
	}

	/**
	 * Every cell is editable exactly when the user has modify permission.
	 */
	private class DATableModel extends DefaultTableModel {
		public boolean isCellEditable(int row, int column) {
			return canModify;
		}
	}

	/**
	 * Editor for the volume column. It validates the mask, stores it upper-cased, and grows the
	 * table by a blank row after each accepted edit.
	 */
	private class VolumeCellEditor extends DefaultCellEditor {
		public VolumeCellEditor(JTextField jt) {
			super(jt);
			addCellEditorListener(new CellEditorListener() {
				@SuppressWarnings("unused")
				public void editingCanceled(javax.swing.event.ChangeEvent e) {
				}

				public void editingStopped(javax.swing.event.ChangeEvent e) {
					endEditing(volumesTableModel);
				}
			});
		}

		public boolean stopCellEditing() {
			if (validateVolumeMask((String) this.getCellEditorValue())) {
				if (getComponent() instanceof JTextField) {
					JTextField editor = (JTextField) getComponent();
					// Upper-cases before the value is committed, so the model stores uppercase
					// even though lowercase letters pass validation.
					editor.setText(editor.getText().toUpperCase());
				}
				return super.stopCellEditing();
			} else { // Not valid.
				if (getComponent() instanceof JTextField) {
					JTextField editor = (JTextField) getComponent();
					// Returning false leaves editing active. The focus keeps the user in the
					// invalid cell.
					editor.grabFocus();
				}
				return false;
			}
		}

		public void cancelCellEditing() {
			Toolkit.getDefaultToolkit().beep(); // Beep on cancel.
			super.cancelCellEditing();
		}

		public boolean isCellEditable(EventObject anEvent) {
			if (canModify == false) {
				return false;
			} else {
				return super.isCellEditable(anEvent);
			}
		}
	}

	/**
	 * Editor for the group column, with the same flow as VolumeCellEditor but using the group-name
	 * mask.
	 */
	private class GroupCellEditor extends DefaultCellEditor {
		public GroupCellEditor(JTextField jt) {
			super(jt);
			addCellEditorListener(new CellEditorListener() {
				@SuppressWarnings("unused")
				public void editingCanceled(javax.swing.event.ChangeEvent e) {
				}

				public void editingStopped(javax.swing.event.ChangeEvent e) {
					endEditing(groupsTableModel);
				}
			});
		}

		public boolean stopCellEditing() {
			if (validateGroupMask((String) this.getCellEditorValue())) {
				if (getComponent() instanceof JTextField) {
					JTextField editor = (JTextField) getComponent();
					editor.setText(editor.getText().toUpperCase());
				}
				return super.stopCellEditing();
			} else { // Not valid.
				if (getComponent() instanceof JTextField) {
					JTextField editor = (JTextField) getComponent();
					editor.grabFocus();
				}
				return false;
			}
		}

		public boolean isCellEditable(EventObject anEvent) {
			if (canModify == false) {
				return false;
			} else {
				return super.isCellEditable(anEvent);
			}
		}
	}

}
