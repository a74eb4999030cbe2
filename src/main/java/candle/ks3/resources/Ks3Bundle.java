package candle.ks3.resources;

import candle.kjr.resource.Bundle;

/**
 * Ks3Bundle - the plug-in's texts, messages and panel definitions (ks3.properties).
 */
public class Ks3Bundle {
   /**
    * The bundle is created once, when the class loads, and shared.
    */
   private static final Bundle bundle = new Bundle("candle.ks3.resources.ks3");

   public static Bundle getBundle() {
      return bundle;
   }
}
