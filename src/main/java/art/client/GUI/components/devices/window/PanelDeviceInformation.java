package art.client.GUI.components.devices.window;

import art.client.GUI.components.ArticPanel;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.FlatWindow;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * 
 * Esta clase es el panel base a partir del cual se desarrolla el panel
 * de información del dispositivo
 *  
 */


public abstract class PanelDeviceInformation extends ArticPanel {
	
	/**
	 * Propiedad que almacena el dispositivo que se esta editando
	 */
	private Device device = null;
	
	/**
	 * Propiedad que almacena la información de los dispositivos
	 * para realizar backup de los cambios
	 */
	private DeviceInformation deviceInformationEdition = null;
	
	/**
	 * Propiedad que indica la edición de la información del dispositivo
	 */
	private boolean editionMode = false;
	
	/**
	 * Propiedad que almacena el boton que corresponde a la edición
	 */
	private FlatToggleButton buttonEdit = null;
	

	/*
	 * ===========================================================
	 * METHODS
	 * METODOS
	 * ===========================================================
	 */
	
	/**
	 * Método que inicializa la clase sin definir dispositivo
	 */
	public PanelDeviceInformation() {
		// inicializa la clase
		initialise();
	}
	
	/**
	 * Método que inicializa la clase con la definición del dispositivo
	 * 
	 * @param device Dispositivo
	 */
	public PanelDeviceInformation(Device device) {
		// actualiza el dispositivo
		this.device = device;
		// inicializa la clase
		initialise();
	}
	
	/**
	 * Método para obtener el dispositivo
	 * 
	 * @return Dispositivo
	 */
	public Device getDevice() {
		return device;
	}
	
	/**	
	 * Método para obtener la información del dispositivo, puede ser la información 
	 * original del dispositivo o la información que se esta editando si la clase esta en 
	 * modo edición
	 * 
	 * @return Información del dispositivo
	 */
	public DeviceInformation getDeviceInformation() {
		// While editing, callers get the working copy, not the device's own information. Outside
		// edit mode a device is required: with the no-device constructor, this throws
		// NullPointerException.
		if(editionMode) {
			return deviceInformationEdition;
		}
		return device.information;
	}

	/**
	 * Método para comprobar si se esta editando la información del dispositivo
	 * 
	 * @return true si se esta editando
	 */
	public boolean isEditing() {
		return editionMode;
	}
	
	/**
	 * Método que indica al panel si es editable o no
	 * 
	 * @param value
	 */
	public void setEditing(boolean value) {
		editionMode = value;
	}
	
	/**
	 * Método que comprueba si la clase tiene permiso para 
	 * ejecutar las funciones permitidas
	 */
	public void grants() {
		// While editing, this takes a fresh copy of the device information, replacing the edits
		// held so far. Outside edit mode, it can raise the pending-changes dialog.
		edit(editionMode);
	}
	
	/**
	 * Método disparado cuando el usuario solicita ayuda
	 */
	public void help() {
	}

	/**
	 * Method fired manually or automatically (according to the timer
	 * interval configured) to carry out actions cyclical and momentary
	 * */
	@Override
	public void timer() {
	}

	/**
	 * Method fired when the user request to print the window 
	 */
	@Override
	public void print() {
	}
	
	/**
	 * Method to indicate when the panel is selected
	 */
	public void selection() {
		// add separators and menu buttons
		deselection();
		// try to
		try {
			// Removing the button first keeps it from being added twice. If the root is not a
			// FlatWindow, the error is ignored and no button appears.
			FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
			window.addButtonSeparator();
			window.addButtonMenu(new FlatToggleButton[] {
					buttonEdit});
		} catch (Exception e) {
		}
	}
	
	/**
	 * Method that indicates when the panel is deselected
	 */
	public void deselection() {
		// try to
		try {
			FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
			window.removeComponentMenu(new Component[]{buttonEdit});
		} catch (Exception e) {
		}
	}
	
	/**
	 * Método disparado cuando se solicita recargar la información
	 */
	public void reload() {
	}
	
	/**
	 * Método que inicializa la clase
	 */
	private void initialise() {
		// inicializa los botones
		buttonEdit = new FlatToggleButton(art.client.models.Shared.getMessage("&Edit"));
		buttonEdit.setIcon(art.library.utils.resources.Resources.getResourceURL("data/art.client/icons/24x24/edit45.png"));
		buttonEdit.setPreferredSize(new Dimension(buttonEdit.getStringWidth(),0));
		buttonEdit.addActionListener(new ActionListener() {
			// The toggle state of the button decides whether edit mode is entered or left.
			public void actionPerformed(ActionEvent evt) {
				// method fired when pushing the edit button
				edit(buttonEdit.isSelected());
			}
	    });
	}

	
	/**
	 * Método que controla la edición del panel
	 */
	public void edit(boolean value) {
		// si se va a editar
		if(value) {
			// If the copy fails, edit mode stays off, and the reload below still runs.
			try {
				// genera copia de la información del dispositivo para edición
				deviceInformationEdition = (DeviceInformation)Serialization.clone(device.information);
				// cambia al modo edición
				setEditing(value);
			} catch (Exception e) {}
		}
		else {
			// Leaving edit mode always clears the working copy, whether the changes were saved,
			// declined or failed. Unsaved edits are therefore lost.
			try {
				// si se encuenta un dispositivo para editar
				if(deviceInformationEdition != null) {
					// si se detectan cambios
					if(!Serialization.equals(device.information, deviceInformationEdition)) {
						// obtiene la ventana que posee al componente
						FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
						// prepara los textos del cuadro de dialogo
						String message = art.client.models.Shared.getMessage("There are pending changes")+"\n";
						message+=art.client.models.Shared.getMessage("Do you want to save?");
						// presenta el cuadro de dialogo
						int response = FlatDialog.showDialog(window,
								art.client.models.Shared.getMessage("Unsaved changes"),
								message,
								true,
								(byte) 1);
						// procesa la información
						if(response == 0) {
							// The save works on copies, so the device keeps its original
							// information until the server call succeeds.
							Device newDevice = (Device) Serialization.clone(device);
							newDevice.information = (DeviceInformation) Serialization.clone(deviceInformationEdition);
							InteropParameters parameters = new InteropParameters();
							parameters.addParameter(new InteropParameter("operation", "addDevices"));
							parameters.addParameter(new InteropParameter("language", art.client.models.Shared.configuration.language));
							parameters.addParameter(new InteropParameter("body-content", Serialization.toString(new DeviceInformation[]{newDevice.information})));
							art.client.models.Shared.model.getController(newDevice).addDevices(parameters);
							// Reached only when addDevices did not throw.
							device.information = newDevice.information;
						}
					}
				}
			} catch (Exception e) {
				// los cambios no se han guardado: se informa al usuario
				FlatDialog.showDialog(SwingUtilities.getRoot(this), art.client.models.Shared.getMessage("Error"), e.getMessage() != null ? e.getMessage() : art.client.models.Shared.getMessage("Error"), true, (byte) 3);
			}
			// Cambia la bandera de modo de edición
			setEditing(false);
			// Limpia la información de edición
			deviceInformationEdition = null;
		}
		// recarga la información quitando los cambios en edición
		reload();
	}
}
