package art.client.GUI.components.devices.management;

import art.client.GUI.components.ArticPanel;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;

/**
 * 
 * Es el panel administrador de dispositivos
 *  
 */
public abstract class PanelDevices extends ArticPanel {
	
	/**
	 * Property that houses the table of device groups
	 */
	protected FlatTableVerticalFilter tableGroups;
	                                            
	/**
	 * Property that houses the group panel
	 */
	protected  FlatPanel panelGroups;
	
	/**
	 * split 1
	 */
	protected FlatSplitPane flatSplitPane1;
	
	/**
	 * split 2 
	 */
	protected FlatSplitPane flatSplitPane2;
	
	/**
	 * tab panel
	 */
	protected FlatTabbedPane flatTabbedPane1;
	
	/**
	 * Property that houses the data panel
	 */
	protected FlatPanel panelDeviceDataContainer;
	
	/**
	 * property that stores the save button
	 */
	protected FlatButton buttonSave;
	
	/**
	 * Property that stores the delete button
	 */
	protected FlatButton buttonDelete;
	
	/**
	 * property that indicates if the panel is editable
	 */
	protected boolean editable = false;
	
	/**
	 * This method initialize the class without defining device
	 */
	public PanelDevices() {
		// initialize the class
		initialise();
		// initialize buttons
		initialiseButtons();
	}
	
	/**
	 * This method initialize the class
	 */
	private void initialise() {
		// initialize split1
        flatSplitPane1 = new FlatSplitPane();
        // set horizontal configuration
        flatSplitPane1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        // enable split autohide
        flatSplitPane1.setOneTouchExpandable();
        // set sizes
        flatSplitPane1.changeDividerSize(16);
        // A zero minimum size lets the horizontal divider travel to either edge.
        flatSplitPane1.setMinimumSize(new Dimension(0,0));
        // initialize split2
        flatSplitPane2 = new FlatSplitPane();
        // set vertical configuration
        flatSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // enable split autohide
        flatSplitPane2.setOneTouchExpandable();
        // set sizes
        flatSplitPane2.changeDividerSize(16);
        // Zero sizes leave the vertical split's layout entirely to the divider positions set on
        // resize.
        flatSplitPane2.setPreferredSize(new Dimension(0,0));
        flatSplitPane2.setMinimumSize(new Dimension(0,0));
        // initialize tab panel
        flatTabbedPane1 = new FlatTabbedPane();
        // Tab titles are fixed; users cannot rename them.
        flatTabbedPane1.allowTitleChange(false);
        flatTabbedPane1.setPreferredSize(new Dimension(0,0));
        flatTabbedPane1.setMinimumSize(new Dimension(0,0));
        // initialize the panel group
        panelGroups = new FlatPanel();
		// initialize the tables for group data
        tableGroups = initialiseTableGroups();
        // Establece el panel contenedor con la tabla en su interior
        panelGroups.setLayout(new BorderLayout());
        // The groups table fills the whole group panel.
        panelGroups.add(this.tableGroups,BorderLayout.CENTER);
        panelGroups.setRaisedBorder(1, 0, 0, 0);
        // add groups and information to the split panel
        flatSplitPane2.setTopComponent(panelGroups);
        // The group list sits on top and the device tabs below it in the vertical split.
        flatSplitPane2.setBottomComponent(flatTabbedPane1);
        // Agrega los paneles
        setRaisedBorder(0, 1, 1, 1);
		setLayout(new BorderLayout());
		// Only the horizontal split is added directly to this panel.
		add(flatSplitPane1,BorderLayout.CENTER);
		// add the event to move the size of the sliders
		addComponentListener(new ComponentAdapter() {
	    	// Runs on every resize. For example, at 1200x800 the data container becomes 450x400,
	    	// the groups panel is 200 high, the horizontal divider is at 750 leaving 450 px on the
	    	// right, and the vertical divider is at 200. The data container is never assigned in
	    	// this class, so it must be set before the first resize.
	    	public void componentResized(ComponentEvent e) {
	    		// prepara el tamaño
	    		panelDeviceDataContainer.setPreferredSize(new Dimension(450,getHeight()/2));
	    		panelGroups.setPreferredSize(new Dimension(0,getHeight()/4));
	    		flatSplitPane1.setDividerLocation(getWidth()-450);
	    		flatSplitPane2.setDividerLocation(getHeight()/4);
	        }
	    });
	}

	/**
	 * This method initialize the buttons for the classes and their respective actions
	 */
	protected void initialiseButtons() {
		// This method is called from the constructor, so an override runs before subclass field
		// initialisers.
		buttonSave = new FlatButton(art.client.models.Shared.getMessage("&Save"));
		buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
		// The width comes from the label text; the zero height leaves the height to the layout.
		buttonSave.setPreferredSize(new Dimension(buttonSave.getStringWidth(),0));
		buttonSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// method fired when pushing the save button
				save();
			}
	    });
		//Botón de borrar
		buttonDelete = new FlatButton(art.client.models.Shared.getMessage("&Delete"));
		buttonDelete.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-garbage-bin.png"));
		buttonDelete.setPreferredSize(new Dimension(buttonDelete.getStringWidth(),0));
		buttonDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// method fired when pushing the delete button
				delete(true);
			}
	    });
	}
	
	/**
	 * Abstract method to save the changes made note that the 
	 * information to be stored 
	 * 
	 */
	protected abstract void save();
	
	/**
	 * Abstract method to delete data / information 
	 * 
	 * @param interactive	true  to remove interactively
	 */
	protected abstract void delete(boolean interactive);
	
	/**
	 * This method initialize the table that takes the group types.
	 */
	protected FlatTableVerticalFilter initialiseTableGroups() {
		// initialize the table
		FlatTableVerticalFilter tabla = new FlatTableVerticalFilter("Tabla grupos");
		// crea la columna de la tabla
		TableDataColumn data = new TableDataColumn();
		// create structure
		data.editable = false;
		// The column has a single entry with width 1 and a 9999 maximum, so it takes the full
		// table width.
		data.maxWidth = 9999;
		data.minWidth = 0;
		data.name = art.client.models.Shared.getMessage("Group");
		data.tooltip = "";
		data.visibility = true;
		data.widht = (float)1;
		data.renderType = 0;
		data.editorType = 1;
		data.field = "toString";
		data.horizontalAlingment = JLabel.LEFT;
		//Agrega la columna
		tabla.tableData.addTableColumn(data);
		//Inicializa la tabla
		tabla.initialise();
		//Selecciona la columna de ordenación
		tabla.tableData.properties.sortNameColumn = art.client.models.Shared.getMessage("Group");
		// The sort settings are applied after initialise(), and false gives a descending order on
		// the Group column.
		tabla.tableData.properties.sortAscendent = false;
		// establece el modo de selección
		tabla.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		//Establece el tamaño minimo
		tabla.setMinimumSize(new Dimension(0,0));
		// The table starts disabled and read-only.
		tabla.setEnabled(false);
		tabla.allowEditing(false);
		return tabla;
	}
}
