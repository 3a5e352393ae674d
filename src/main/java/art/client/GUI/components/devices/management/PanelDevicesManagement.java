package art.client.GUI.components.devices.management;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.management.camera.PanelCameras;
import art.client.GUI.components.devices.management.geographicarea.PanelGeographicArea;
import art.client.GUI.components.devices.management.poi.PanelPois;
import art.client.GUI.components.devices.management.vehicles.PanelVehiculos;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;

import java.awt.BorderLayout;

import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * This class performs the operations of panel devices administrator
 *  
 */
public class PanelDevicesManagement extends ArticPanel {
	
	/**
	 * Propiedad que almacena las pestañas de los modulos
	 */
	private FlatTabbedPane flatTabbedPane = null;
	
	/**
	 * Propiedad que indica si el panel es editable
	 */
	private boolean editable = false;
	
	
	/**
	 * Este método crea la clase
	 */
	public PanelDevicesManagement(ArticWindow window) {
		// crea la clase
		super(window);
		// Agrega donde se almacenará la información de los objetos
		flatTabbedPane = new FlatTabbedPane();
		// Impide cambiar los títulos de las pestañas
		flatTabbedPane.allowTitleChange(false);
		// Agrega el panel para el administrador de cámaras  
		flatTabbedPane.addTab(Shared.getMessage("Cameras"), new FlatPanel());
		// Agrega el panel para el administrador de vehículos  
		flatTabbedPane.addTab(Shared.getMessage("Vehicles"), new FlatPanel());
		// Agrega el panel para el administrador de áreas geográficas
		flatTabbedPane.addTab(Shared.getMessage("GeographicArea"), new FlatPanel());
		// Agrega el panel para el administrador para los puntos de interes
		flatTabbedPane.addTab(Shared.getMessage("POIs"), new FlatPanel());
		// Inicializa el evento para las pestañas
		flatTabbedPane.addChangeListener(new MyChangeListener());
		// Agrega el panel que incluye a la ventana de pestañas
		FlatPanel panel = new FlatPanel();
		panel.setLayout(new BorderLayout());
		panel.setBorder(new EmptyBorder(10, 5, 5, 5));
		panel.add(flatTabbedPane,BorderLayout.CENTER);
		// add containing panel 
		setLayout(new BorderLayout());
		add(panel,BorderLayout.CENTER);
		// por defecto muestra la pestaña 1
		flatTabbedPane.setSelectedIndex(1);		
	}
	
	/********************************************************************************************
	* This method is fired for the request to refresh the information
	********************************************************************************************/
	public void reload() {
		ArticPanel panel = (ArticPanel)((FlatPanel)flatTabbedPane.getSelectedComponent()).getComponent(0);
		panel.reload();
	}

	/********************************************************************************************
	* Cuando se llama a este método indica que se realicen las los activa o desactiva 
	* los botones según la operación
	********************************************************************************************/
	public void grants() {
		// recorre todas las pestañas de la ventana
		for (int i=1;i<flatTabbedPane.getTabCount();i++) {
			try {
				// obtiene la pestaña
				FlatTabbedPane.FlatTab flatTab = flatTabbedPane.getTab(i);
				// obtiene el comando que identifica la pestaña
				flatTab.label.getText();
				// get the instance that represents the panel
				boolean hasPermission = false;
				FlatPanel panel = (FlatPanel)flatTabbedPane.getComponentAt(i);
				panel.setVisible(hasPermission);
			} catch (Exception e) {
			}
		}
	}
	
	/********************************************************************************************
	* Method fired when the user selects the help option of the window making this 
	* option capture for the panel selected
	********************************************************************************************/
	public void help() {
		ArticPanel panel = (ArticPanel)((FlatPanel)flatTabbedPane.getSelectedComponent()).getComponent(0);
		panel.help(); 
	}

	/********************************************************************************************
	* Method fired manually or automatically (according to the timer
	* interval configured) to perform actions cyclical and momentary
	********************************************************************************************/
	public void timer() {
		ArticPanel panel = (ArticPanel)((FlatPanel)flatTabbedPane.getSelectedComponent()).getComponent(0);
		panel.timer(); 
	}

	/********************************************************************************************
	* Method fired when the user request to print the window
	********************************************************************************************/
	public void print() {
		ArticPanel panel = (ArticPanel)((FlatPanel)flatTabbedPane.getSelectedComponent()).getComponent(0);
		panel.print(); 
	}

	/********************************************************************************************
	* This method is fired when the user want to edit information
	********************************************************************************************/
	public void edit(boolean value) {
		// store the edition state
		editable = value;
		ArticPanel panel = (ArticPanel)((FlatPanel)flatTabbedPane.getSelectedComponent()).getComponent(0);
		panel.edit(value); 
	}
	
	/********************************************************************************************
	* Method to indicate when the panel is selected
	********************************************************************************************/
	public void selection() {
		ArticPanel panel = (ArticPanel)((FlatPanel)flatTabbedPane.getSelectedComponent()).getComponent(0);
		panel.selection(); 
	}
	
	/********************************************************************************************
	* Method that indicates when the panel is deselected
	********************************************************************************************/
	public void deselection() {
		ArticPanel panel = (ArticPanel)((FlatPanel)flatTabbedPane.getSelectedComponent()).getComponent(0);
		panel.deselection(); 
	}
	
	/********************************************************************************************
	* This internal method is fired when the user changes the selected tab
	********************************************************************************************/
	private class MyChangeListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			// recorre cada uno de los paneles eliminando todo el contenido anterior
			for(int i=0;i<flatTabbedPane.getTabCount();i++) {
				// hace deselección (esto cierra conexiones, libera eventos entre otras cosas)
				try {
					ArticPanel panel = (ArticPanel)((FlatPanel)flatTabbedPane.getComponentAt(i)).getComponent(0);
					panel.deselection(); 
				} catch (Exception e1) {}
				// Elimina el contenido del panel
				((FlatPanel)flatTabbedPane.getComponentAt(i)).removeAll();
			}
			// get the panel that is selected
			FlatPanel panel = (FlatPanel)flatTabbedPane.getSelectedComponent();
			//obtiene la pestaña actual
			FlatTabbedPane.FlatTab flatTab = flatTabbedPane.getTab(flatTabbedPane.getSelectedIndex());
			//valida si la pestaña contiene el panel de cámaras
			if(flatTab.label.getText().equalsIgnoreCase(art.client.models.Shared.getMessage("Cameras"))) {
				//Agrega el panel correspondiente
				panel.setLayout(new BorderLayout());
				panel.add(new PanelCameras());
			}
			// valida si la pestaña contiene el panel de vehículos
			else if(flatTab.label.getText().equalsIgnoreCase(art.client.models.Shared.getMessage("Vehicles"))) {
				//Agrega el panel correspondiente
				panel.setLayout(new BorderLayout());
				panel.add(new PanelVehiculos(window));
			}
			// valida si la pestaña contiene el panel de áreas geográficas 
			else if(flatTab.label.getText().equalsIgnoreCase(art.client.models.Shared.getMessage("GeographicArea"))) {
				//Agrega el panel 
				panel.setLayout(new BorderLayout());
				panel.add(new PanelGeographicArea(window));
			}
			// valida si la pestaña contiene el panel Points of Interest
			else if(flatTab.label.getText().equalsIgnoreCase(art.client.models.Shared.getMessage("POIs"))) {
				//Agrega el panel correspondiente
				panel.setLayout(new BorderLayout());
				panel.add(new PanelPois(window));
			}
			// Establece el valor de los botones según el componente seleccionado
			edit(editable);
			grants();
		}
	}

}
