/*
 * Declares a class with no fields or methods.
 */
package art.client.GUI.components.configuration.clientwindows;

public class PanelClientWindows {
}
