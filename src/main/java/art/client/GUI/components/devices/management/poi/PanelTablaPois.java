/*
 * Wraps a FlatTableVerticalFilter of Poi objects in a panel and places it in the center of a
 * BorderLayout. The constructor calls the overridable inicializar hook, which is where tabla gets
 * its value. The reload methods replace or empty the table's rows, and the selection methods pass
 * straight through to the table. The ArticPanel callbacks are all left empty.
 */
package art.client.GUI.components.devices.management.poi;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.poi.Poi;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;

public class PanelTablaPois extends ArticPanel{

    /**
     * Small square icons, loaded once per class and visible to subclasses; nothing in this class
     * reads them.
     */
    protected final static ImageIcon iconMagenta = Resources.getResourceIcon("data/art.client/icons/8x8/square-magenta.png");
    protected final static ImageIcon iconOrange = Resources.getResourceIcon("data/art.client/icons/8x8/square-orange.png");
    protected final static ImageIcon iconGreen = Resources.getResourceIcon("data/art.client/icons/8x8/square-green.png");
    protected final static ImageIcon iconRed = Resources.getResourceIcon("data/art.client/icons/8x8/square-red.png");
    protected final static ImageIcon iconGray = Resources.getResourceIcon("data/art.client/icons/8x8/square-gray.png");
    protected final static ImageIcon iconBlue = Resources.getResourceIcon("data/art.client/icons/8x8/square-blue.png");
    protected final static ImageIcon iconBrown = Resources.getResourceIcon("data/art.client/icons/8x8/square-brown.png");

    /**
     * Stays null unless inicializar assigns it, and every method below dereferences it.
     */
    protected FlatTableVerticalFilter tabla = null;
    protected String name;

    public PanelTablaPois(ArticWindow window,String name){
        super(window);

        // Runs before name is assigned, so an override of inicializar sees name as null.
        inicializar();

        this.name = name;

        setLayout(new BorderLayout());
        add(tabla,BorderLayout.CENTER);
    }

    @Override
    public void grants(){
    }

    @Override
    public void help(){
    }

    @Override
    public void timer(){
    }

    @Override
    public void print(){
    }

    @Override
    public void edit(boolean value){
    }

    @Override
    public void selection(){
    }

    @Override
    public void deselection(){
    }


    protected void inicializar(){
    }

    public void setListener(PanelPois.PoisTableListener listener){
        tabla.addFlatTableListener(listener);
    }


    public void reload(Poi lpoi[]){
        // Clears the selection first, then drops the old rows and loads lpoi, so no earlier
        // selection carries over to the new data.
        tabla.table.clearSelection();
        tabla.tableData.clearData();
        tabla.tableData.setData(lpoi);
        tabla.repaint();
    }

    /**
     * Same steps as reload(Poi[]) but leaves the table with no rows.
     */
    public void reload(){
        tabla.table.clearSelection();
        tabla.tableData.clearData();
        tabla.repaint();
    }

    public Object[] getSelected(){
        return tabla.getSelectedData();
    }

    /**
     * Selection is given as data objects rather than row indices and is applied by the table's
     * setSelectedObjects.
     */
    public void setSelected(Object[] lobject){
        tabla.setSelectedObjects(lobject);
    }
}
