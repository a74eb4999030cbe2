/*
 * Stand-in for the portal client's resource bundle (candle.kjr.resource.Bundle): the texts of a
 * properties bundle.
 */
package candle.kjr.resource;

import java.util.ResourceBundle;

public class Bundle {
   private final ResourceBundle texts;

   public Bundle(String baseName) {
      texts = ResourceBundle.getBundle(baseName);
   }

   public String getString(String key) {
      return texts.getString(key);
   }

   public boolean containsKey(String key) {
      return texts.containsKey(key);
   }
}
