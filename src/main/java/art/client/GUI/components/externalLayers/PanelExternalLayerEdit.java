/*
 * Provides a form panel for viewing, creating, updating and deleting external map layers, holding
 * each field in a FlatTableInput keyed by its translated label. setRecord copies an ExternalLayer
 * into the form and getRecord builds a new one from it, and both replace currentExternalLayer. The
 * Accept handler checks the name, saves through ControllerTransactions, registers the layer with
 * every user through LayersController, asks ControllerGIS to generate tiles for its bounds and
 * zooms, and then notifies the listeners. Delete undoes the registration, and selection shows both
 * buttons in the window menu only after edit(true).
 */
package art.client.GUI.components.externalLayers;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.LayersList.LayersController;
import art.client.GUI.listener.FilterListener;
import art.client.controllers.ControllerGIS;
import art.client.controllers.ControllerTransactions;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserIdentification;
import art.library.model.transactions.gis.ExternalLayer;
import art.library.osm.OSM;
import art.library.osm.renderdLayers.RenderdLayerData;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.SwingConstants;

public class PanelExternalLayerEdit extends ArticPanel{
	
	/**
	 * Spanish message keys passed to Shared.getMessage for the warnings the Accept handler shows
	 * on an empty or clashing layer name.
	 */
	final String NOMBRE_CAPA_DUPLICADO = "Nombre de capa duplicado";
	final String NOMBRE_CAPA_OBLIGATORIO = "Nombre de capa obligatorio"; 
	private User userCurrent = null;
	/**
	 * Last record loaded by setRecord or built by getRecord; Delete takes the layer name from
	 * here, not from the text field.
	 */
	private ExternalLayer currentExternalLayer = null;
	private FlatTableInput table = new FlatTableInput(150);
	private FlatPanel north = new FlatPanel();
	private FlatPanel south = new FlatPanel();
        /**
         * Accept and Delete run their whole save or delete sequence once per entry, so with an
         * empty list neither button does anything.
         */
        private List<FilterListener> listeners = new ArrayList<FilterListener>();
        /**
         * Created in initialise, so it is still null when initialise calls setEditable;
         * setEditable checks for null for that reason.
         */
        private FlatButton accept = null;
        private FlatButton delete = null;
	private FlatButton clear = new FlatButton(Shared.getMessage("&Clear"));
	private FlatComboBox comboMinZoom = new FlatComboBox();
	private FlatComboBox comboMaxZoom = new FlatComboBox();
	private boolean editable = false;
	private ArticWindow window;
        
        /**
         * Resolved once, when the class is first used, so Shared.model must already hold a
         * ControllerTransactions by then.
         */
        static ControllerTransactions controller = (ControllerTransactions)Shared.model.getController(ControllerTransactions.class.getName());



	public PanelExternalLayerEdit(ArticWindow window){
		super(window);
		this.window = window;
		initialise();
		clearRecord();
	}
	public PanelExternalLayerEdit(ArticWindow window, User userCurrent){
		super(window);
		this.window = window;
		this.userCurrent = userCurrent;
		initialise();
		clearRecord();
	}


    /**
     * Unlike the other constructors, this one fills the form with the given layer instead of a
     * blank one; initialise has already called clearRecord.
     */
    public PanelExternalLayerEdit(ArticWindow window, ExternalLayer externalLayer) {
        super(window);
        this.window = window;
        initialise();
        setRecord(externalLayer);        
    }
    
    public void addListener(FilterListener listener){
        listeners.add(listener);
    }

    /**
     * Replaces every registered listener with this one, so a save or delete runs exactly once.
     */
    public void setListener(FilterListener listener){
        listeners.clear();
        listeners.add(listener);
    }

    public void removeListener(FilterListener listener){
        listeners.remove(listener);
    }

    /**
     * Empties the whole list; the argument is ignored.
     */
    public void clearListeners(FilterListener listener){
        listeners.clear();
    }

    /**
     * Switches the table and the Accept button only; whether the buttons reach the window menu
     * depends on edit, not on this.
     */
    public void setEditable(boolean yes){
    	table.setEnabled(yes);
    	table.setEditable(yes);
        if(accept!=null) accept.setEnabled(yes);        
    }
    


	/**
	 * Loads a fresh ExternalLayer, so every field and zoom checkbox takes that class's default
	 * values.
	 */
	public void clearRecord(){
		setRecord(new ExternalLayer());
	}
	public void setRecord(ExternalLayer externalLayer) {
		table.setValue(Shared.getMessage("Layer Name"), externalLayer.getExternalLayerName());
		table.setValue(Shared.getMessage("URL Connection"), externalLayer.getUrlConnection());
		externalLayer.getLayers();
		externalLayer.getStyles();
		table.setValue(Shared.getMessage("SRS"), externalLayer.getSrs());
		table.setValue(Shared.getMessage("Layer Update Time"), externalLayer.getUpdateTime());
		table.setValue(Shared.getMessage("Visible"), externalLayer.isVisible());
		table.setValue(Shared.getMessage("Force download"), externalLayer.isForceDownload());
		table.setValue(Shared.getMessage("Longitude Origin"), externalLayer.getLonOrigin());
		table.setValue(Shared.getMessage("Latitude Origin"), externalLayer.getLatOrigin());
		table.setValue(Shared.getMessage("Longitude Destination"), externalLayer.getLonDest());
		table.setValue(Shared.getMessage("Latitude Destination"), externalLayer.getLatDest());
		// Unticks every zoom first so that no zoom checked for a previously loaded record stays
		// ticked.
		for (String zoomScaleConversion : OSM.getlZoomsScaleConversion()) {
			table.setValue(Shared.getMessage(zoomScaleConversion), false);
		}
		// Each stored zoom number is mapped back to its scale label to find the checkbox to tick.
		for (int zoom : externalLayer.getlZooms()) {
			String conversionName = OSM.getlZoomScaleConversionByZoomNumber(zoom);
			table.setValue(Shared.getMessage(conversionName), true);
		}
		currentExternalLayer = externalLayer;
	}

	/**
	 * Reads each field under the same translated label initialise registered it with, so a renamed
	 * label must change in all three methods.
	 */
	public ExternalLayer getRecord(){
            ExternalLayer externalLayer = new ExternalLayer();
            externalLayer.setExternalLayerName((String) table.getValue(Shared.getMessage("Layer Name")));
            externalLayer.setUrlConnection((String) table.getValue(Shared.getMessage("URL Connection")));
            externalLayer.setLayers((String) table.getValue(Shared.getMessage("Layer Name")));
            externalLayer.setSrs((String) table.getValue(Shared.getMessage("SRS")));
            // The numeric fields are read as String and parsed, so empty or non-numeric text
            // throws NumberFormatException out of this method.
            externalLayer.setUpdateTime(Integer.parseInt((String) table.getValue(Shared.getMessage("Layer Update Time"))));
            externalLayer.setVisible((Boolean) table.getValue(Shared.getMessage("Visible")));
            externalLayer.setForceDownload((Boolean) table.getValue(Shared.getMessage("Force download")));
            externalLayer.setLonOrigin(Double.parseDouble((String) table.getValue(Shared.getMessage("Longitude Origin"))));
            externalLayer.setLatOrigin(Double.parseDouble((String) table.getValue(Shared.getMessage("Latitude Origin"))));
            externalLayer.setLonDest(Double.parseDouble((String) table.getValue(Shared.getMessage("Longitude Destination"))));
            externalLayer.setLatDest(Double.parseDouble((String) table.getValue(Shared.getMessage("Latitude Destination"))));

            // Pairs checkbox positions with OSM.getZooms() by index: if the third label is ticked,
            // i is 2 and OSM.getZooms().get(2).zoom is added, so both lists must share order and
            // length.
            int i = 0;
            for (String zoomScaleConversion : OSM.getlZoomsScaleConversion()) {
                if ((Boolean) table.getValue(Shared.getMessage(zoomScaleConversion))) {
                    externalLayer.getlZooms().add(OSM.getZooms().get(i).zoom);
                }
                i++;
            }             
            // Each call replaces the current record with a new object, including the repeated
            // calls inside the Accept handler.
            currentExternalLayer = externalLayer;
            return externalLayer;
	}

    
	private void initialise() {
            
		
		// Fields are keyed by Shared.getMessage output, so lookups elsewhere must go through the
		// same translation.
		table.addTextField(Shared.getMessage("Layer Name"));
		table.addTextField(Shared.getMessage("URL Connection"));
		table.addTextField(Shared.getMessage("SRS"));
		
		table.addCheckBox(Shared.getMessage("Visible"), Shared.getMessage("Active"), Shared.getMessage("Inactive"));
		table.addTitle(Shared.getMessage("Layer propierties"));
		table.addCheckBox(Shared.getMessage("Force download"), Shared.getMessage("Yes"), Shared.getMessage("No"));
		table.addNumericTextField(Shared.getMessage("Layer Update Time"), 0d, 0d, 22);
		table.setMeasurementUnits(Shared.getMessage("Layer Update Time"), Shared.getMessage("days"), 100,0);
		table.addTitle(Shared.getMessage("Coordinates to render"));
		table.addNumericTextField(Shared.getMessage("Longitude Origin"), 0d, 0d, 22);
		table.addNumericTextField(Shared.getMessage("Latitude Origin"), 0d, 0d, 22);
		table.addNumericTextField(Shared.getMessage("Longitude Destination"), 0d, 0d, 22);
		table.addNumericTextField(Shared.getMessage("Latitude Destination"), 0d, 0d, 22);
		// Pre-fills the render box with the configured map bounds.
		table.setValue(Shared.getMessage("Longitude Origin"), Shared.configuration.gis.map.longitudeMin);
		table.setValue(Shared.getMessage("Latitude Origin"), Shared.configuration.gis.map.latitudeMin);
		table.setValue(Shared.getMessage("Longitude Destination"), Shared.configuration.gis.map.longitudeMax);
		table.setValue(Shared.getMessage("Latitude Destination"), Shared.configuration.gis.map.latitudeMax);
		table.addTitle(Shared.getMessage("Zooms"));
		for (String zoomScaleConversion : OSM.getlZoomsScaleConversion()) {
			table.addCheckBox(Shared.getMessage(zoomScaleConversion), Shared.getMessage("Yes"), Shared.getMessage("No"));
		}
		
		// Starts read-only; only the table is affected because accept has not been created yet.
		setEditable(false);
		// Reloads a blank record, which overwrites the configured map bounds written just above
		// with a fresh ExternalLayer's coordinates.
		clearRecord();
		setLayout(new BorderLayout());
		add(table.getScrollPane(), BorderLayout.CENTER);
		setMinimumSize(new Dimension(0, 0));

		// North	
		FlatLabel filter = new FlatLabel(Shared.getMessage("External Layer"));
		filter.getLook().horizontalAlignment = SwingConstants.CENTER;
		filter.revalidate();
		north.setLayout(new BorderLayout());
		north.setPreferredSize(new Dimension(28,28));
		north.setRaisedBorder(1,0,1,1);
		north.add(filter,BorderLayout.CENTER);
		add(north, BorderLayout.NORTH);	
                        
		FlatPanel northeast = new FlatPanel();
		northeast.setLayout(new BorderLayout());
		northeast.add(clear,BorderLayout.CENTER);
		northeast.setRaisedBorder(0,1,0, 0, new Insets(2,2,2,2));
		clear.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-garbage-bin.png"));
		north.add(northeast,BorderLayout.EAST);


		accept = new FlatButton(Shared.getMessage("&Accept"));
		accept.setMnemonic('A');
		accept.getLook().border = false;
		accept.getLook().horizontalAlignment = SwingConstants.CENTER;
		accept.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/check19.png"));
		
		
		accept.revalidate();

                delete = new FlatButton(Shared.getMessage("&Delete"));
		delete.setMnemonic('D');
		delete.getLook().border = false;
		delete.getLook().horizontalAlignment = SwingConstants.CENTER;
		delete.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/delete25.png"));
		
		delete.revalidate();



		accept.addActionListener(new ActionListener(){
			
			public void actionPerformed(ActionEvent e){
                            // The name field is the key for both the clash check and the
                            // create-or-update choice.
                            String name = (String) table.getValue(Shared.getMessage("Layer Name"));

                            if (name.isEmpty()) {
                                FlatDialog.showDialog(null, Shared.getMessage("Warning"), Shared.getMessage(NOMBRE_CAPA_OBLIGATORIO), true, (byte) 0);             
                            }else{

                                
                                // A name is accepted only if it matches no internal OSM layer
                                // either by name or by id; otherwise the duplicate-name warning is
                                // shown and nothing is saved.
                                if ((OSM.getInternalLayer(name) ==  null ) && (OSM.getInternalLayerById(name) ==  null)) {
                                    for(FilterListener listener:listeners){                                                
                                        try {
                                            // An existing layer with this name is updated,
                                            // otherwise a one-element array is sent for creation;
                                            // the returned Boolean gates the remaining steps.
                                            Boolean updated = controller.existExternalLayer(name) ? controller.updateExternalLayer(getRecord()) : controller.createExternalLayer(new ExternalLayer[]{getRecord()});
                                            if (updated) {
                                                                                        
                                                // Fetches every user's identification by passing an
                                                // empty filter array.
                                                UserIdentification[] ui = controller.getUsersIdentification(new String[0]);                                           
                                                // The layer is added to each user only when
                                                // LayersController does not know the name yet, so
                                                // updating an existing layer does not add it again.
                                                if (!LayersController.mLayers.containsKey(currentExternalLayer.getExternalLayerName())) {
                                                    for (int i = 0; i < ui.length; i++) {
                                                        LayersController.addLayerFromUser(ui[i].getIdentifier(), currentExternalLayer.convert2Layer());
                                                    }
                                                }
                                                // Runs after every successful save, new or updated.
                                                LayersController.addExternalLayer2UserDefinitiveLayers(getRecord().convert2Layer());
                                                
                                                // The record's min and max zoom values are used as
                                                // indexes into OSM.getZooms(), so a value outside
                                                // that list throws IndexOutOfBoundsException.
                                                int minZoom = OSM.getZooms().get(getRecord().getMinZoom()).zoom;
                                                int maxZoom = OSM.getZooms().get(getRecord().getMaxZoom()).zoom;
                                                
                                                // Collects the form's layers, URL, bounding box,
                                                // ticked zooms, force-download flag and SRS for the
                                                // tile generation request that follows.
                                                RenderdLayerData renderdLayerData = new RenderdLayerData(0, getRecord().getLayers()
                                                                                                                                  , getRecord().getUrlConnection()
                                                                                                                                  , getRecord().getLonOrigin()
                                                                                                                                  , getRecord().getLatOrigin()
                                                                                                                                  , getRecord().getLonDest()
                                                                                                                                  , getRecord().getLatDest()                                                                                                                                
                                                                                                                                  , getRecord().getlZooms()
                                                                                                                                  , getRecord().isForceDownload()
                                                                                                                                  , getRecord().getSrs());                                      
                                                
                                                ControllerTransactions controller = (ControllerTransactions)Shared.model.getController(ControllerTransactions.class.getName());
                                                // Generation runs synchronously on the event thread;
                                                // its boolean result is only printed and does not
                                                // change what happens next.
                                                boolean generated = ((ControllerGIS)Shared.model.getController(ControllerGIS.class.getName())).generateAllMetasByLatLon(renderdLayerData);          
                                                System.out.println("generateAllMetasByLatLon :: " + generated);                
                                                                            
                                                // The listener receives itself as argument; Delete
                                                // passes null instead.
                                                listener.filter(listener); // recargar tabla de las capas
                                            }
                                                                                        
                                            // Repaints after every listener pass, even when the
                                            // save reported failure.
                                            window.repaint();
                                        } catch (SerializationException ex) {
                                            // Only SerializationException is caught here, so parse
                                            // or index errors from getRecord propagate to the
                                            // Swing event thread.
                                            Logger.getLogger(PanelExternalLayers.class.getName()).log(Level.SEVERE, null, ex);
                                        }                                                        
                                    }
                                }else{
                                    FlatDialog.showDialog(null, Shared.getMessage("Warning"), Shared.getMessage(NOMBRE_CAPA_DUPLICADO), true, (byte) 3);             
                                }


                            }
                                
                            
                            
			}
			
			
                    
		});
                
                delete.addActionListener(new ActionListener(){

			public void actionPerformed(ActionEvent e){
                            System.out.println("PanelExternalLayers:: delete()");
                            String name = (String) table.getValue(Shared.getMessage("Layer Name"));
                    
                            for(FilterListener listener:listeners){ 
                                try {
                                    // Deletes by the current record's name, which is the last
                                    // record loaded or built, even if the name field was edited
                                    // afterwards.
                                    controller.deleteExternalLayer(currentExternalLayer.getExternalLayerName());
                                    UserIdentification[] ui = controller.getUsersIdentification(new String[0]);                                           
                                    
                                    // Looks up the stored layer object by name and removes it from
                                    // each user; if the name is unknown, only the
                                    // definitive-layers removal below runs.
                                    if (LayersController.mLayers.containsKey(currentExternalLayer.getExternalLayerName())) {
                                        for (int i = 0; i < ui.length; i++) {
                                            LayersController.deleteLayerFromUser(ui[i].getIdentifier(), LayersController.mLayers.get(currentExternalLayer.getExternalLayerName()));                                            
                                        }
                                    }
                                    
                                    LayersController.deleteExternalLayerFromUserDefinitiveLayers(currentExternalLayer.getExternalLayerName());
                                    
                                    listener.filter(null); // recargar tabla de las capas
                                } catch (Exception ex) {
                                    Logger.getLogger(PanelExternalLayers.class.getName()).log(Level.SEVERE, null, ex);
                                }                                                        
                            }
			}
		});	

		clear.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Resets the form to a blank record without touching the stored layer.
				clearRecord();
			}
		});
		
		
		
	}

	/**
	 * These panel hooks are left empty, so the calls have no effect on this panel.
	 */
	public void reload(){
	}
	public void grants(){
	}
	public void help(){
	}
	public void timer(){
	}
	public void print(){
	}
	/**
	 * Controls only whether selection puts Accept and Delete into the window menu.
	 */
	public void edit(boolean editable){
		this.editable = editable;
	}	
	public void selection() {
		seleccion(accept, delete);		
	}
	public void deselection() {
		deseleccion(accept, delete);		
	}
	
    /**
     * Does nothing unless edit(true) was called; any exception from the window is swallowed
     * without logging.
     */
    public void seleccion(FlatButton... fb) {
        try {
            if (editable) {
                window.addButtonMenu(fb);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Skips an empty argument list and logs window errors at INFO level rather than throwing them.
     */
    public void deseleccion(FlatButton... boton){
    	if(boton!=null && boton.length>0){
    		try{				
                        window.removeComponentMenu(boton);
                    }
                    catch(Exception e){
                            Logger.getLogger(PanelExternalLayers.class.getName()).log(Level.INFO,"",e);
                    }
            }
    }


}
