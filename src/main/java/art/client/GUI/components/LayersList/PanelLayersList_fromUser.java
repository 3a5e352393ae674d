/*
 * A Swing panel that shows the current user's layers in a PanelTablaLayersList and lets them be
 * reordered with up and down buttons, then saved or reverted. The four buttons are built in
 * initialise and put into the window menu by selection only while the panel is editable.
 * Reordering swaps entries in the table's list model and is not stored until Save. Save copies the
 * model order into records, passes it to LayersController.saveUserLayersConfiguration and calls
 * showOnMaps; Cancel reloads the table.
 */
package art.client.GUI.components.LayersList;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.externalLayers.PanelExternalLayers;
import art.client.GUI.listener.FilterListener;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.table.FlatTableListener;
import art.library.osm.Layer;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class PanelLayersList_fromUser extends ArticPanel {

    /**
     * Starts false; edit sets it, and it gates both list enabling and whether selection adds the
     * buttons.
     */
    private boolean editable = false;
    private FlatPanel panelDown = new FlatPanel();
    private FlatPanel panelEste = new FlatPanel();
    private FlatPanel panelCenter = new FlatPanel();
    /**
     * Each message string serves as both tooltip and action command, and the listeners compare
     * action commands against these constants to tell the buttons apart.
     */
    private static final String subirString = Shared.getMessage("Move up");
    private static final String bajarString = Shared.getMessage("Move down");
    private FlatButton subirButton;
    private FlatButton bajarButton;
    private static final String guardarString = Shared.getMessage("Save");
    private static final String cancelarString = Shared.getMessage("Cancel");
    private FlatButton guardarButton;
    private FlatButton cancelarButton;
    private PanelTablaLayersList panelTablaLayersList = null;

    public PanelLayersList_fromUser(ArticWindow window) {
        super(window);
        // Created before initialise, which places it in panelCenter.
        panelTablaLayersList = new PanelTablaLayersList(window);
        initialise();
    }

    private void initialise() {
        panelCenter.setLayout(new BorderLayout());
        panelCenter.add(panelTablaLayersList, BorderLayout.CENTER);

        FlatPanel panelAccept = new FlatPanel();
        panelAccept.setLayout(new BorderLayout());
        panelAccept.setRaisedBorder(0, 0, 0, 1);
        panelAccept.setLayout(new GridLayout(1, 1));
        panelAccept.setPreferredSize(new Dimension(36, 36));

        FlatPanel panelUpButton = new FlatPanel();
        panelUpButton.setLayout(new BorderLayout());
        panelUpButton.setRaisedBorder(0, 0, 1, 0);

        subirButton = new FlatButton();
        subirButton.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/009-drop-up-arrow.png"));
        subirButton.setToolTipText(subirString);
        subirButton.setActionCommand(subirString);
        // Each button gets its own listener instance; the listener tells the buttons apart only by
        // action command.
        subirButton.addActionListener(new UpDownListener());
        subirButton.getLook().horizontalAlignment = JLabel.CENTER;
        subirButton.revalidate();

        bajarButton = new FlatButton();
        bajarButton.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/007-arrow-point-to-down.png"));

        bajarButton.setToolTipText(bajarString);
        bajarButton.setActionCommand(bajarString);
        bajarButton.addActionListener(new UpDownListener());
        bajarButton.getLook().horizontalAlignment = JLabel.CENTER;
        bajarButton.revalidate();

        guardarButton = new FlatButton();
        guardarButton.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/disk3.png"));
        guardarButton.setToolTipText(guardarString);
        guardarButton.setActionCommand(guardarString);
        guardarButton.addActionListener(new SaveOrCancelListener());
        guardarButton.getLook().horizontalAlignment = JLabel.CENTER;
        guardarButton.revalidate();

        cancelarButton = new FlatButton();
        cancelarButton.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/cancel33.png"));
        cancelarButton.setToolTipText(cancelarString);
        cancelarButton.setActionCommand(cancelarString);
        cancelarButton.addActionListener(new SaveOrCancelListener());
        cancelarButton.getLook().horizontalAlignment = JLabel.CENTER;
        cancelarButton.revalidate();

        panelAccept.add(guardarButton);

        panelEste.setLayout(new GridLayout(2, 1));
        panelEste.setPreferredSize(new Dimension(36, 36));
        panelEste.revalidate();

        panelDown.setLayout(new GridLayout(1, 2));
        panelDown.setPreferredSize(new Dimension(36, 36));
        panelDown.add(panelAccept);
        panelDown.add(cancelarButton);
        panelDown.revalidate();

        panelTablaLayersList.setPreferredSize(new Dimension(0, 0));
        panelTablaLayersList.setRaisedBorder(0, 0, 2, 0);
        // This enables the table panel itself, whereas edit enables the list inside it.
        panelTablaLayersList.setEnabled(editable);

        this.setLayout(new BorderLayout());
        this.add(panelCenter, BorderLayout.CENTER);
    }

    @Override
    public void reload() {
        panelTablaLayersList.reload();
    }

    @Override
    public void grants() {
    }

    @Override
    public void help() {
    }

    @Override
    public void timer() {
    }

    @Override
    public void print() {
    }

    @Override
    public void edit(boolean value) {
        // Clearing the selection leaves the list with no selected index, so an up or down click
        // that follows returns at once.
        editable = value;
        panelTablaLayersList.list.setEnabled(editable);
        panelTablaLayersList.list.clearSelection();
    }

    @Override
    public void selection() {
        seleccion(subirButton, bajarButton, guardarButton, cancelarButton);
    }

    @Override
    public void deselection() {
        deseleccion(subirButton, bajarButton, guardarButton, cancelarButton);
    }

    public void seleccion(FlatButton... botones) {
        try {
            if (editable) {
                // Exceptions from the window are swallowed silently here.
                window.addButtonMenu(botones);
            }
        } catch (Exception ex) {
        }
    }

    public void deseleccion(FlatButton... botones) {
        // A null or empty argument returns early; removal does not depend on editable.
        if (botones == null || botones.length <= 0) {
            return;
        }
        try {
            window.removeComponentMenu(botones);
        } catch (Exception ex) {
            Logger.getLogger(PanelExternalLayers.class.getName()).log(Level.INFO, "", ex);
        }
    }

    private class MyFilterListener extends FilterListener {

        @Override
        public void filter(Object object) {
            panelTablaLayersList.reload();
            panelTablaLayersList.table.revalidate();
            panelTablaLayersList.table.repaint();
        }
    }

    private class MyFlatTableListener extends FlatTableListener {

        public void selection(Object[] objects) {
            try {
                panelTablaLayersList.selectedRecords.clear();
                for (int i = 0; i < objects.length; i++) {
                    panelTablaLayersList.toMoveIndexes.add(panelTablaLayersList.selectedRecords.indexOf((Layer) objects[i]));
                }
                for (int moveIndex : panelTablaLayersList.toMoveIndexes) {
                    System.out.println("#ToMoveIndexes :: " + moveIndex);
                }
            } catch (Exception e) {
            }
        }

        public void button(Object object, Object[] objects) {
        }

        public void add(int column) {
        }

        public void doubleClick(Object[] objects) {
        }

        public void modified(Object source) {
        }

        public void delete(Object[] objects, KeyEvent evt) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    /**
     * Returns an ImageIcon, or null if the path was invalid.
     */
    protected ImageIcon createImageIcon(String imgName) {
        // For "save" this resolves "resources/icons/24x24/save.png" through the class loader,
        // returning null and printing to stderr when absent.
        String imgLocation = "resources/icons/24x24/"
                + imgName
                + ".png";
        URL imageURL = getClass().getClassLoader().getResource(imgLocation);
        if (imageURL == null) {
            System.err.println("Resource not found: " + imgLocation);
            return null;
        }
        return new ImageIcon(imageURL);
    }

    class UpDownListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // JList reports -1 when nothing is selected; if the call throws, moveMe stays 0 and
            // the first row counts as selected.
            int moveMe = 0;
            try {
                moveMe = panelTablaLayersList.list.getSelectedIndex();
            } catch (Exception ex) {
            }
            // nothing selected
            if (moveMe < 0) {
                return;
            }
            // Any command other than subirString is handled as a move down.
            if (e.getActionCommand().equals(subirString)) {
                // Row 0 cannot move up; with row 3 selected, rows 3 and 2 swap and the selection
                // follows to 2.
                if (moveMe != 0) {
                    //Realizar conmutación con el elemento que le precede el elemento a conmutar;
                    swap(moveMe, (moveMe - 1));
                    panelTablaLayersList.list.setSelectedIndex(moveMe - 1);
                    panelTablaLayersList.list.ensureIndexIsVisible(moveMe - 1);
                }
            } else { //bajar Button clicked
                // The last row cannot move down: with 5 rows, index 4 stays put.
                if (moveMe != (panelTablaLayersList.listModel.getSize() - 1)) {
                    //Realizar conmutación con el elemento que le sigue al elemento a conmutar;
                    swap(moveMe, (moveMe + 1));
                    panelTablaLayersList.list.setSelectedIndex(moveMe + 1);
                    panelTablaLayersList.list.ensureIndexIsVisible(moveMe + 1);
                }
            }
        }
    }

    /**
     * Both elements are read before either slot is written, so neither is lost; only the list
     * model changes, nothing is saved.
     */
    private void swap(int firstIndex, int secondIndex) {
        final Layer firstElement = panelTablaLayersList.listModel.getElementAt(firstIndex);
        final Layer secondElement = panelTablaLayersList.listModel.getElementAt(secondIndex);
        panelTablaLayersList.listModel.set(firstIndex, secondElement);
        panelTablaLayersList.listModel.set(secondIndex, firstElement);
    }

    class SaveOrCancelListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().equals(guardarString)) {
                //Guardar las posiciones de las capas en BBDD;
                System.out.println("Layer{0} :: " + panelTablaLayersList.listModel.get(0).getIdentifier());
                // Copies the rows in their displayed order, so the saved list order is the order
                // the user arranged.
                List<Layer> lLayers = new ArrayList<Layer>();
                for (int i = 0; i < panelTablaLayersList.listModel.getSize(); i++) {
                    lLayers.add(panelTablaLayersList.listModel.get(i));
                }
                panelTablaLayersList.records = lLayers;
                // Stores under LayersController's static userId; the boolean result is ignored.
                LayersController.saveUserLayersConfiguration(panelTablaLayersList.records);
                panelTablaLayersList.showOnMaps();
                System.out.println("Guardo las nuevas capas!");
            } else {//cancelarButton clicked
                //Volver a mostrar las capas.
                System.out.println("Cancelo los cambios y recargo las capas originales!");
                // Reloading discards any unsaved reordering in the list model.
                panelTablaLayersList.reload();
            }
        }
    }
}
