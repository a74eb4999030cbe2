package candle.ks3.generic;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.text.JTextComponent;

/**
 * One segment of a dialog window. It wraps a CPanel together with its data pool, its handler
 * and the GComponents placed on it.
 */
public class GPanel implements KfwIds {

    public final static String copyright = "\n"
        + "Licensed Materials - Property of Acme Systems\n"
        + "5698-A46\n"
        + "Copyright Acme Systems 2006, 2007 All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with\n"
        + "Acme Systems\n";

    static Unit unit = null;

    static {
      unit = new Unit("GPanel", "candle.ks3.generic",
        "$Revision: 1.24 $");
    }

    // a set of options controlling whether to update the screen
    public final static int REFRESH_NONE = 0;
    /**
     * Each refresh option is a separate bit: 1, 2 and 4.
     */
    public final static int REFRESH_LOSTFOCUS = 1;
    public final static int REFRESH_SELECTED = 2;
    public final static int REFRESH_ANYCHANGE = 4;


    // the underlying panel
    private CPanel panel = null;

    // the panel ser, title and icon
    private String panelSer = null;
    private String panelTitle = null;
    private String panelIcon = null;

    // corresponding handler for this panel
    private CPanelHandler panelHandler = null;

    private String position = null;

    // the data pool behind this panel
    private PBasedPanelDataPool pool = null;

    // List of the GComponents on this panel
    private ArrayList components = new ArrayList();

    // component that failed in the last validation, maintained by validateAllComponents()
    private GComponent problemField = null;

    // when to refresh this panel, one of the REFRESH_ options
    private int refreshDataWhen = REFRESH_NONE;

    // whether to validate all the fields when one of them lost focus
    private boolean validateWhenLostFocus = false;

    // whether to validate all the fields when the panel content is refreshed
    private boolean validateAfterRefresh = false;

    // record the present status of the panel so we can disable and enable the panel.
    private boolean isEnabled = true;

    // A reference to the dialog containing this panel, used for additional validation.
    private GDialog ownerDialog = null;
    /**
     * Parameterless constructor
     */
    public GPanel() {
    }

    /**
     * Constructor with panel ser defined.
     */
    public GPanel(String panelSer) {
        this.panelSer = panelSer;
    }

    /**
     * Constructor with panel ser and title defined.
     */
    public GPanel(String panelSer, String panelTitle) {
        this.panelSer = panelSer;
        this.panelTitle = panelTitle;
    }

    /**
     * Constructor with panel ser and title and icon defined.
     */
    public GPanel(String panelSer, String panelTitle, String panelIcon) {
        this.panelSer = panelSer;
        this.panelTitle = panelTitle;
        this.panelIcon = panelIcon;
    }

    // ------------  All the Set and Get methods -----------------//

    public CPanel getPanel() {
        return panel;
    }
    public void setPanel(CPanel panel) {
        this.panel = panel;
    }
    public String getPanelSer() {
        return panelSer;
    }
    public void setPanelSer(String panelSer) {
        this.panelSer = panelSer;
    }
    public String getPanelTitle() {
        return panelTitle;
    }
    public void setPanelTitle(String panelTitle) {
        this.panelTitle = panelTitle;
    }
    public String getPosition() {
        return position;
    }
    public void setPosition(String position) {
        this.position = position;
    }
    public PBasedPanelDataPool getPool() {
        return pool;
    }
    public void setPool(PBasedPanelDataPool pool) {
        this.pool = pool;
    }
    public CPanelHandler getPanelHandler() {
        return panelHandler;
    }
    public void setPanelHandler(CPanelHandler panelHandler) {
        this.panelHandler = panelHandler;
    }
    public String getPanelIcon() {
        return panelIcon;
    }
    public void setPanelIcon(String panelIcon) {
        this.panelIcon = panelIcon;
    }

    public void addGComponent(GComponent gc) {
        // Null is never added through this method.
        if(gc != null) {
            components.add(gc);
        }
    }

    /**
     * Helper method of getting a string for a component. If the component is a container then
     * get the string for its children and then patternFill with the parent.
     */
    public String export(GComponent gc) {
        // Recursive. A container joins its children's exports with patternFill and its selected
        // value. A proxy uses its exporter, or else exports the GComponent shown in its viewport.
        // Any other component exports itself. Children not registered on this panel, and children
        // with empty results, are skipped.
        Function ras1 = null;
        ras1 = unit.entry(entryOf.Public, "export(GComponent)");
        String ret = "";

        if(gc.isContainer()) {
            JComponent jc = gc.getComponent();
            GComponent gcc = null;
            ArrayList al = new ArrayList();
            int howMany = jc.getComponentCount();
            if(ras1.isTracing(classOf.Detail)) {
                ras1.print("Found container, processing " + howMany
                    + " children.");
            }
            for(int i = 0; i < howMany; i++) {
                gcc = this.getGComponent(jc.getComponent(i));
                if(gcc != null) {
                    String thisComp = export(gcc);
                    if(thisComp != null && thisComp.length() != 0) {
                        al.add(thisComp);
                    } // something to return
                } // gc not null
            } // for
            ret = GComponent.patternFill(al, gc.getSelectedValue());
        } else if(gc.isProxy()) {
            // A proxy's component must be a JScrollPane; the cast throws otherwise.
            JScrollPane jsp = (JScrollPane)gc.getComponent();
            String compText = "";
            if(ras1.isTracing(classOf.Detail)) {
                ras1.print("Found proxy.");
            }
            if(gc.getExporter() != null) {
                ret = gc.getExporter().getStringValue(gc);
            } else {
                JViewport jvp = jsp.getViewport();
                if(jvp != null) {
                    Component jc = jvp.getView();
                    GComponent gcc = null;
                    if(jc != null && (gcc = getGComponent(jc)) != null) {
                        compText += export(gcc);
                    } // vp found kid
                }
                // With no registered view, patternFill still runs with "".
                ret = GComponent.patternFill(compText, gc.getSelectedValue());
            }
        } else {
            ret = gc.export();
        } // GComponent not a container
        return (String)ras1.exitFunction(ret);
    }



    /**
     * Retrieve a component on the panel based on the swing component given.
     * @param comp Component to match
     * @return GComponent if a match is found, otherwise, null.
     */
    public GComponent getGComponent(Component comp) {
        // Linear scan in add order, and the first component that claims comp wins.
        Iterator ite = components.iterator();
        GComponent gc;
        while(ite.hasNext()) {
            gc = (GComponent)ite.next();
            if(gc.hasComponent(comp)) {
                return gc;
            }
        }
        return null;
    }


    /**
     * Helper method of getting a string for an existing layout. It traverses
     * the components on the panel and gets the value for each of them to form the parameter.
     */
    public String export() {
        Function ras1 = null;
        ras1 = unit.entry(entryOf.Public, "export()");
        StringBuffer ret = new StringBuffer();
        JPanel jp = panel;
        GComponent gc = null;
        int numOfChildren;

        // Descends through single-child JPanel wrappers until a level is a registered GComponent
        // or has other than exactly one child. panel must be set first. For example, panel >
        // JPanel(3 children), with neither registered, stops at the inner JPanel and exports its
        // three children.
        do {
            gc = this.getGComponent(jp);
            numOfChildren = jp.getComponentCount();
            if(numOfChildren == 1) {
                if(jp.getComponent(0) instanceof JPanel) {
                    jp = (JPanel)jp.getComponent(0);
                    if(ras1.isTracing(classOf.Detail)) {
                        ras1.print("Name: "
                            + jp.getName());
                    }
                } else {
                    break;
                }
            }
        } while(gc == null && numOfChildren == 1);
        // No registered wrapper was found, so each registered child of the last panel reached is
        // exported. The results are joined in child order with no separator. A lone non-JPanel
        // child lands here too, with one child to process.
        if(gc == null) { // and numOfChildren probably > 1
            if(ras1.isTracing(classOf.Detail)) {
                ras1.print("Processing " + numOfChildren
                    + " contained components.");
            }
            for(int i = 0; i < numOfChildren; i++) {
                gc = this.getGComponent(jp.getComponent(i));
                if(gc != null) {
                    ret.append(export(gc));
                } // gc not null
            } // for
        } else {
            ret.append(export(gc));
        }
        return (String)ras1.exitFunction(ret.toString());
    }

    /**
     * Method to validate fields. This method will visit all visible/enabled
     * components of the GPanel and validate their input.
     * @return true if all the visible/enabled fields are valid.
     * @return false, if failed, then the problem component is held by GPanel.problemField.
     */
    public boolean validateAllComponents() {
        Iterator iFields = components.iterator();

        // Cleared first, so a success leaves no problem from an earlier run behind.
        setProblemField(null);

        while(iFields.hasNext()) {
            GComponent gc = (GComponent)iFields.next();
            JComponent jc = gc.getComponent();

            // only when the component is active, we need to validate it.
            if(jc != null
                && (jc instanceof JTextComponent || jc instanceof JComboBox || jc instanceof JTable)
                && gc.isEnabled() && gc.isVisible()) {
                if(!gc.validate()) {
                    setProblemField(gc);
                    return false;
                }
                if(getOwnerDialog() != null && !getOwnerDialog().isValid(gc)) {
                    setProblemField(gc);
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * Look for a tabbed pane on this panel.
     * @return <code>JTabbedPane</code>, if found, otherwise <code>null</code>
     */
    public JTabbedPane getTabbedPane() {
        // Returns the first registered JTabbedPane in add order. A tabbed pane that is not
        // registered is not found.
        Iterator iFields = components.iterator();

        while(iFields.hasNext()) {
            GComponent gc = (GComponent)iFields.next();
            JComponent jc = gc.getComponent();

            if(jc instanceof JTabbedPane)
                return (JTabbedPane)jc;
        }
        return null;
    }

    // -------------- Trivial get/set methods ---------------//
    public ArrayList getComponents() {
        // Returns the live list, not a copy, so changes made through it affect this panel.
        return components;
    }

    public GComponent getProblemField() {
        return problemField;
    }
    public void setProblemField(GComponent problemField) {
        this.problemField = problemField;
    }

    public int getRefreshDataWhen() {
        return refreshDataWhen;
    }
    public void setRefreshDataWhen(int refreshDataWhen) {
        this.refreshDataWhen = refreshDataWhen;
    }

    public boolean isValidateAfterRefresh() {
        return validateAfterRefresh;
    }
    public void setValidateAfterRefresh(boolean validateAfterRefresh) {
        this.validateAfterRefresh = validateAfterRefresh;
    }


    public boolean isValidateWhenLostFocus() {
        return validateWhenLostFocus;
    }
    public void setValidateWhenLostFocus(boolean validateWhenLostFocus) {
        this.validateWhenLostFocus = validateWhenLostFocus;
    }

    public GDialog getOwnerDialog() {
        return ownerDialog;
    }
    public void setOwnerDialog(GDialog ownerDialog) {
        this.ownerDialog = ownerDialog;
    }
    // ---------------- Other public methods ----------------//
    /**
     * This method is to determine when this panel is dirty.
     * It will call the getData() to upate the backend data,
     * and then see whether the pool itself is dirty.
     */
    public boolean isDirty() {
        // getData runs first so the pool holds the on-screen values before the check. A disabled
        // panel is never reported dirty, though getData still runs. Both panel and pool must be
        // set.
        this.getPanel().getData();
        if(isEnabled && this.getPool().isDirty()) {
            return true;
        }
        return false;
    }

    /**
     * A simple way to disable the panel. All the components will be disabled.
     */
    public void disable() {
        GComponent gc;
        Iterator ite = components.iterator();
        while(ite.hasNext()) {
            gc = (GComponent)(ite.next());
            if(gc != null) {
                gc.disable();
            }
        }
        // isDirty reads this flag. Each component is also disabled separately above.
        isEnabled = false;
    }

    public void enable() {
        GComponent gc;
        Iterator ite = components.iterator();

        while(ite.hasNext()) {
            gc = (GComponent)(ite.next());
            if(gc != null) {
                gc.enable();
            }
        }
        isEnabled = true;
    }

    /**
     * After a pane is saved, we need to the panel to set check point. The data right now will be used as initial values.
     */
    public void setCheckPoint() {
        // Screen values are pulled into the pool first, so the new initial values match what is
        // currently shown.
        this.getPanel().getData();
        this.getPool().setInitialValuesFromCurrent();
    }

    /**
     * This method is to clear all the reference so that the objects reference by this panel and the panel itself can
     * be garbage-collected.
     */
    public void cleanup() {
        Function ras1 = null;
        ras1 = unit.entry(entryOf.Public, "cleanup()");
        // Afterwards panel and pool are null, so isDirty, setCheckPoint and export() throw
        // NullPointerException. components and ownerDialog are kept.
        if(panel != null) {
            panel.cleanup();
            panel = null;
        }
        panelHandler = null;
        pool = null;
        ras1.exit();
    }
}
