/* Stand-in for the portal client's navigator tree: the item the user selected, with its NODE. */
package candle.fw.pres;

import candle.fw.model.PBasedModel;

public class Navigator {
   private static final PBasedModel selectedModel = new PBasedModel();

   public PBasedModel getSelectedModel() {
      return selectedModel;
   }
}
