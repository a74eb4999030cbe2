package candle.ks3.resources;

/**
 * Ks3Const - constants of the plug-in.
 */
public class Ks3Const {
   /** The validation rule of a group's name. */
   public static final String GROUP_NAME_RULE = "L[1,32];";
}
