/*
 * Shows points of interest for device management: a group table above a POI table on the left, and
 * a details panel for one POI on the right. Choosing groups in the upper table loads their POIs
 * into the lower one through GroupsTableListener. Choosing exactly one POI loads it into the
 * details panel through PoisTableListener. Both listeners then refresh the Save and Delete
 * buttons. In edit mode those buttons are added to the window's menu: Save sends the details to
 * the server as an addDevices request, Delete removes the selected POIs from the server and the
 * local model, and both finish with reload. reload keeps the group selection by row index and
 * replays it through the group listener.
 */
package art.client.GUI.components.devices.management.poi;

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
import art.library.model.devices.poi.Poi;
import art.library.model.devices.poi.PoiInformation;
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
*   Esta clase nos presenta una tabla con puntos de interes   *
*   con sus correspondientes campos.                          *
*                                                             *
**************************************************************/

@SuppressWarnings("serial")
public class PanelPois
   extends ArticPanel
{
//------------------------------ private declarations --------------------------------------------

   private PanelPois                   me;
   /**
    * Horizontal split: the group and POI tables on the left, the details container on the right.
    */
   private FlatSplitPane               flatSplitPane1;
   /**
    * Vertical split on the left: the group table above, the POI table tab below.
    */
   private FlatSplitPane               flatSplitPane2;
   private FlatPanel                   panelPoisDatosContainer;
   private PanelPoisDatosInformacion   panelPoisDatosInformacion;
   private FlatTableVerticalFilter     tablaGrupos;
   private FlatPanel                   panel1;
   private FlatTabbedPane              flatTabbedPane1;
   private FlatButton                  buttonSave;
   private FlatButton                  buttonDelete;
   /**
    * Set by edit. save and delete return at once while it is false, and the buttons are enabled
    * only while it is true.
    */
   private boolean                     editable               = false;
   /**
    * Both listeners are created with their fields, before inicializar runs, so the tables can be
    * wired to them during construction.
    */
   private GroupsTableListener         myGroupsTableListener  = new GroupsTableListener();
   private PoisTableListener           myPoisTableListener    = new PoisTableListener();
   public  PanelTablaPoisInformacion   panelTablaPoisInformacion;

//------------------------------ public constructors ----------------------------------------------

   public PanelPois(ArticWindow window)
   {
      // The window is passed up first because inicializar uses getWindow to build the tables and
      // the details panel.
      super(window);

      // inicializamos el panel de puntos de interes
      inicializar();

      // pedimos los datos de los puntos de interes al servidor
      reload();
   }

//------------------------------ private methods --------------------------------------------------

   private void inicializar()
   {
      // Kept so that the anonymous resize listener and PoisTableListener can reach this panel.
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
      panelTablaPoisInformacion = new PanelTablaPoisInformacion(getWindow(), Shared.getMessage("Information"));
      panelTablaPoisInformacion.setListener(myPoisTableListener);
      flatTabbedPane1.addTab(panelTablaPoisInformacion.name, panelTablaPoisInformacion);
      flatTabbedPane1.setPreferredSize(new Dimension(0, 0));
      flatTabbedPane1.setMinimumSize(new Dimension(0, 0));

      flatSplitPane2.setTopComponent(panel1);
      flatSplitPane2.setBottomComponent(flatTabbedPane1);

      //-------------------- inicializamos la pestaña de datos -----------------------------

      panelPoisDatosContainer = new FlatPanel();
      FlatPanel panelTabla = new FlatPanel();
      // Holds only a title row and serves as a header above the details panel.
      FlatTableInput tabla1 = new FlatTableInput(200);
      tabla1.addTitle(Shared.getMessage("POI"), 24);
      panelTabla.setLayout(new BorderLayout());
      panelTabla.add(tabla1.getScrollPane(), BorderLayout.CENTER);
      panelTabla.setRaisedBorder(0, 0, 1, 0);

      panelPoisDatosInformacion = new PanelPoisDatosInformacion(getWindow());
      panelPoisDatosInformacion.setMinimumSize(new Dimension(0, 0));
      panelPoisDatosContainer.setLayout(new BorderLayout());
      panelPoisDatosContainer.add(panelPoisDatosInformacion, BorderLayout.CENTER);
      panelPoisDatosContainer.add(panelTabla, BorderLayout.NORTH);

      flatSplitPane1.setLeftComponent(flatSplitPane2);
      flatSplitPane1.setRightComponent(panelPoisDatosContainer);

      // The layout is recomputed on every resize. For a height of 800, the details get a preferred
      // height of 400, the group panel 200, and the left divider sits at 200. The main divider
      // goes to 30% of the width.
      addComponentListener(new ComponentAdapter()
      {
         public void componentResized(ComponentEvent e)
         {
            panelPoisDatosContainer.setPreferredSize(new Dimension(450, me.getHeight() / 2));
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
         // Empties the POI table before the groups are loaded again.
         panelTablaPoisInformacion.reload();

         tablaGrupos.tableData.clearData();
         tablaGrupos.tableData.setData(Shared.model.modelDevices.getGroups(Poi.class));
         tablaGrupos.repaint();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      // Runs even when loading failed. The listener call then refills the POI table for whatever
      // groups end up selected.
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
      // The POI table is refreshed first, so the selection read next is current.
      panelTablaPoisInformacion.timer();

      // actualizamos el panel de datos
      Object[] selecteds = panelTablaPoisInformacion.getSelected();
      // The details refresh only for a single selection; with none or several selected, the panel
      // keeps what it shows.
      if (selecteds.length == 1)
         panelPoisDatosInformacion.reload((Poi) selecteds[0]);
   }

   public void help()
   {
   }

   public void print()
   {
   }

   /**
    * In edit mode Save is always added and Delete only with permission; leaving edit mode removes
    * both through deselection.
    */
   public void edit(boolean value)
   {
      editable = value;
      panelPoisDatosInformacion.editable(value);

      if (value)
      {
         window.addButtonMenu(buttonSave);

         // buttons
         if (Shared.model.currentSession.getPermissionFeature("art.client.GUI.DeviceManagerWindow", "Delete"))
             window.addButtonMenu(buttonDelete);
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
      // Applies the current mode again when the panel is shown, so the menu buttons return after
      // deselection removed them.
      edit(editable);
   }

   public void deselection()
   {
      // Errors while removing the buttons, such as buttons that were never added, are ignored.
      try
      {
         window.removeComponentMenu(buttonSave);
         window.removeComponentMenu(buttonDelete);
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
         // The POI to send comes from the details panel, not from the table selection.
         PoiInformation information = panelPoisDatosInformacion.getPoi();

         InteropParameters parameters = new InteropParameters();
         parameters.addParameter(new InteropParameter("operation",      "addDevices"));
         parameters.addParameter(new InteropParameter("language",       Shared.configuration.language));
         // The POI is wrapped in a one-element array before it is serialised as the request body.
         parameters.addParameter(new InteropParameter("body-content",   Serialization.toString(new PoiInformation[] { information })));

         // The request goes to the controller at the address and port held in the POI itself.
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
         Object[] selecteds = panelTablaPoisInformacion.getSelected();

         // With nothing selected there is nothing to do, and no dialog is shown.
         if (selecteds.length == 0) return;

         // Starts at 0, so with confirm false the deletion goes ahead without asking; with confirm
         // true only a dialog answer of 0 proceeds.
         int answer = 0;
         // The message names the type and the count; with 3 POIs selected, %2 becomes 3.
         if (confirm)
            answer = FlatDialog.showDialog(window,
               Shared.getMessage("Remove") + " " + Shared.getMessage(Poi.class.getName()),
               Shared.getMessage("Please confirm to delete selected %1 (total %2)").replace("%1", Shared.getMessage(Poi.class.getName())).replace("%2", "" + selecteds.length),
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
      // edit mode. With more, only Delete can be on, and the details panel is taken out because it
      // shows one POI at a time.
      switch (panelTablaPoisInformacion.getSelected().length)
      {
         case 0:
            buttonSave.setEnabled(editable);
            buttonDelete.setEnabled(false);
            // Adding to CENTER again puts the panel back after a multiple selection removed it.
            panelPoisDatosContainer.add(panelPoisDatosInformacion, BorderLayout.CENTER);
            break;

         case 1:
            buttonDelete.setEnabled(editable);
            buttonSave.setEnabled(editable);
            panelPoisDatosContainer.add(panelPoisDatosInformacion, BorderLayout.CENTER);
            break;

         default:
            buttonSave.setEnabled(false);
            buttonDelete.setEnabled(editable);
            panelPoisDatosContainer.remove(panelPoisDatosInformacion);
            break;
      }
      // Needed after add or remove so the container lays itself out and repaints.
      panelPoisDatosContainer.revalidate();
      panelPoisDatosContainer.repaint();
   }

//------------------------------ private classes --------------------------------------------------

   private class GroupsTableListener
      extends FlatTableListener
   {
      public void selection(Object[] objects)
      {
         try
         {
            // Clears the POI table first, so only POIs of the current groups are shown.
            panelTablaPoisInformacion.reload();

            // The selected group rows become a String array of group names for the device lookup.
            String[]  lgroup = Arrays.asList(objects).toArray(new String[objects.length]);
            // Unchecked cast of the devices of the POI class found in those groups.
            List<Poi> lpoi   = (List<Poi>) (List<?>) Shared.model.modelDevices.getDevices(Poi.class.getName(), lgroup);

            // enviamos los puntos de interes de los grupos seleccionados a la tabla
            panelTablaPoisInformacion.reload(lpoi);

            // el panel de datos sólo acepta un grupo
            panelPoisDatosInformacion.reload((Poi) null);
            // Several groups can be selected, but only the first goes to the details panel;
            // selecting "A" and "B" passes "A".
            if (lgroup.length >= 1)
               panelPoisDatosInformacion.selectedGroup(lgroup[0]);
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

   class PoisTableListener extends FlatTableListener
   {
      public void selection(Object[] objects)
      {
         // Exactly one row fills the details; none or several clear them.
         if (objects.length == 1)
            panelPoisDatosInformacion.reload((Poi) objects[0]);
         else
            panelPoisDatosInformacion.reload((Poi) null);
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
