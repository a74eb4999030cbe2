/* Stand-in for the portal client's own texts (kfw.properties). */
package candle.fw.resources;

import candle.kjr.resource.Bundle;

public class KfwBundle {
   private static final Bundle bundle = new Bundle("candle.fw.resources.kfw");

   public static Bundle getBundle() {
      return bundle;
   }
}
