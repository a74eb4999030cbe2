/* Stand-in for the portal client's dialog button event. */
package candle.fw.pres;

import java.util.EventObject;

public class EditEvent extends EventObject {
   public EditEvent(Object source) {
      super(source);
   }
}
