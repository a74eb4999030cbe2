package candle.ks3.resources;

/**
 * Ks3Ids - the ids that the plug-in's classes share.
 */
public interface Ks3Ids {
}
