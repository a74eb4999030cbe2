/* Stand-in for the portal client's data model of a navigator item: named properties. */
package candle.fw.model;

import java.util.Hashtable;

public class PBasedModel {
   private final Hashtable<String, Object> properties = new Hashtable<String, Object>();

   public Object getProperty(String name) {
      return properties.get(name);
   }

   public void setProperty(String name, Object value) {
      properties.put(name, value);
   }
}
