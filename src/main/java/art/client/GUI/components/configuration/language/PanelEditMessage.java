/*
 * Shows one message key in a form with a read-only key row and one text row per language, and
 * writes each keystroke straight into the ConfigurationLanguage passed to reload, so that object
 * holds the edits until its owner saves it. Every reload rebuilds the rows, the field-to-language
 * map and the listeners for the new key. The edit method toggles editability, and the stored flag
 * is reapplied to fields built by later reloads.
 */
package art.client.GUI.components.configuration.language;

import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatTextField;
import art.library.model.transactions.messages.ConfigurationLanguage;

import java.awt.BorderLayout;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.HashMap;
import java.util.Map;

public class PanelEditMessage extends FlatPanel {

  private FlatTableInput tableEditMessage;
  /**
   * Maps each language text field back to its language so a listener can tell which language's
   * messages to update; emptied on every reload so fields of the previous key drop out.
   */
  private Map<FlatTextField, String> map = new HashMap<>();
  private String key = null;
  /**
   * Last value given to edit; reload applies it to the freshly built fields, so edit mode survives
   * switching keys.
   */
  private boolean editable = false;

  public PanelEditMessage() {
    initialise();
  }

  private void initialise() {
    tableEditMessage = new FlatTableInput(150);
    FlatPanel panelCenter = new FlatPanel();
    panelCenter.setMatteBorder(1, 0, 0, 0);
    panelCenter.setLayout(new BorderLayout());
    panelCenter.add(tableEditMessage.getScrollPane());

    tableEditMessage.addTitle(Shared.getMessage("Edit message"));

    setLayout(new BorderLayout());
    add(panelCenter, BorderLayout.CENTER);
  }

  public void reload(ConfigurationLanguage configurationLanguage, String key) {
    this.key = key;

    tableEditMessage.removeAll();
    map.clear();

    // The title is added again because the table was emptied just above.
    tableEditMessage.addTitle(Shared.getMessage("Edit message"));
    tableEditMessage.addTextField(Shared.getMessage("Key"));
    tableEditMessage.setValue(Shared.getMessage("Key"), key);
    for (String language : configurationLanguage.messages.keySet()) {
      tableEditMessage.addTextField(language);
      // A language that lacks this key yields null from Map.get, and that null is what setValue
      // receives.
      tableEditMessage.setValue(language, configurationLanguage.messages.get(language).messages.get(key));
      FlatTextField flatTextField = (FlatTextField) tableEditMessage.getComponentValue(language);
      map.put(flatTextField, language);
      // The key is captured from this reload call, so each change is stored under the key shown
      // when the field was built.
      flatTextField.setTextListener(new TextListener() {
        @Override
        public void textValueChanged(TextEvent e) {
          FlatTextField flatTextField = (FlatTextField) e.getSource();
          String language = map.get(flatTextField);
          configurationLanguage.messages.get(language).messages.put(key, flatTextField.getText());
        }
      });
    }

    // The whole table is set first and the key row is then forced read-only; the key row has no
    // listener, so text typed there would go nowhere.
    tableEditMessage.setEditable(editable);
    tableEditMessage.setEditable(Shared.getMessage("Key"), false);
    tableEditMessage.revalidate();
    repaint();
  }

  public void edit(boolean value) {
    editable = value;
    tableEditMessage.setEditable(value);
    tableEditMessage.setEditable(Shared.getMessage("Key"), false);
  }
}
