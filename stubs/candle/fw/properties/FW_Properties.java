/* Stand-in for the portal client's property names; the plug-in uses none of them. */
package candle.fw.properties;

public interface FW_Properties {
}
