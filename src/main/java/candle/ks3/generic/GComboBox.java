package candle.ks3.generic;

import javax.swing.JComboBox;

/**
 * GComboBox - a GComponent over a combo box whose items have a display string and a value;
 * its text is the selected item's value.
 */
public class GComboBox extends GComponent {

   /** An item of the list. */
   public static class Item {
      private final String displayString;

      private final Object value;

      Item(String displayString, Object value) {
         this.displayString = displayString;
         this.value = value;
      }

      public String getDisplayString() {
         return displayString;
      }

      public Object getValue() {
         return value;
      }

      public String toString() {
         return displayString;
      }
   }

   @SuppressWarnings("unchecked")
   private JComboBox<Object> box() {
      return (JComboBox<Object>) component;
   }

   /** @param items rows {display string, value} */
   public void setListItems(Object[][] items) {
      box().removeAllItems();
      for (Object[] item : items) {
         box().addItem(new Item(String.valueOf(item[0]), item[1]));
      }
   }

   public Item getSelectedItem() {
      return (Item) box().getSelectedItem();
   }

   public void setSelectedItem(Item item) {
      box().setSelectedItem(item);
   }

   public Item findItemByValue(Object value) {
      for (int i = 0; i < box().getItemCount(); i++) {
         Item item = (Item) box().getItemAt(i);
         if (item.getValue().equals(value)) return item;
      }
      return null;
   }

   /** Selects the item with the display string. */
   public void setAsDefaultValue(String displayString) {
      for (int i = 0; i < box().getItemCount(); i++) {
         if (((Item) box().getItemAt(i)).getDisplayString().equals(displayString)) box().setSelectedIndex(i);
      }
   }

   public String getText() {
      Item item = getSelectedItem();
      return item == null ? "" : String.valueOf(item.getValue());
   }
}
