/*
 * Stand-in for the portal client's resource bundle (candle.kjr.resource.Bundle): the texts of a
 * properties bundle, and the panels whose definitions its keys name (a resource path).
 */
package candle.kjr.resource;

import candle.kjr.panel.CPanel;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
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

   /** Builds the panel whose definition the key names; a new panel each time. */
   public CPanel getPanel(String key, boolean unused) {
      try (InputStream in = Bundle.class.getResourceAsStream(getString(key))) {
         return new CPanel(new String(in.readAllBytes(), StandardCharsets.UTF_8));
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }
}
