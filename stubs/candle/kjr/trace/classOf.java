/* Stand-in for the portal client's trace library: classes of trace output. */
package candle.kjr.trace;

public interface classOf {
   int Detail = 1;
   int Input = 2;
   int Metrics = 4;
}
