package candle.ks3.generic;

/**
 * GIValidDef - a rule of GValidator's library: sets up the validator that checks it.
 */
public interface GIValidDef {
   void setValidator(GValidator validator);
}
