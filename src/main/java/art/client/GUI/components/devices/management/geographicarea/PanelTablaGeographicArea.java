package art.client.GUI.components.devices.management.geographicarea;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.model.devices.geographicarea.GeographicArea;
import art.library.model.devices.vehicle.Vehicle;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;

/**
 * Class that contain the data table of the object device
 * It manage the data in the grants, data filters.
 */
public class PanelTablaGeographicArea extends ArticPanel {
    protected static final ImageIcon iconMagenta = Resources.getResourceIcon("data/art.client/icons/8x8/square-magenta.png");
    protected static final ImageIcon iconOrange = Resources.getResourceIcon("data/art.client/icons/8x8/square-orange.png");
    protected static final ImageIcon iconGreen = Resources.getResourceIcon("data/art.client/icons/8x8/square-green.png");
    protected static final ImageIcon iconRed = Resources.getResourceIcon("data/art.client/icons/8x8/square-red.png");
    protected static final ImageIcon iconGray = Resources.getResourceIcon("data/art.client/icons/8x8/square-gray.png");
    protected static final ImageIcon iconBlue = Resources.getResourceIcon("data/art.client/icons/8x8/square-blue.png");
  
    protected FlatTableVerticalFilter tabla = null;  
    protected String name;

    /*************************************************
     * Function : Set the names to the tab
     * @param windows
     * @param name
     *************************************************/
    public PanelTablaGeographicArea(ArticWindow windows, String name) {
        super(windows);
        inicializar();
        this.name = name;
        
        setLayout(new BorderLayout());
        add(tabla, BorderLayout.CENTER);      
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
    public void edit(boolean edit) {
    }
    @Override
    public void selection() {
    }
    @Override
    public void deselection() {
    }

    /*************************************************
     * Function : Initialize the table
     *************************************************/
    protected void inicializar() {
    }

    /*************************************************
     * Function : Set the table listener
     * @param listener
     *************************************************/
    public void setListener(PanelGeographicArea.GeographicAreaTableListener listener) {
        tabla.addFlatTableListener(listener);
    }

    /*************************************************
     * Function : Reload table data from Array of Geographicarea 
     * @param lgeographicArea
     *************************************************/
    public void reload(GeographicArea[] lgeographicArea) {
        tabla.table.clearSelection();
        tabla.tableData.setData(lgeographicArea);
        tabla.repaint();
    }
    /*************************************************
     * Function : Reload table data from Array of Vehicle 
     * @param lVehicles
     *************************************************/
    public void reload(Vehicle[] lVehicles) {
        tabla.table.clearSelection();
        tabla.tableData.setData(lVehicles);
        tabla.repaint();
    }
    
    /*************************************************
     * Function : Reload data with empty values
     *************************************************/
    @Override
    public void reload() {
        tabla.table.clearSelection();
        tabla.tableData.clearData();
        tabla.repaint();
    }
    
    /*************************************************
     * Function : Get the selected object from the table
     * @return 
     *************************************************/
    public Object[] getSelected() { return tabla.getSelectedData(); }

    /*************************************************
     * Function : Set the array of objects in the table
     * @param lObject
     *************************************************/
    public void setSelected(Object[] lObject) {
        tabla.setSelectedObjects(lObject);
    }    
    
}
