/*
 * Stand-in for the portal client's panel library: a panel built from a panel definition.
 * A definition is text: an optional line "handler CLASS", then one line per component,
 * "NAME TYPE [TEXT]", indented one space more than the container it belongs to ("-" for no name).
 * TYPE is JPanel (children in a column), Row (children in a row), JLabel, JTextField, JCheckBox,
 * JRadioButton (one group per container), JButton, JComboBox, JTable, JScrollPane (its child is the
 * view) or JTabbedPane (each child a tab titled by its TEXT).
 */
package candle.kjr.panel;

import candle.fw.model.PBasedPanelDataPool;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

public class CPanel extends JPanel {
   private final Map<String, JComponent> named = new LinkedHashMap<String, JComponent>();

   private CPanelHandler handler = new CPanelBaseHandler();

   public CPanel(String definition) {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      ArrayList<String> lines = new ArrayList<String>();
      for (String line : definition.split("\n")) {
         if (line.startsWith("handler ")) handler = newHandler(line.substring(8).trim());
         else if (line.trim().length() != 0 && !line.startsWith("#")) lines.add(line);
      }
      if (handler instanceof CPanelBaseHandler) ((CPanelBaseHandler) handler).setPanel(this);
      handler.beforePanelBuilt(null);
      ArrayList<Container> parents = new ArrayList<Container>();
      Map<Container, ButtonGroup> groups = new HashMap<Container, ButtonGroup>();
      for (String line : lines) {
         int depth = line.length() - line.stripLeading().length();
         String[] parts = line.trim().split(" ", 3);
         String text = parts.length > 2 ? parts[2] : "";
         JComponent c = newComponent(parts[1], text);
         c.setAlignmentX(LEFT_ALIGNMENT);
         if (c instanceof JTextField || c instanceof JComboBox) {
            c.setMaximumSize(new Dimension(Integer.MAX_VALUE, c.getPreferredSize().height));
         }
         if (!parts[0].equals("-")) {
            c.setName(parts[0]);
            named.put(parts[0], c);
         }
         Container parent = depth == 0 ? this : parents.get(depth - 1);
         if (parent instanceof JTabbedPane) ((JTabbedPane) parent).addTab(text, c);
         else if (parent instanceof JScrollPane) ((JScrollPane) parent).setViewportView(c);
         else parent.add(c);
         if (c instanceof JRadioButton) groups.computeIfAbsent(parent, p -> new ButtonGroup()).add((JRadioButton) c);
         while (parents.size() > depth) parents.remove(parents.size() - 1);
         parents.add(c);
      }
      handler.afterPanelBuilt();
   }

   private static CPanelHandler newHandler(String className) {
      try {
         return (CPanelHandler) Class.forName(className).getDeclaredConstructor().newInstance();
      } catch (ReflectiveOperationException e) {
         throw new IllegalArgumentException("Panel handler " + className, e);
      }
   }

   private static JComponent newComponent(String type, String text) {
      switch (type) {
      case "JPanel": {
         JPanel p = new JPanel();
         p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
         return p;
      }
      case "Row": return new JPanel(new FlowLayout(FlowLayout.LEFT));
      case "JLabel": return new JLabel(text);
      case "JTextField": return new JTextField(text, 12);
      case "JCheckBox": return new JCheckBox(text);
      case "JRadioButton": return new JRadioButton(text);
      case "JButton": return new JButton(text);
      case "JComboBox": return new JComboBox<Object>();
      case "JTable": return new JTable();
      case "JScrollPane": {
         JScrollPane sp = new JScrollPane();
         sp.setPreferredSize(new Dimension(200, 110));
         return sp;
      }
      case "JTabbedPane": return new JTabbedPane();
      default: throw new IllegalArgumentException("Unknown component type " + type);
      }
   }

   public Component getComponent(String name) {
      return named.get(name);
   }

   public void setData(Object dataPackage) {
      handler.setData(dataPackage);
   }

   public void getData() {
      handler.getData();
   }

   /** Puts the values of the panel's input components into the pool. */
   void storeValues(PBasedPanelDataPool pool) {
      for (Map.Entry<String, JComponent> e : named.entrySet()) {
         JComponent c = e.getValue();
         if (c instanceof JTextComponent) pool.setCurrentValue(e.getKey(), ((JTextComponent) c).getText());
         else if (c instanceof JToggleButton) pool.setCurrentValue(e.getKey(), ((JToggleButton) c).isSelected());
         else if (c instanceof JComboBox) pool.setCurrentValue(e.getKey(), ((JComboBox<?>) c).getSelectedItem());
      }
   }

   /** The handler checks each enabled text field; false at the first one it refuses. */
   public boolean checkValidity() {
      for (JComponent c : named.values()) {
         if (c instanceof JTextComponent && c.isEnabled() && !handler.checkValidity((JTextComponent) c)) return false;
      }
      return true;
   }

   public void cleanup() {
      CPanelHandler h = handler;
      handler = new CPanelBaseHandler();
      if (h != null) h.cleanup();
      named.clear();
   }
}
