package candle.ks3.generic;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JViewport;
import javax.swing.text.JTextComponent;

/**
 * GComponent - a named component of a GPanel, with its export template, conversion and validation
 * rules, importer, exporter and select action.
 * <p>
 * A template holds %...% for the value: inside it ^U upper-cases the value, ^q puts it in
 * apostrophes, and the rest separates the values of a list. An empty value exports nothing unless
 * the template begins with ^. A check box or radio button exports its selected or deselected value;
 * a disabled component, or one with neither template nor exporter, exports nothing.
 */
public class GComponent {

   protected JComponent component = null;

   private GPanel gPanel = null;

   private String selectedValue = null;

   private String deselectedValue = null;

   private String validationRule = null;

   private String conversionRule = null;

   private GIExporter exporter = null;

   private GIImporter importer = null;

   /** Wraps the component of the panel. */
   void init(JComponent component, GPanel gPanel) {
      this.component = component;
      this.gPanel = gPanel;
   }

   public JComponent getComponent() {
      return component;
   }

   public String getCompName() {
      return component.getName();
   }

   public GPanel getGPanel() {
      return gPanel;
   }

   public boolean hasComponent(Component comp) {
      return comp == component;
   }

   public boolean isContainer() {
      return component instanceof JPanel || component instanceof JTabbedPane;
   }

   public boolean isProxy() {
      return component instanceof JScrollPane;
   }

   public String getSelectedValue() {
      return selectedValue;
   }

   public void setSelectedValue(String selectedValue) {
      this.selectedValue = selectedValue;
   }

   public void setDeselectedValue(String deselectedValue) {
      this.deselectedValue = deselectedValue;
   }

   public GIExporter getExporter() {
      return exporter;
   }

   public void setExporter(GIExporter exporter) {
      this.exporter = exporter;
   }

   public GIImporter getImporter() {
      return importer;
   }

   public void setImporter(GIImporter importer) {
      this.importer = importer;
   }

   public void setValidationRule(String validationRule) {
      this.validationRule = validationRule;
   }

   protected String getValidationRule() {
      return validationRule;
   }

   /** A conversion rule TA[c] doubles each c of the exported value. */
   public void setConversionRule(String conversionRule) {
      this.conversionRule = conversionRule;
   }

   /** "Selected" selects the component, any other state deselects it. */
   public void setInitState(String state) {
      if ("Selected".equals(state)) select();
      else deselect();
   }

   /** When on, choosing the button or combo box item calls the dialog's selectAction. */
   public void setSelectAction(boolean selectAction) {
      if (!selectAction) return;
      ActionListener select = e -> gPanel.getOwnerDialog().selectAction(this);
      if (component instanceof AbstractButton) {
         ((AbstractButton) component).addActionListener(select);
      } else if (component instanceof JComboBox) {
         ((JComboBox<?>) component).addActionListener(select);
      }
   }

   public boolean isSelected() {
      return component instanceof AbstractButton && ((AbstractButton) component).isSelected();
   }

   public void select() {
      ((AbstractButton) component).setSelected(true);
   }

   public void deselect() {
      ((AbstractButton) component).setSelected(false);
   }

   public String getText() {
      if (component instanceof JTextComponent) return ((JTextComponent) component).getText();
      if (component instanceof AbstractButton) return ((AbstractButton) component).getText();
      if (component instanceof JLabel) return ((JLabel) component).getText();
      return "";
   }

   public void setText(String text) {
      if (component instanceof JTextComponent) ((JTextComponent) component).setText(text);
      else if (component instanceof AbstractButton) ((AbstractButton) component).setText(text);
      else if (component instanceof JLabel) ((JLabel) component).setText(text);
   }

   public boolean isEnabled() {
      return component.isEnabled();
   }

   public boolean isVisible() {
      return component.isVisible();
   }

   public void enable() {
      setEnabled(component, true);
   }

   public void disable() {
      setEnabled(component, false);
   }

   // a container's components follow it
   private static void setEnabled(Component c, boolean enabled) {
      c.setEnabled(enabled);
      if (c instanceof JPanel || c instanceof JTabbedPane || c instanceof JScrollPane || c instanceof JViewport) {
         for (Component child : ((Container) c).getComponents()) setEnabled(child, enabled);
      }
   }

   /** Checks the text with the validation rule; a failure is shown to the user. */
   public boolean validate() {
      if (validationRule == null) return true;
      return check(getText(), validationRule);
   }

   protected boolean check(String text, String rule) {
      GValidator validator = new GValidator(rule);
      if (validator.validate(text)) return true;
      gPanel.getOwnerDialog().msgAlert(validator.getLastMessage());
      return false;
   }

   public String export() {
      if (!isEnabled()) return "";
      if (component instanceof JToggleButton) {
         String value = isSelected() ? selectedValue : deselectedValue;
         return value == null ? "" : value;
      }
      if (exporter == null && selectedValue == null) return "";
      return patternFill(convert(exporter != null ? exporter.getStringValue(this) : getText()), selectedValue);
   }

   private String convert(String value) {
      if (conversionRule == null || !conversionRule.startsWith("TA[")) return value;
      String c = conversionRule.substring(3, conversionRule.lastIndexOf(']'));
      return value.replace(c, c + c);
   }

   public static String patternFill(String value, String template) {
      ArrayList<String> values = new ArrayList<String>();
      if (value != null && value.length() != 0) values.add(value);
      return patternFill(values, template);
   }

   /** Fills the template with the values; no template joins them. */
   public static String patternFill(ArrayList values, String template) {
      boolean always = template != null && template.startsWith("^");
      if (values.isEmpty() && !always) return "";
      if (template == null) template = "%%";
      if (always) template = template.substring(1);
      int open = template.indexOf('%');
      int close = template.indexOf('%', open + 1);
      if (close < 0) return template;
      String spec = template.substring(open + 1, close);
      String separator = spec.replace("^U", "").replace("^q", "");
      StringBuffer filled = new StringBuffer();
      for (Object v : values) {
         String s = spec.contains("^U") ? String.valueOf(v).toUpperCase() : String.valueOf(v);
         if (filled.length() != 0) filled.append(separator);
         filled.append(spec.contains("^q") ? "'" + s + "'" : s);
      }
      return template.substring(0, open) + filled + template.substring(close + 1);
   }
}
