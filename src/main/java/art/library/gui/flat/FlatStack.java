/*
 * Vertical accordion on a GridBagLayout: pressing a header selects its index, and the whole panel
 * is then rebuilt from the three lists, so only the selected header's content sits directly under
 * it and takes all spare height. Separators follow after every header. Every add or selection
 * change repeats the full rebuild.
 */
package art.library.gui.flat;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;

/**
 * Accordion: stacked header buttons, the selected one shows its content below it.
 */
public class FlatStack extends JPanel {

    private final List<FlatButton> headers = new ArrayList<>();
    private final List<Component> contents = new ArrayList<>();
    private final List<FlatButton> separators = new ArrayList<>();
    /**
     * Starts at 0, so the first added content shows; an index matching no header shows no content
     * at all.
     */
    private int selected = 0;

    public FlatStack() {
        setLayout(new GridBagLayout());
    }

    public void addButton(FlatButton header, Component content) {
        int index = headers.size();
        headers.add(header);
        contents.add(content);
        // The index is captured when the header is added and matches its position in headers,
        // because headers are only ever appended.
        header.addActionListener(e -> setSelectedIndex(index));
        build();
    }

    public void addSeparator(FlatButton button) {
        separators.add(button);
        build();
    }

    public void setSelectedIndex(int index) {
        selected = index;
        build();
    }

    private void build() {
        // Components are removed and re-added in order each time, so the row order always follows
        // the lists.
        removeAll();
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        for (int i = 0; i < headers.size(); i++) {
            c.weighty = 0;
            add(headers.get(i), c);
            if (i == selected) {
                // Only the content row has vertical weight, so it takes all extra height while
                // headers and separators keep their preferred height.
                c.weighty = 1;
                add(contents.get(i), c);
            }
        }
        c.weighty = 0;
        for (FlatButton separator : separators) {
            add(separator, c);
        }
        revalidate();
        repaint();
    }
}
