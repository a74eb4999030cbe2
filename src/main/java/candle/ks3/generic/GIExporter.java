package candle.ks3.generic;

/**
 * GIExporter - gives the value that a component exports.
 */
public interface GIExporter {
   String getStringValue(GComponent gc);
}
