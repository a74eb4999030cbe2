package candle.ks3.generic;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTable;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.ks3.resources.Ks3Bundle;
import candle.ks3.util.Util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;

/**
 * GDialog - a dialog made of panels from its bundle's panel definitions.
 * <p>
 * start() lets the subclass set the dialog's parameters and panels (setDialogParms), builds the
 * panels and wraps each named component in a GComponent (initCustomizableGComponent), then runs
 * loadFieldDef, setupPanels, the input query and its import parms (initializeClientFromModel) and
 * beforeDisplay, and shows the dialog. OK validates the fields (validateAllComponents, when
 * validating at the end) and the dialog (validateDialog), then writes the output query
 * (updateModelFromClient). Query parameters come from getParm: "node" is the managed system,
 * "dialog" the dialog's export, any other name a dialog variable.
 */
public class GDialog extends DialogAdapter implements GIParmFinder {

   static Unit unit = null;

   static {
      unit = new Unit("GDialog", "candle.ks3.generic", "$Revision: 1.0 $");
   }

   /**
    * %NAME% with NAME made of word characters; a pattern without any %...% comes back from fill
    * unchanged.
    */
   private static final Pattern IMPORT_VARIABLE = Pattern.compile("%(\\w+)%");

   /**
    * Shared by every dialog. When set, it is the owner in the no-argument constructor and wins
    * over the context's container in the three-argument one.
    */
   private static Container dialogOwner = null;

   protected String id = null;

   protected String originNode = null;

   protected boolean canModify = true;

   protected Bundle appBundle = Ks3Bundle.getBundle();

   protected Bundle msgBundle = Ks3Bundle.getBundle();

   protected ArrayList panels = new ArrayList();

   private Hashtable dataContext = null;

   /**
    * Empty, not null, because subject() and setDataTargets read its length; targets passed in must
    * not be null either.
    */
   private Object[] dataTargets = new Object[0];

   private String dialogTitle = null;

   private String helpPage = null;

   private String subjectsPattern = null;

   private boolean validateAtEnd = false;

   private boolean singlePanel = false;

   private boolean ended = false;

   private String inputQueryName = null;

   private String[][] inputQueryParms = null;

   private String outputQueryName = null;

   private String[][] outputQueryParms = null;

   private ArrayList inputParms = new ArrayList();

   /**
    * 0 in a dimension means no limit, because start() only caps a dimension whose maximum is
    * greater than 0.
    */
   private final Dimension maxSize = new Dimension();

   /**
    * 0 in a dimension means no minimum: taking the max with 0 leaves a size unchanged.
    */
   private final Dimension minSize = new Dimension();

   /**
    * Filled by D import parms and setDialogVar; getParm reads it for every name except node and
    * dialog.
    */
   private final HashMap<String, String> dialogVars = new HashMap<String, String>();

   /**
    * Keyed by component name. A later component with the same name replaces the earlier one here,
    * but both stay in their panels.
    */
   private final HashMap<String, GComponent> fields = new HashMap<String, GComponent>();

   /** An import parm: the field or dialog variable, its type (F through the field's importer,
    * FT the field's text, D a dialog variable) and the pattern of the input query's columns. */
   public static class GImportParm {
      final String field;

      final String type;

      final String pattern;

      public GImportParm(String field, String type, String pattern) {
         this.field = field;
         this.type = type;
         this.pattern = pattern;
      }
   }

   public GDialog() {
      this(dialogOwner, 11, true, null);
   }

   public GDialog(Container frame, int buttons, boolean modal, String originNode) {
      super(frame, modal, buttons, false);
      this.originNode = originNode;
   }

   /** A dialog for the selected rows of the portal's context. */
   public GDialog(int buttons, Hashtable context, Object[] targets) {
      // this() must come first, so the owner is taken from the context argument before
      // setDataContext stores it.
      this(dialogOwner != null ? dialogOwner : GDialogUtils.getTEPContainerFromContext(context), buttons, true, null);
      setDataContext(context);
      setDataTargets(targets);
   }

   public static void setDialogOwner(Container owner) {
      dialogOwner = owner;
   }

   // ------------------------------ dialog parameters ------------------------------

   public void setDialogID(String id) {
      this.id = id;
   }

   public void setSubjectsPattern(String subjectsPattern) {
      this.subjectsPattern = subjectsPattern;
   }

   public void setDataContext(Hashtable context) {
      dataContext = context;
   }

   public Hashtable getDataContext() {
      return dataContext;
   }

   /** The selected rows; the first one's ORIGINNODE is the managed system unless one is set. */
   public void setDataTargets(Object[] targets) {
      dataTargets = targets;
      // Only the first row is read, and only while no origin node is set, so a given or earlier
      // value wins. An empty array leaves originNode null.
      if (originNode == null && targets.length > 0) {
         // Every target must be a PBasedTable.Row or the cast throws.
         originNode = Util.getValueFromTableRow((PBasedTable.Row) targets[0], "ORIGINNODE");
      }
   }

   public Object[] getDataTargets() {
      return dataTargets;
   }

   public void setOriginNode(String originNode) {
      this.originNode = originNode;
   }

   protected void setDialogTitle(String key) {
      dialogTitle = key;
   }

   protected void setHelpPage(String helpPage) {
      this.helpPage = helpPage;
   }

   protected void setValidateAtEnd(boolean validateAtEnd) {
      this.validateAtEnd = validateAtEnd;
   }

   public boolean isValidateAtEnd() {
      return validateAtEnd;
   }

   /** The user may modify when permitted the path. */
   protected void setPermissionPath(String path) {
      // Checked once, at call time, for the current user.
      canModify = Util.hasPermission(path);
   }

   protected void setAppBundle(Bundle appBundle) {
      this.appBundle = appBundle;
   }

   protected void setMsgBundle(Bundle msgBundle) {
      this.msgBundle = msgBundle;
   }

   protected void setInputQuery(String queryName, String[][] queryParms) {
      inputQueryName = queryName;
      inputQueryParms = queryParms;
   }

   protected void setOutputQuery(String queryName, String[][] queryParms) {
      outputQueryName = queryName;
      outputQueryParms = queryParms;
   }

   /** @param parms rows {field, F|FT|D, pattern} */
   protected void setInputParms(String[][] parms) {
      // Replaces the earlier parms. Each row needs at least three entries.
      inputParms.clear();
      for (String[] parm : parms) {
         inputParms.add(new GImportParm(parm[0], parm[1], parm[2]));
      }
   }

   /** Width and height at most; 0 leaves one free. */
   protected void setDialogMaxSize(int width, int height) {
      // For example, setDialogMaxSize(600, 0) caps the width at 600 and leaves the height free.
      maxSize.setSize(width, height);
   }

   protected void setDialogMinSize(int width, int height) {
      minSize.setSize(width, height);
   }

   /** The panels stand in the dialog one below the other, not in a tabbed pane. */
   protected void setSinglePanel() {
      singlePanel = true;
   }

   protected void addPanel(String panelSer, String panelTitle, String panelIcon) {
      panels.add(new GPanel(panelSer, panelTitle, panelIcon));
   }

   // ------------------------------ building ------------------------------

   public void start() {
      Function ras1 = unit.entry(entryOf.Public, "start()");
      // The order matters. setDialogParms sets the title, bundles and panels used below.
      // buildPanels wraps the components that newField finds in loadFieldDef and setupPanels. The
      // import then fills those fields.
      setDialogParms();
      // The title key is looked up in appBundle, so setAppBundle must be called in setDialogParms.
      // The subject is appended, e.g. "Edit Application - APPLGRP1".
      if (dialogTitle != null) setTitle(appBundle.getString(dialogTitle) + subject());
      buildPanels();
      loadFieldDef();
      setupPanels();
      initializeClientFromModel();
      // A hook that calls end() during building or import sets ended, and the dialog is then never
      // displayed.
      if (!ended) {
         for (Object gp : panels) {
            ((GPanel) gp).setCheckPoint();
            if (!canModify) ((GPanel) gp).disable();
         }
         beforeDisplay();
         render();
         // Read after render(). The minimum is applied after the maximum, so it wins when they
         // conflict: with a max of 500 and a min of 600 the size is 600.
         Dimension size = getWindow().getSize();
         if (maxSize.width > 0) size.width = Math.min(size.width, maxSize.width);
         if (maxSize.height > 0) size.height = Math.min(size.height, maxSize.height);
         size.width = Math.max(size.width, minSize.width);
         size.height = Math.max(size.height, minSize.height);
         getWindow().setSize(size);
         layout(true);
      }
      ras1.exit();
   }

   private String subject() {
      // No pattern or no selected row gives no subject.
      if (subjectsPattern == null || dataTargets.length == 0) return "";
      String subject = fill(subjectsPattern, column -> ((PBasedTable.Row) dataTargets[0]).getValue(column));
      // If any column of the pattern has no value, the whole subject is dropped, not just that
      // part.
      return subject == null ? "" : " - " + subject;
   }

   private void buildPanels() {
      JPanel client = getClientPane();
      client.setLayout(new BoxLayout(client, BoxLayout.Y_AXIS));
      // In single-panel mode there is no tab pane, so every panel goes straight into the client
      // pane.
      JTabbedPane tabs = singlePanel ? null : new JTabbedPane();
      for (Object o : panels) {
         GPanel gp = (GPanel) o;
         CPanel panel = appBundle.getPanel(gp.getPanelSer(), false);
         gp.setPanel(panel);
         gp.setPool(new PBasedPanelDataPool());
         gp.setOwnerDialog(this);
         panel.setData(gp.getPool());
         wrapComponents(panel, gp);
         // A panel refused by addPanelToTabbedPane goes into the client pane, above the tabs,
         // which are added after the loop.
         if (tabs != null && addPanelToTabbedPane(gp)) tabs.addTab(gp.getPanelTitle(), panel);
         else client.add(panel);
      }
      // An empty tab pane is never added.
      if (tabs != null && tabs.getTabCount() != 0) client.add(tabs);
   }

   private void wrapComponents(Container container, GPanel gp) {
      for (Component c : container.getComponents()) {
         // Only named JComponents are wrapped. Unnamed containers are still searched for named
         // children.
         if (c.getName() != null && c instanceof JComponent) {
            GComponent gc = initCustomizableGComponent(c.getName());
            // The default wrapper of a JComboBox is a GComboBox, so the cast in newComboBox holds
            // for it.
            if (gc == null) gc = c instanceof JComboBox ? new GComboBox() : new GComponent();
            gc.init((JComponent) c, gp);
            gp.addGComponent(gc);
            fields.put(c.getName(), gc);
         }
         // Only these containers are searched. Named components inside any other container, such
         // as a JSplitPane, stay unwrapped.
         if (c instanceof JPanel || c instanceof JTabbedPane || c instanceof JScrollPane || c instanceof JViewport) {
            wrapComponents((Container) c, gp);
         }
      }
   }

   /** Sets the dialog's parameters and adds its panels. */
   protected void setDialogParms() {
   }

   /** The GComponent that wraps the named component; null for the default one. */
   public GComponent initCustomizableGComponent(String fieldKey) {
      return null;
   }

   protected void loadFieldDef() {
   }

   protected void setupPanels() {
   }

   protected void beforeDisplay() {
   }

   protected boolean addPanelToTabbedPane(GPanel gp) {
      return true;
   }

   protected GComponent newField(String name) {
      // Null for an unknown name, and for every name before buildPanels has run.
      return fields.get(name);
   }

   protected GComboBox newComboBox(String name) {
      // Throws ClassCastException if the name's wrapper is not a GComboBox.
      return (GComboBox) newField(name);
   }

   // ------------------------------ model ------------------------------

   /** Imports the input query's first row through the import parms. */
   public boolean initializeClientFromModel() {
      // Always true. Without an input query the fields keep the values the panels were built with.
      if (inputQueryName != null) importFields(getInputQuery(), inputParms);
      return true;
   }

   public boolean updateClientFromModel() {
      boolean rc = initializeClientFromModel();
      // Reset so the reloaded values do not count as changes.
      for (Object gp : panels) ((GPanel) gp).setCheckPoint();
      return rc;
   }

   protected GQuery getInputQuery() {
      return new GQuery(inputQueryName, inputQueryParms, this);
   }

   protected void importFields(final GQuery query, ArrayList importParms) {
      query.runQuery();
      try {
         // With no rows nothing is imported. cleanup still runs, also when an import throws.
         if (query.getRowCount() == 0) return;
         for (Object o : importParms) {
            GImportParm parm = (GImportParm) o;
            // Here the %...% names are column indexes of row 0: "%0%/%2%" joins columns 0 and 2. A
            // name that is not a number throws NumberFormatException.
            String value = fill(parm.pattern, column -> query.getItem(0, Integer.parseInt(column)));
            GComponent gc = newField(parm.field);
            // A null column value skips this parm entirely, and the field keeps its value.
            if (value == null) continue;
            // A D parm needs no field.
            if (parm.type.equals("D")) {
               setDialogVar(parm.field, value);
            } else if (gc == null) {
               continue; // a field of another version of the panel
            } else if (parm.type.equals("FT")) {
               gc.setText(value);
            } else {
               // Every type other than D and FT goes through the importer, not only F.
               gc.getImporter().importObject(gc, value);
            }
         }
      } finally {
         query.cleanup();
      }
   }

   // replaces each %NAME% by its value; null when a value is missing
   private static String fill(String pattern, java.util.function.Function<String, Object> values) {
      Matcher m = IMPORT_VARIABLE.matcher(pattern);
      StringBuffer sb = new StringBuffer();
      while (m.find()) {
         Object value = values.apply(m.group(1));
         // A single missing value makes the whole result null.
         if (value == null) return null;
         // quoteReplacement keeps any $ or \ in the value literal.
         m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(value)));
      }
      m.appendTail(sb);
      return sb.toString();
   }

   /** Writes the output query when a panel changed and the user may modify. */
   public void updateModelFromClient() {
      // With no output query, no permission or no change nothing is written, but OK still closes
      // the dialog.
      if (outputQueryName == null || !canModify || !isDirty()) return;
      GQuery query = new GQuery(outputQueryName, outputQueryParms, this);
      query.runQuery();
      query.cleanup();
      for (Object gp : panels) ((GPanel) gp).setCheckPoint();
   }

   public boolean isDirty() {
      for (Object gp : panels) {
         if (((GPanel) gp).isDirty()) return true;
      }
      return false;
   }

   public String getParm(String parmName, String qualifier) {
      if (parmName.equals("node")) return originNode;
      // Every panel's export, concatenated in panel order.
      if (parmName.equals("dialog")) return export();
      return getDialogVar(parmName);
   }

   /** The panels' exports. */
   public String export() {
      StringBuffer sb = new StringBuffer();
      for (Object gp : panels) sb.append(((GPanel) gp).export());
      return sb.toString();
   }

   public String getDialogVar(String name) {
      return dialogVars.get(name);
   }

   public void setDialogVar(String name, String value) {
      dialogVars.put(name, value);
   }

   public static String spacePad(String s, int length) {
      // Pads on the right: spacePad("AB", 4) gives "AB  ". A longer string is returned whole.
      return String.format("%-" + length + "s", s);
   }

   // ------------------------------ validation and buttons ------------------------------

   /** Validates the fields of every panel; the first that fails gets the focus. */
   public boolean validateAllComponents() {
      for (Object o : panels) {
         GPanel gp = (GPanel) o;
         // Stops at the first failing panel, so later panels are not validated.
         if (!gp.validateAllComponents()) {
            gp.getProblemField().getComponent().requestFocusInWindow();
            return false;
         }
      }
      return true;
   }

   public boolean validateDialog() {
      return true;
   }

   /** Additional check of a field that passed its rule. */
   public boolean isValid(GComponent gc) {
      return true;
   }

   /** Called when a component with a select action is chosen. */
   public void selectAction(GComponent gc) {
   }

   /** Shows a message: a message id of the message bundle, or a text. */
   public void msgAlert(String message) {
      // The message is used as a key only if the bundle contains it; otherwise it is shown as
      // given.
      JOptionPane.showMessageDialog(getWindow(), msgBundle.containsKey(message) ? msgBundle.getString(message) : message);
   }

   public void editOK(EditEvent e) {
      // Fields are checked here only when validating at the end, but validateDialog always runs. A
      // refusal keeps the dialog open.
      if ((isValidateAtEnd() && !validateAllComponents()) || !validateDialog()) return;
      updateModelFromClient();
      end();
   }

   public void editHelp(EditEvent e) {
      HelpManager.loadTopic(helpPage, null);
   }

   public void end() {
      // Set before super.end(), so an end() during start() keeps the dialog from being displayed.
      ended = true;
      super.end();
   }

   public void cleanup() {
      for (Object gp : panels) ((GPanel) gp).cleanup();
      super.cleanup();
   }
}
