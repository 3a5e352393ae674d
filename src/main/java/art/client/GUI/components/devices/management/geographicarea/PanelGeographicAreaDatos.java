/*
 * Holds the form for one geographic area as four tabs: Information, Status, Alarms and Vehicles.
 * reload sends the area to the first three and fills the Vehicles tab with the vehicles in the
 * area's exclusion list, found by identifier in the shared model. Edit mode removes the Status and
 * Alarms tabs and puts the information and vehicle panels into edit mode. getGeographicArea
 * returns the data the outer panel saves.
 */
package art.client.GUI.components.devices.management.geographicarea;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.management.vehicles.PanelTablaVehiculosInformacion;
import art.client.models.Shared;
import art.library.gui.flat.FlatTabbedPane;
import art.library.model.devices.geographicarea.GeographicArea;
import art.library.model.devices.geographicarea.GeographicAreaInformation;
import art.library.model.devices.vehicle.Vehicle;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

/**************************************************************
*                                                             *
*   Esta clase nos presenta un formulario con los datos       *
*   de una Geographica.                                          *
*                                                             *
**************************************************************/

@SuppressWarnings("serial")
public class PanelGeographicAreaDatos
   extends ArticPanel
{
//------------------------------ private declarations --------------------------------------------

   private FlatTabbedPane                       flatTabbedPane1               = null;
   /**
    * Public so the outer panel can reach its map, to draw the selected areas and clear them after
    * a delete.
    */
   public  PanelGeographicAreaDatosInformacion  panelGeographicAreaInformacion    = null;
   private PanelGeographicAreaDatosEstado       panelGeographicAreaEstado         = null;
   private PanelGeographicAreaDatosAlarmas      panelGeographicAreaAlarmas        = null;
   /**
    * Separate from the outer panel's Vehicles tab; this one lists only the vehicles excluded by
    * the area being shown.
    */
   public  PanelTablaVehiculosInformacion       panelTablaVehiculosInformacion = null;
   private boolean                              editable                   = false;

//------------------------------ public constructors ----------------------------------------------

   public PanelGeographicAreaDatos(ArticWindow window)
   {
      super(window);

      inicializar();
   }

//------------------------------ public methods ---------------------------------------------------

   @Override
   public void reload()
   {
   }

   public void grants()
   {
   }

   public void help()
   {
   }

   public void print()
   {
   }

   public void selection()
   {
   }

   public void deselection()
   {
   }

   /**
    * Leaving edit mode adds the Status, Alarms and Vehicles tabs again in that order, when at
    * least one tab exists, so Vehicles ends up after Alarms. Entering edit mode removes Status and
    * Alarms and leaves Information and Vehicles.
    */
   public void edit(boolean value)
   {
      editable = value;
      panelGeographicAreaInformacion.edit(value);
      panelGeographicAreaInformacion.editable(value);
      panelTablaVehiculosInformacion.edit(value);
      
      if (!value)
      {
         if (flatTabbedPane1.getTabCount() >= 1)
         {
            flatTabbedPane1.addTab(Shared.getMessage("Status"), panelGeographicAreaEstado);
            flatTabbedPane1.addTab(Shared.getMessage("Alarms"), panelGeographicAreaAlarmas);
            flatTabbedPane1.addTab(Shared.getMessage("Vehicles"), panelTablaVehiculosInformacion);
         }
      }
      else
      {
         flatTabbedPane1.removeTab(panelGeographicAreaEstado);
         flatTabbedPane1.removeTab(panelGeographicAreaAlarmas);
         
      }
   }

   public void timer()
   {
      // The Information panel is refreshed only outside edit mode, so the timer does not refresh
      // the fields while they are being edited; the other tabs are refreshed in either mode.
      if (!editable)
      {
         panelGeographicAreaInformacion.timer();
         
         
      }

      panelGeographicAreaEstado.timer();
      panelGeographicAreaAlarmas.timer();
      panelTablaVehiculosInformacion.timer();

   }

   private void inicializar()
   {
      // inicializamos la tabla
      flatTabbedPane1 = new FlatTabbedPane();
      flatTabbedPane1.allowTitleChange(false);

      // inicializamos los paneles
      panelGeographicAreaInformacion = new PanelGeographicAreaDatosInformacion(getWindow());
      panelGeographicAreaEstado      = new PanelGeographicAreaDatosEstado(getWindow());
      panelGeographicAreaAlarmas     = new PanelGeographicAreaDatosAlarmas(getWindow());
      panelTablaVehiculosInformacion = new PanelTablaVehiculosInformacion(getWindow(), Shared.getMessage("Vehicles"));
      // Called before the tab is added so the vehicle table exists in a loaded state.
      panelTablaVehiculosInformacion.reload();
      flatTabbedPane1.addTab(Shared.getMessage("Information"), panelGeographicAreaInformacion);
      flatTabbedPane1.addTab(Shared.getMessage("Status"),      panelGeographicAreaEstado);
      flatTabbedPane1.addTab(Shared.getMessage("Alarms"),      panelGeographicAreaAlarmas);
      flatTabbedPane1.addTab(Shared.getMessage("Vehicles"), panelTablaVehiculosInformacion);

      // definimos el layout
      setLayout(new BorderLayout());
      add(flatTabbedPane1, BorderLayout.CENTER);
   }

   /**
    * A null area clears all four tabs, and the vehicle list is then empty. Each exclusion
    * identifier is looked up in the shared model; when a lookup or the cast to Vehicle throws,
    * that identifier is skipped, so the list can be shorter than the exclusion list.
    */
   public void reload(GeographicArea geographicArea)
   {
      panelGeographicAreaInformacion.reload(geographicArea);
      panelGeographicAreaEstado.reload(geographicArea);
      panelGeographicAreaAlarmas.reload(geographicArea);
      List<Vehicle> lVehicles = new ArrayList<>();
      if(geographicArea != null && geographicArea.getDeviceInformation().lvehicleExclusion != null)
      {
         for(String vehicleId : geographicArea.getDeviceInformation().lvehicleExclusion)
         {
            try
            {
               lVehicles.add((Vehicle)Shared.model.modelDevices.getDevice(vehicleId));
            }
            catch(Exception e){}
         }
      }
      panelTablaVehiculosInformacion.reload(lVehicles);
   }

   /**
    * Clears the form first, then passes the group to the Information panel as the group of the
    * area being entered.
    */
   public void selectedGroup(String group)
   {
      reload(null);
      panelGeographicAreaInformacion.selectedGroup(group);
      
   }

   /**
    * Any error from reading the form reaches the caller; the outer panel's save turns it into the
    * error dialog.
    */
   public GeographicAreaInformation getGeographicArea() throws Exception 
   {
       return panelGeographicAreaInformacion.getGeographicArea();
   }
}
