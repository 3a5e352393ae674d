/*
 * Shows vehicles for device management: a group table above a vehicle table on the left, and on
 * the right, tabs with the information and status of one vehicle. Choosing groups loads their
 * vehicles into the vehicle table through GroupsTableListener. Choosing exactly one vehicle loads
 * it into both tabs through VehiculosTableListener, and each selection refreshes the Save and
 * Delete buttons. Edit mode adds those buttons to the window's menu and hides the Status tab;
 * deselection removes the buttons and brings the tab back. Save sends the edited vehicle to its
 * server, giving it a generated identifier when it has none, and Delete removes the selected
 * vehicles. Both then call reload, which restores the group selection by row index.
 */
package art.client.GUI.components.devices.management.vehicles;

import art.client.GUI.ArticWindow;
import art.client.GUI.components.ArticPanel;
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
import art.library.model.devices.vehicle.Vehicle;
import art.library.model.devices.vehicle.VehicleInformation;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

/**************************************************************
*                                                             *
*   Esta clase nos presenta una tabla con vehiculos           *
*   con sus correspondientes campos.                          *
*                                                             *
**************************************************************/

@SuppressWarnings("serial")
public class PanelVehiculos
   extends ArticPanel
{
//------------------------------ private declarations --------------------------------------------

   private PanelVehiculos                 me;
   private FlatSplitPane                  flatSplitPane1;
   private FlatSplitPane                  flatSplitPane2;
   private FlatPanel                      panelVehiculoDatosContainer;
   /**
    * Holds the Information and Status tabs; the whole pane is taken out of the container when
    * several vehicles are selected.
    */
   private FlatTabbedPane                 flatTabbedPaneDatos;
   private PanelVehiculoDatosInformacion  panelVehiculoDatosInformacion;
   /**
    * Status tab, shown only outside edit mode.
    */
   private PanelVehiculoDatosEstado       panelVehiculoDatosEstado;
   private FlatTableVerticalFilter        tablaGrupos;
   private FlatPanel                      panel1;
   private FlatTabbedPane                 flatTabbedPane1;
   private FlatButton                     buttonSave;
   private FlatButton                     buttonDelete;
   /**
    * Set by edit. save and delete return at once while it is false, and the buttons are enabled
    * only while it is true.
    */
   private boolean                        editable                = false;
   /**
    * Both listeners are created with their fields, before inicializar runs, so the tables can be
    * wired to them during construction.
    */
   private GroupsTableListener            myGroupsTableListener   = new GroupsTableListener();
   private VehiculosTableListener         myVehiculosTableListener = new VehiculosTableListener();
   public  PanelTablaVehiculosInformacion panelTablaVehiculosInformacion;

//------------------------------ public constructors ----------------------------------------------

   public PanelVehiculos(ArticWindow window)
   {
      // The window is passed up first because inicializar uses getWindow to build the tables and
      // both data tabs.
      super(window);

      // inicializamos el panel de vehiculos
      inicializar();

      // pedimos los datos de los vehiculos al servidor
      reload();
   }

//------------------------------ private methods --------------------------------------------------

   private void inicializar()
   {
      // Kept so that the anonymous resize listener and VehiculosTableListener can reach this
      // panel.
      me = this;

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
      panelTablaVehiculosInformacion = new PanelTablaVehiculosInformacion(getWindow(), Shared.getMessage("Information"));
      panelTablaVehiculosInformacion.setListener(myVehiculosTableListener);
      flatTabbedPane1.addTab(panelTablaVehiculosInformacion.name, panelTablaVehiculosInformacion);
      flatTabbedPane1.setPreferredSize(new Dimension(0, 0));
      flatTabbedPane1.setMinimumSize(new Dimension(0, 0));

      flatSplitPane2.setTopComponent(panel1);
      flatSplitPane2.setBottomComponent(flatTabbedPane1);

      //-------------------- inicializamos la pestaña de datos -----------------------------

      panelVehiculoDatosContainer = new FlatPanel();
      FlatPanel panelTabla = new FlatPanel();
      // Holds only a title row and serves as a header above the data tabs.
      FlatTableInput tabla1 = new FlatTableInput(200);
      tabla1.addTitle(Shared.getMessage("Vehicle"), 24);
      panelTabla.setLayout(new BorderLayout());
      panelTabla.add(tabla1.getScrollPane(), BorderLayout.CENTER);
      panelTabla.setRaisedBorder(0, 0, 1, 0);

      panelVehiculoDatosInformacion = new PanelVehiculoDatosInformacion(getWindow());
      panelVehiculoDatosEstado = new PanelVehiculoDatosEstado(getWindow());
      flatTabbedPaneDatos = new FlatTabbedPane();
      flatTabbedPaneDatos.allowTitleChange(false);
      flatTabbedPaneDatos.addTab(Shared.getMessage("Information"), panelVehiculoDatosInformacion);
      flatTabbedPaneDatos.addTab(Shared.getMessage("Status"), panelVehiculoDatosEstado);
      flatTabbedPaneDatos.setMinimumSize(new Dimension(0, 0));
      panelVehiculoDatosContainer.setLayout(new BorderLayout());
      panelVehiculoDatosContainer.add(flatTabbedPaneDatos, BorderLayout.CENTER);
      panelVehiculoDatosContainer.add(panelTabla, BorderLayout.NORTH);

      flatSplitPane1.setLeftComponent(flatSplitPane2);
      flatSplitPane1.setRightComponent(panelVehiculoDatosContainer);

      // The layout is recomputed on every resize. For a height of 600, the data container gets a
      // preferred height of 300, the group panel 150, and the left divider sits at 150. The main
      // divider goes to 30% of the width.
      addComponentListener(new ComponentAdapter()
      {
         public void componentResized(ComponentEvent e)
         {
            panelVehiculoDatosContainer.setPreferredSize(new Dimension(450, me.getHeight() / 2));
            panel1.setPreferredSize(new Dimension(0, me.getHeight() / 4));
            flatSplitPane1.setDividerLocation(0.3);
            flatSplitPane2.setDividerLocation(me.getHeight() / 4);
         }
      });
      //----------------------------------inicializando los botones--------------------------------
      buttonSave = new FlatButton(Shared.getMessage("&Save"));
      buttonSave.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
      // The width follows the label text; a height of 0 leaves the height to the menu layout.
      buttonSave.setPreferredSize(new Dimension(buttonSave.getStringWidth(), 0));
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
      // Sorted on the group column in descending order.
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
      // The selection is saved by row index before the data is cleared. If the group list changes,
      // the same indexes may point to other groups after the reload.
      int[] lselected = tablaGrupos.table.getSelectedRows();

      try
      {
         tablaGrupos.table.clearSelection();
         panelTablaVehiculosInformacion.reload();

         tablaGrupos.tableData.clearData();
         // Several groups can be selected; their vehicles are listed together in the lower table.
         tablaGrupos.tableData.setData(Shared.model.modelDevices.getGroups(Vehicle.class));
         tablaGrupos.repaint();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      // Runs even when loading failed. The listener call then refills the vehicle table for
      // whatever groups end up selected.
      tablaGrupos.setSelectedRows(lselected);
      myGroupsTableListener.selection(tablaGrupos.getSelectedData());
   }

   /**
    * Removes Delete from the menu when the session lacks the Delete permission on the device
    * manager window.
    */
   public void grants()
   {
       // buttons
       if (!Shared.model.currentSession.getPermissionFeature("art.client.GUI.DeviceManagerWindow", "Delete"))
           window.removeComponentMenu(buttonDelete);
   }

   public void timer()
   {
      // The vehicle table is refreshed first, so the selection read next is current.
      panelTablaVehiculosInformacion.timer();

      // actualizamos el panel de datos
      Object[] selecteds = panelTablaVehiculosInformacion.getSelected();
      // Both tabs refresh only for a single selection; with none or several selected, they keep
      // what they show.
      if (selecteds.length == 1)
      {
         panelVehiculoDatosInformacion.reload((Vehicle) selecteds[0]);
         panelVehiculoDatosEstado.reload((Vehicle) selecteds[0]);
      }
   }

   public void help()
   {
   }

   public void print()
   {
   }

   /**
    * Only the information tab is switched to editable; the status tab is not.
    */
   public void edit(boolean value)
   {
      editable = value;
      panelVehiculoDatosInformacion.editable(value);

      if (value)
      {
         window.addButtonMenu(buttonSave);

         // buttons
         if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.DeviceManagerWindow", "Delete"))
             window.addButtonMenu(buttonDelete);

         // Status is hidden while editing and comes back through deselection when edit mode ends.
         flatTabbedPaneDatos.removeTab(panelVehiculoDatosEstado);
      }
      else
         deselection();

      // The buttons are evaluated again after the editable flag changes, since their enabled state
      // depends on it.
      actualizarEstadoBotones();
      repaint();
   }

   public void selection()
   {
      // Applies the current mode again when the panel is shown, so the buttons return and, in edit
      // mode, the Status tab is hidden again.
      edit(editable);
   }

   public void deselection()
   {
      // Errors while removing the buttons or restoring the tab, such as buttons that were never
      // added, are ignored.
      try
      {
         window.removeComponentMenu(buttonSave);
         window.removeComponentMenu(buttonDelete);

         // A single tab left means edit mode removed Status, so it is added back at the end; with
         // two tabs nothing changes.
         if (flatTabbedPaneDatos.getTabCount() == 1)
            flatTabbedPaneDatos.addTab(Shared.getMessage("Status"), panelVehiculoDatosEstado);
      }
      catch (Exception e)
      {
      }
   }

   private void save()
   {
      if (!editable) return;
      try
      {
         // The vehicle to send comes from the information tab, not from the table selection.
         VehicleInformation information = panelVehiculoDatosInformacion.getVehicle();
         // Without an identifier, one is built from the lowercased simple class name, "vehicle", a
         // dot and the current time in milliseconds.
         if (information.getIdentifier() == null)
            information.setIdentifier(Vehicle.class.getSimpleName().toLowerCase() + "." + System.currentTimeMillis());

         InteropParameters parameters = new InteropParameters();
         parameters.addParameter(new InteropParameter("operation",      "addDevices"));
         parameters.addParameter(new InteropParameter("language",       Shared.configuration.language));
         // The vehicle is wrapped in a one-element array before it is serialised as the request
         // body.
         parameters.addParameter(new InteropParameter("body-content",   Serialization.toString(new VehicleInformation[] { information })));

         // The request goes to the controller at the address and port held in the vehicle itself.
         Shared.model.getController(information.serverAddress, information.serverPort).addDevices(parameters);

         reload();
      }
      catch (Exception e)
      {
         // Shows the exception message, or the generic error text when the exception has none.
         FlatDialog.showDialog(window, Shared.getMessage("Error"), e.getMessage() != null ? e.getMessage() : Shared.getMessage("Error"), true, (byte) 3);
      }
   }

   private void delete(boolean confirm)
   {
      if (!editable) return;

      try
      {
         Object[] selecteds = panelTablaVehiculosInformacion.getSelected();

         // With nothing selected there is nothing to do, and no dialog is shown.
         if (selecteds.length == 0) return;

         // Starts at 0, so with confirm false the deletion goes ahead without asking; with confirm
         // true only a dialog answer of 0 proceeds.
         int answer = 0;
         // The message names the type and the count; with 2 vehicles selected, %2 becomes 2.
         if (confirm)
            answer = FlatDialog.showDialog(window,
               Shared.getMessage("Remove") + " " + Shared.getMessage(Vehicle.class.getName()),
               Shared.getMessage("Please confirm to delete selected %1 (total %2)").replace("%1", Shared.getMessage(Vehicle.class.getName())).replace("%2", "" + selecteds.length),
               true,
               (byte) 1);

         if (answer == 0)
         {
            // Each device is deleted through its own controller and then dropped from the local
            // model. An exception stops the loop, skips reload and shows the error dialog.
            for (Object selected : selecteds)
            {
               Device device = (Device) selected;
               Shared.model.getController(device).deleteDevices(new String[] { device.getIdentifier() });
               Shared.model.modelDevices.removeDevices(device.getIdentifier());
            }
            reload();
         }
      }
      catch (Exception e)
      {
         FlatDialog.showDialog(window, Shared.getMessage("Error"), Shared.getMessage("Error"), true, (byte) 3);
      }
   }

   private void actualizarEstadoBotones()
   {
      // With 0 selected, Save follows edit mode and Delete is off. With 1 selected, both follow
      // edit mode. With more, only Delete can be on, and the data tabs are taken out because they
      // show one vehicle at a time.
      switch (panelTablaVehiculosInformacion.getSelected().length)
      {
         case 0:
            buttonSave.setEnabled(editable);
            buttonDelete.setEnabled(false);
            // Adding to CENTER again puts the tabs back after a multiple selection removed them.
            panelVehiculoDatosContainer.add(flatTabbedPaneDatos, BorderLayout.CENTER);
            break;

         case 1:
            buttonDelete.setEnabled(editable);
            buttonSave.setEnabled(editable);
            panelVehiculoDatosContainer.add(flatTabbedPaneDatos, BorderLayout.CENTER);
            break;

         default:
            buttonSave.setEnabled(false);
            buttonDelete.setEnabled(editable);
            panelVehiculoDatosContainer.remove(flatTabbedPaneDatos);
            break;
      }
      // Needed after add or remove so the container lays itself out and repaints.
      panelVehiculoDatosContainer.revalidate();
      panelVehiculoDatosContainer.repaint();
   }

//------------------------------ private classes --------------------------------------------------

   private class GroupsTableListener
      extends FlatTableListener
   {
      public void selection(Object[] objects)
      {
         try
         {
            // Clears the vehicle table first, so only vehicles of the current groups are shown.
            panelTablaVehiculosInformacion.reload();

            // The selected group rows become a String array of group names for the device lookup.
            String[]      lgroup   = Arrays.asList(objects).toArray(new String[objects.length]);
            // Unchecked cast of the devices of the vehicle class found in those groups.
            List<Vehicle> lvehicle = (List<Vehicle>) (List<?>) Shared.model.modelDevices.getDevices(Vehicle.class.getName(), lgroup);

            // enviamos los vehiculos de los grupos seleccionados a la tabla
            panelTablaVehiculosInformacion.reload(lvehicle);

            // el panel de datos sólo acepta un grupo
            panelVehiculoDatosInformacion.reload((Vehicle) null);
            panelVehiculoDatosEstado.reload((Vehicle) null);
            // Only the first selected group goes to the information tab; selecting "A" and "B"
            // passes "A".
            if (lgroup.length >= 1)
               panelVehiculoDatosInformacion.selectedGroup(lgroup[0]);
            actualizarEstadoBotones();
         }
         catch (Exception e)
         {
            e.printStackTrace();
         }
      }

      public void doubleClick(Object[] objects) { }

      public void modified(Object object) { }

      public void add(int index) { }

      public void delete(Object[] objects, KeyEvent evt) { }

      public void button(Object source, Object[] objects) { }
   }

   private class VehiculosTableListener extends FlatTableListener
   {
      public void selection(Object[] objects)
      {
         // Exactly one row fills both tabs; none or several clear them.
         if (objects.length == 1)
         {
            panelVehiculoDatosInformacion.reload((Vehicle) objects[0]);
            panelVehiculoDatosEstado.reload((Vehicle) objects[0]);
         }
         else
         {
            panelVehiculoDatosInformacion.reload((Vehicle) null);
            panelVehiculoDatosEstado.reload((Vehicle) null);
         }
         actualizarEstadoBotones();
      }

      public void doubleClick(Object[] objects) { }

      public void modified(Object object) { }

      public void add(int index) { }

      public void delete(Object[] objects, KeyEvent evt)
      {
         // The Delete key in the table asks for confirmation unless Shift is held.
         me.delete(!evt.isShiftDown());
      }

      public void button(Object source, Object[] objects) { }
   }
}
