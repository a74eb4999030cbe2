/* Stand-in for the portal client's trace library: kinds of function entry. */
package candle.kjr.trace;

public interface entryOf {
   int Public = 1;
}
