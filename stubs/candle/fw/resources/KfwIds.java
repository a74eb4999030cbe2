/* Stand-in for the portal client's ids: the context key of the TEP window. */
package candle.fw.resources;

public interface KfwIds {
   String TEP_WINDOW = "TEPWindow";
}
