/* Stand-in for the portal client's panel library: a dialog that holds CPanels. */
package candle.kjr.panel;

public interface CPanelDialog {
}
