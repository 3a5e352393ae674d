/*
 * Shows the geographic areas of the device model in a management screen: a group table, under it
 * tabs that list the areas of the chosen groups, and beside them a form for one area. Picking
 * groups fills every area tab through GroupsTableListener; picking areas through
 * GeographicAreaTableListener fills the form, redraws the map geometry and copies the selection
 * into the other tabs. Edit mode adds Save and Delete buttons to the window menu and hides the
 * Status and Alarms tabs, and deselection restores them. Save and delete send the change to the
 * area's server controller and then call reload, which rebuilds the group table and replays the
 * earlier row selection.
 */
package art.client.GUI.components.devices.management.geographicarea;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.management.vehicles.PanelTablaVehiculosInformacion;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.table.FlatTableListener;
import art.library.gui.flat.table.FlatTableVerticalFilter;
import art.library.gui.flat.table.Model.TableDataColumn;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.geographicarea.GeographicArea;
import art.library.model.devices.geographicarea.GeographicAreaInformation;
import art.library.model.devices.vehicle.Vehicle;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**************************************************************
*                                                             *
*   Esta clase nos presenta una tabla con Geographicas        *
*   con sus correspondientes campos.                          *
*                                                             *
**************************************************************/

@SuppressWarnings("serial")
public class PanelGeographicArea
   extends ArticPanel
{
//------------------------------ private declarations --------------------------------------------

   private PanelGeographicArea         me;
   /**
    * Horizontal split: the left side holds flatSplitPane2 and the right side holds the area form
    * with its title bar.
    */
   private FlatSplitPane               flatSplitPane1;
   /**
    * Vertical split: the group table is on top and the tabbed area lists are below.
    */
   private FlatSplitPane               flatSplitPane2;
   private FlatPanel                   panelGeographicAreaDatosContainer;
   private PanelGeographicAreaDatos    panelGeographicAreaDatos;
   private FlatTableVerticalFilter     tablaGrupos;
   private FlatPanel                   panel1;
   private FlatTabbedPane              flatTabbedPane1;
   private FlatButton                  buttonSave;
   private FlatButton                  buttonDelete;
   private boolean                     editable                   = false;
   /**
    * Order matters: index 0 is the Information table, which delete reads its selection from, and
    * edit removes every entry from index 1 on (Status, Alarms) while leaving the Information tab.
    */
   private List<PanelTablaGeographicArea> lPanelTablaGeographicArea   = new ArrayList<PanelTablaGeographicArea>();
   private GroupsTableListener         myGroupsTableListener      = new GroupsTableListener();
   private GeographicAreaTableListener     myGeographicAreaTableListener  = new GeographicAreaTableListener();
   public PanelTablaGeographicAreaInformacion panelTablaGeographicAreaInformacion;
   public PanelTablaVehiculosInformacion panelTablaVehiculosInformacion = null;
   
   /**
    * Public list that starts empty and that this class never reads or fills.
    */
   public  List<GeographicArea> lDummyGeographicArea = new ArrayList<GeographicArea>();


//------------------------------ public constructors ----------------------------------------------

   public PanelGeographicArea(ArticWindow window)
   {
      super(window);

      // inicializamos el panel Geographicas
      inicializar();

      // pedimos los datos de las Geographicas al servidor
      reload();
   }

//------------------------------ private methods --------------------------------------------------

   private void inicializar()
   {
      // Kept so the anonymous resize listener and GeographicAreaTableListener can reach this panel
      // as me.
      me = this;
         
      //Inicializamos el panel de vehículos
      panelTablaVehiculosInformacion = new PanelTablaVehiculosInformacion(getWindow(), Shared.getMessage("Vehicles"));
      //-------------------- inicializamos los split panels -----------------------------
      
      flatSplitPane1 = new FlatSplitPane();
      flatSplitPane1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      flatSplitPane1.setOneTouchExpandable();
      flatSplitPane1.changeDividerSize(16);
      flatSplitPane1.setMinimumSize(new Dimension(0, 0));
      
      flatSplitPane2 = new FlatSplitPane();
      flatSplitPane2.setOrientation(JSplitPane.VERTICAL_SPLIT);
      flatSplitPane2.setOneTouchExpandable();
      flatSplitPane2.changeDividerSize(16);
      flatSplitPane2.setPreferredSize(new Dimension(0, 0));
      flatSplitPane2.setMinimumSize(new Dimension(0, 0));

      //-------------------- inicializamos la tabla de grupos -----------------------------

      panel1 = new FlatPanel();
      tablaGrupos = initialiseTableGroups();
      panel1.setLayout(new BorderLayout());
      panel1.add(tablaGrupos, BorderLayout.CENTER);
      panel1.setRaisedBorder(1, 0, 0, 0);
      
      //-------------------- inicializamos la pestaña de información -----------------------------
      
      flatTabbedPane1 = new FlatTabbedPane();
      flatTabbedPane1.allowTitleChange(false);
      panelTablaGeographicAreaInformacion = new PanelTablaGeographicAreaInformacion(getWindow(), Shared.getMessage("Information"));
      lPanelTablaGeographicArea.add(panelTablaGeographicAreaInformacion                   );
      lPanelTablaGeographicArea.add(new PanelTablaGeographicAreaEstado(getWindow(), Shared.getMessage("Status")));
      lPanelTablaGeographicArea.add(new PanelTablaGeographicAreaAlarmas(getWindow(), Shared.getMessage("Alarms")));
      // Each table reports its row selection to the same listener, which keeps the form, the map
      // and the sibling tabs in step.
      for (PanelTablaGeographicArea panelTablaGeographicArea : lPanelTablaGeographicArea)
      {
         panelTablaGeographicArea.setListener(myGeographicAreaTableListener);
         flatTabbedPane1.addTab(panelTablaGeographicArea.name, panelTablaGeographicArea);
      }
      // Added after the loop, so the tab order is Information, Status, Alarms, Vehicles;
      // deselection depends on this when it puts tabs 1 and 2 back.
      flatTabbedPane1.addTab(Shared.getMessage("Vehicles"), panelTablaVehiculosInformacion);
      
      flatTabbedPane1.setPreferredSize(new Dimension(0, 0));
      flatTabbedPane1.setMinimumSize(new Dimension(0, 0));
      
      flatSplitPane2.setTopComponent(panel1);
      flatSplitPane2.setBottomComponent(flatTabbedPane1);
      
      //-------------------- inicializamos la pestaña de datos -----------------------------
      
      panelGeographicAreaDatosContainer = new FlatPanel();
      FlatPanel panelTabla = new FlatPanel();
      // A title-only input table used as a header bar above the form.
      FlatTableInput tabla1 = new FlatTableInput(200);
      tabla1.addTitle(Shared.getMessage("GeographicArea"), 24);
      panelTabla.setLayout(new BorderLayout());
      panelTabla.add(tabla1.getScrollPane(), BorderLayout.CENTER)         ;
      panelTabla.setRaisedBorder(0, 0, 1, 0);
      
      panelGeographicAreaDatos = new PanelGeographicAreaDatos(getWindow());
      panelGeographicAreaDatos.setMinimumSize(new Dimension(0, 0));
      panelGeographicAreaDatosContainer.setLayout(new BorderLayout());
      panelGeographicAreaDatosContainer.add(panelGeographicAreaDatos, BorderLayout.CENTER);
      panelGeographicAreaDatosContainer.add(panelTabla, BorderLayout.NORTH);
      
      flatSplitPane1.setLeftComponent(flatSplitPane2);
      flatSplitPane1.setRightComponent(panelGeographicAreaDatosContainer);
      
      // Resets the layout on every resize. For example, a height of 800 makes the group table 200
      // px tall and asks for a 450x400 form, and the left side takes 30% of the width.
      addComponentListener(new ComponentAdapter()
      {
         public void componentResized(ComponentEvent e)
         {
            panelGeographicAreaDatosContainer.setPreferredSize(new Dimension(450, me.getHeight() / 2));
            panel1.setPreferredSize(new Dimension(0, me.getHeight() / 4));
            flatSplitPane1.setDividerLocation(0.3);
            flatSplitPane2.setDividerLocation(me.getHeight() / 4);
         }
      });
      //----------------------------------inicializando los botones--------------------------------
      buttonSave = new FlatButton(Shared.getMessage("&Save"));
      buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
      buttonSave.setPreferredSize(new Dimension(buttonSave.getStringWidth(), 0));
      // Save and Delete are not added to this panel; edit puts them into the window menu bar.
      buttonSave.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            save();
         }
      });

      buttonDelete = new FlatButton(Shared.getMessage("Delete"));
      buttonDelete.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-garbage-bin.png"));
      buttonDelete.setPreferredSize(new Dimension(buttonDelete.getStringWidth(), 0));
      buttonDelete.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            delete(true);
         }
      });

      setRaisedBorder(0, 1, 1, 1);
      setLayout(new BorderLayout());
      add(flatSplitPane1, BorderLayout.CENTER);
   }
   
   /**
    * Builds the one-column group table. The column reads each row through "toString", so the group
    * values appear as plain text. It sorts on the Group column with sortAscendent false, allows
    * several rows to be selected, and sends selections to GroupsTableListener.
    */
   private FlatTableVerticalFilter initialiseTableGroups()
   {
      FlatTableVerticalFilter tabla = new FlatTableVerticalFilter("Tabla grupos");

      // definimos las columnas de la tabla
      TableDataColumn data;

      // añadimos columna nombre
      data             = new TableDataColumn();
      data.editable    = false;
      data.maxWidth    = 9999;
      data.minWidth    = 0;
      data.name        = Shared.getMessage("Group");
      data.tooltip     = "";
      data.visibility  = true;
      data.widht       = 1f;
      data.renderType  = 0;
      data.editorType  = 1;
      data.field       = "toString";
      data.horizontalAlingment = SwingConstants.LEFT;
      tabla.tableData.addTableColumn(data);
      tabla.initialise();
      tabla.tableData.properties.sortNameColumn = Shared.getMessage("Group");
      tabla.tableData.properties.sortAscendent = false;
      // definimos el listener
      tabla.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      tabla.setMinimumSize(new Dimension(0, 0));
      tabla.setEnabled(false);

      tabla.allowEditing(false);
      tabla.addFlatTableListener(myGroupsTableListener);

      return tabla;
   }

//------------------------------ public methods ---------------------------------------------------

   @Override
   public void reload()
   {
      // Row indices are taken before the table is cleared so the same positions can be selected
      // again once the groups are reloaded. They are positions, not group names.
      int[] lselected = tablaGrupos.table.getSelectedRows();

      // limpiamos la tabla
      try
      {
         tablaGrupos.table.clearSelection();

         // borramos la selección de cada pestaña
         for (PanelTablaGeographicArea panelTablaGeographicArea : lPanelTablaGeographicArea)
         {
            // Clears each area tab before the group data is replaced.
            panelTablaGeographicArea.reload();
         }
         try 
         {
            // The device list is cast to a list of vehicles; a failure here is only printed, so
            // the group table is still rebuilt.
            List<Vehicle> lvehicle = (List<Vehicle>) (List<?>) Shared.model.modelDevices.getDevices(Vehicle.class.getName());
            panelTablaVehiculosInformacion.reload(lvehicle  );
            if(panelTablaVehiculosInformacion != null)
               panelTablaVehiculosInformacion.reload(lvehicle);
            
         }
         catch (Exception ex) 
         {
              ex.printStackTrace();
         }
         
         tablaGrupos.tableData.clearData();
         
         // The rows are the group values that the shared model holds for GeographicArea devices.
         tablaGrupos.tableData.setData(Shared.model.modelDevices.getGroups(GeographicArea.class));
         
         tablaGrupos.repaint();
         panelTablaGeographicAreaInformacion.reload();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      tablaGrupos.setSelectedRows(lselected);
      // Replays the restored selection through the group listener, which fills the area tabs
      // again. With no rows selected, the tabs stay empty and the form is cleared.
      myGroupsTableListener.selection(tablaGrupos.getSelectedData());
   }

   /**
    * Takes the Delete button out of the window menu when the session lacks the Delete feature of
    * the device manager window; Save is left alone.
    */
   public void grants()
   {
       // buttons
       if (!Shared.model.currentSession.getPermissionFeature("art.client.GUI.DeviceManagerWindow", "Delete"))
           window.removeComponentMenu(buttonDelete);
   }

   /**
    * Periodic refresh. Every area tab updates, and the form is reloaded from the visible tab only
    * when that tab is an area table with exactly one selected row, so a single selection follows
    * live data.
    */
   public void timer()
   {
      // actualizamos las fichas
      for (PanelTablaGeographicArea panelTablaGeographicArea : lPanelTablaGeographicArea)
      {
         panelTablaGeographicArea.timer();
      }

      // actualizamos el panel de datos
      FlatPanel panel = (FlatPanel)flatTabbedPane1.getSelectedComponent();
      if (panel instanceof PanelTablaGeographicArea)
      {
         PanelTablaGeographicArea panelTablaGeographicArea = (PanelTablaGeographicArea)flatTabbedPane1.getSelectedComponent();
         Object[]   selecteds = panelTablaGeographicArea.getSelected();
         if (selecteds.length == 1)
            panelGeographicAreaDatos.reload((GeographicArea)selecteds[0]);
      }
   }

   public void help()
   {
   }

   public void print()
   {
   }

   /**
    * Switches edit mode. Turning it on adds Save, and Delete if permitted, to the window menu and
    * removes the Status and Alarms tabs so only Information and Vehicles remain. Turning it off
    * goes through deselection, which takes the buttons away and restores the tabs.
    */
   public void edit(boolean value)
   {
      editable = value;
      panelGeographicAreaDatos.edit(value);

      if (value)
      {
         window.addButtonMenu(buttonSave);
               
         // buttons
         if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.DeviceManagerWindow", "Delete"))
             window.addButtonMenu(buttonDelete);
         
         // Starts at 1 so the Information table, which delete reads from, stays visible during
         // editing.
         for (int i = 1; i < lPanelTablaGeographicArea.size(); i++)
            flatTabbedPane1.remove(lPanelTablaGeographicArea.get(i));
      }
      else
         deselection();

      // Runs in both modes because the button states depend on editable as well as on the
      // selection count.
      actualizarEstadoBotones();
      repaint();
   }

   /**
    * Only stores the flag; the buttons and tabs change when selection calls edit with it.
    */
   public void setEditable(boolean value)
   {
      editable = value;
   }

   /**
    * Reapplies the stored mode when this panel becomes the active one.
    */
   public void selection()
   {
      edit(editable);
   }

   /**
    * Exceptions are swallowed, so removing buttons that are not in the menu does nothing.
    */
   public void deselection()
   {
      try
      {
         window.removeComponentMenu(buttonSave);
         window.removeComponentMenu(buttonDelete);

         // en edición sólo quedan las pestañas de información y de vehículos
         if (flatTabbedPane1.getTabCount() == 2)
            for (int i = 1; i < lPanelTablaGeographicArea.size(); i++)
               flatTabbedPane1.insertTab(lPanelTablaGeographicArea.get(i).name, null, lPanelTablaGeographicArea.get(i), null, i);
      }
      catch (Exception e)
      {
      }
   }

   /**
    * Builds the area from the form, adds the identifier of each row selected in the Vehicles tab
    * to its vehicle exclusion list, and sends it as a one-element serialized array in an
    * addDevices call to the controller at the area's own server address and port. It then reloads.
    * Any failure, including a form that cannot be read, shows the generic error dialog. Nothing
    * happens outside edit mode.
    */
   private void save()
   {
      if (!editable) return;
      GeographicAreaInformation information = new GeographicAreaInformation();
      try
      {
         information = panelGeographicAreaDatos.getGeographicArea();
         Vehicle[] vehicles = Arrays.asList(panelTablaVehiculosInformacion.getSelected()).toArray(new Vehicle[panelTablaVehiculosInformacion.getSelected().length]);
         for(Vehicle v : vehicles)
         {
            information.lvehicleExclusion.add(v.getIdentifier());
         }

         InteropParameters parameters = new InteropParameters();
         parameters.addParameter(new InteropParameter("operation",      "addDevices"));
         parameters.addParameter(new InteropParameter("language",       Shared.configuration.language));
         parameters.addParameter(new InteropParameter("body-content",   Serialization.toString(new GeographicAreaInformation[] { information })));

         Shared.model.getController(information.serverAddress, information.serverPort).addDevices(parameters);
         
               
         reload();
      }
      catch (Exception e)
      {
         FlatDialog.showDialog(window, Shared.getMessage("Error"), Shared.getMessage("Error"), true, (byte) 3);
      }
   }

   private void delete(boolean confirm)
   {
      if (!editable) return;
      
      try
      {
         // The selection comes from the Information table, the first entry of the list, whichever
         // tab is showing.
         Object[] selecteds = lPanelTablaGeographicArea.get(0).getSelected();
         
         if (selecteds.length == 0) return;
         
         // The server call, the model update and the map clearing all sit inside this branch, and
         // they run only when the dialog returns 0.
         if (confirm)
         {
            int answer = FlatDialog.showDialog(window,
               Shared.getMessage("Remove") + " " + Shared.getMessage(GeographicArea.class.getName()),
               Shared.getMessage("Please confirm to delete selected %1 (total %2)").replace("%1", Shared.getMessage(GeographicArea.class.getName())).replace("%2", "" + selecteds.length),
               true,
               (byte) 1);

            if (answer == 0)
            {
               String[] identifiers = new String[selecteds.length];
               for (int i = 0; i < selecteds.length; i++)
               {
                  // Every selected row is taken as a Device; its identifier is what the server and
                  // the local model key on.
                  identifiers[i] = ((Device) selecteds[i]).getIdentifier();
               }
               
               
               InteropParameters parameters = new InteropParameters();
               parameters.addParameter(new InteropParameter("operation",      "deleteDevices"));
               parameters.addParameter(new InteropParameter("language",       Shared.configuration.language));
               parameters.addParameter(new InteropParameter("lidentifier",    identifiers));
               // The controller is chosen from the first selected device, so all identifiers go to
               // that one controller.
               Shared.model.getController((Device) selecteds[0]).deleteDevices(identifiers);
               
               // Removes the devices from the local model as well, so reload no longer lists them
               // without waiting for the server.
               Shared.model.modelDevices.removeDevices(identifiers); //Quitar del modeloDevices
               new Exception();
               
               // Clears the area shapes drawn on the map, because the deleted areas may still be
               // on it.
               panelGeographicAreaDatos.panelGeographicAreaInformacion.map.getGeometryGeoarea().clear();
               
               reload();
            }
         }
      }
      catch (Exception e)
      {
         FlatDialog.showDialog(window, Shared.getMessage("Error"), Shared.getMessage("Error"), true, (byte) 3);
      }
   }

   /**
    * Sets the buttons from the Information table selection. With 0 rows, Save is on in edit mode
    * so a new area can be entered, and Delete is off. With 1 row, both follow edit mode. With 2 or
    * more rows, Save is off and the form is taken out of its container, so it only comes back when
    * the count drops to 0 or 1.
    */
   private void actualizarEstadoBotones()
   {
      switch (panelTablaGeographicAreaInformacion.getSelected().length)
      {
         case 0:
            buttonSave.setEnabled(editable);
            buttonDelete.setEnabled(false);
            panelGeographicAreaDatosContainer.add(panelGeographicAreaDatos, BorderLayout.CENTER);
            panelGeographicAreaDatosContainer.repaint();
              
            break;

         case 1:
            buttonDelete.setEnabled(editable);
            buttonSave.setEnabled(editable);
            panelGeographicAreaDatosContainer.add(panelGeographicAreaDatos, BorderLayout.CENTER);
            panelGeographicAreaDatosContainer.repaint();
            
            break;

         default:
            buttonSave.setEnabled(false);
            buttonDelete.setEnabled(editable);
            panelGeographicAreaDatosContainer.remove(panelGeographicAreaDatos);
            panelGeographicAreaDatosContainer.repaint();
            
            break;
      }
   }

   /**
    * The form shows the area only when exactly one is given; for zero or several it is cleared
    * with null, and its errors are ignored so the buttons are still updated.
    */
   private void actualizarTablaDatos(GeographicArea[] geographicArea)
   {
      try
      {
         if (geographicArea.length == 1)
            panelGeographicAreaDatos.reload(geographicArea[0]);
         else
            panelGeographicAreaDatos.reload(null);
      }
      catch (Exception e)
      {
      }
      
      actualizarEstadoBotones();
   }

//------------------------------ private classes --------------------------------------------------

   private class GroupsTableListener
      extends FlatTableListener
   {
      /**
       * Clears every area tab, then loads into each one the areas whose group is among the
       * selected values. Those values are copied into a String array, so a row that is not a
       * String throws and the error is only printed.
       */
      public void selection(Object[] objects)
      {
         try
         {
            // borramos la selección de cada pestaña
            for (PanelTablaGeographicArea panelTablaGeographicArea : lPanelTablaGeographicArea)
            {
               panelTablaGeographicArea.reload();
            }

            String[]   lgroup = Arrays.asList(objects).toArray(new String[objects.length]);
            List<GeographicArea> lgeographicArea   = (List<GeographicArea>) (List<?>) Shared.model.modelDevices.getDevices(GeographicArea.class.getName(), lgroup);

            // enviamos las Geographicas de los grupos seleccionados a cada pestaña
            for (PanelTablaGeographicArea panelTablaGeographicArea : lPanelTablaGeographicArea)
            {
               // Each tab receives its own array copy of the same areas.
               panelTablaGeographicArea.reload(lgeographicArea.toArray(new GeographicArea[0]));
            }
            
            // Enviamos las Geographicas de los grupos seleccionados a PaneTablaGeographicAreaInformación ------------------
            
            
            
            for(PanelTablaGeographicArea panelTablaGeographicArea : lPanelTablaGeographicArea)
            {
                panelTablaGeographicAreaInformacion.reload(lgeographicArea.toArray(new GeographicArea[0]));
            }
            
            // The form handles a single group, so only the first selected one is passed to it;
            // with none selected, the form is cleared.
            if (lgroup.length >= 1)
            {// el panel de datos sólo acepta un grupo (por el ID)
               panelGeographicAreaDatos.selectedGroup(lgroup[0]);
            }
            else
            {
               panelGeographicAreaDatos.reload(null);
            }
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }

      public void doubleClick(Object[] objects)
      {
      }

      public void modified(Object object)
      {
      }

      public void add(int index)
      {
      }

      public void delete(Object[] objects, KeyEvent evt)
      {
      }

      public void button(Object source, Object[] objects)
      {
      }
   }

   protected class GeographicAreaTableListener extends FlatTableListener
   {
      /**
       * Handles row selection in any area tab. The form gets the selection, which it shows only if
       * exactly one area is selected. The map's visible-area list is replaced by the selected
       * areas, and the geometry is rebuilt after each one is added. The same rows are then
       * selected in every other area tab.
       */
      public void selection(Object[] objects)
      {
         // enviamos los datos al panel principal
         actualizarTablaDatos(Arrays.asList(objects).toArray(new GeographicArea[objects.length]));

         // borramos la selección de todas las pestañas, excepto la actual
         PanelTablaGeographicArea component = (PanelTablaGeographicArea) flatTabbedPane1.getSelectedComponent();

         boolean containVehicle = false;
         GeographicArea[] lga = Arrays.asList(objects).toArray(new GeographicArea[objects.length]);

         panelGeographicAreaDatos.panelGeographicAreaInformacion.map.lVisibleGeographicArea.clear();
         for(GeographicArea ga : lga)
         {
             panelGeographicAreaDatos.panelGeographicAreaInformacion.map.lVisibleGeographicArea.add(ga);
             panelGeographicAreaDatos.panelGeographicAreaInformacion.map.createGeometryGeoArea();

         }

         for(PanelTablaGeographicArea panelTablaGeographicArea : lPanelTablaGeographicArea)
         {
            // The tab that raised the event is skipped because it already has this selection.
            if(component != panelTablaGeographicArea)
               panelTablaGeographicArea.setSelected(objects);
         }
      }

      public void doubleClick(Object[] objects) { }

      public void modified(Object object) { }

      public void add(int index) { }

      public void delete(Object[] objects, KeyEvent evt)
      {
         // A delete key in an area table sends confirm as false when Shift is held and as true
         // otherwise.
         me.delete(!evt.isShiftDown());
      }

      public void button(Object source, Object[] objects) { }
   }
}
