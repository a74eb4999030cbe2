package candle.ks3.resources;

import candle.kjr.resource.Bundle;

/**
 * DocKs3Bundle - the texts of the values of the plug-in's attributes (ks3doc.properties).
 */
public class DocKs3Bundle {
   /**
    * The bundle is created once, when the class loads, and shared.
    */
   private static final Bundle bundle = new Bundle("candle.ks3.resources.ks3doc");

   public static Bundle getBundle() {
      return bundle;
   }
}
