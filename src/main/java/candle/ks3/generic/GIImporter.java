package candle.ks3.generic;

/**
 * GIImporter - puts an imported value into a component.
 *
 * @return 0 when imported, else a return code
 */
public interface GIImporter {
   int importObject(GComponent gc, Object value);
}
