/*
 * Builds a map-editing window with a collapsible device tree on the left and, on the right, one to
 * four tabbed map panes arranged by changeMapsDistribution. Each visible pane pairs one of four
 * reused FlatTabbedPanes with the ListMap at the same index in data.maps. The constructor must
 * create the tabbed panes and the device tree before the first layout call, because later code
 * indexes both. grants decides from session permissions whether the edit and options controls
 * appear, and the editing flag in data turns device dragging on or off. Every map shares one
 * layout listener that sends tab, layout and selection events back here, and one mouse adapter
 * that drags a device and saves its new position through its server controller.
 */
package art.client.Windows.Map;

import art.client.GUI.ArticWindow;
import art.client.GUI.GuiManager;
import art.client.GUI.components.LayersList.LayersController;
import art.client.GUI.components.PanelTreeDevices;
import art.client.Maps.Listener.LayoutMapListener;
import art.client.Maps.Model.Maps.MapTileGeneralData;
import art.client.Maps.Model.Maps.MapWindowData;
import art.client.Maps.View.Maps.ListMap;
import art.client.Maps.View.Maps.Map;
import art.client.Maps.View.Maps.MapTileGeneral;
import art.client.models.Shared;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatMenuItemCheck;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatSplitPane;
import art.library.gui.flat.FlatStack;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToggleButton;
import art.library.gui.flat.listeners.FlatTabbedPaneListener;
import art.library.gui.flat.listeners.FlatTreeListener;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.Device;
import art.library.model.devices.DeviceInformation;
import art.library.model.devices.geographicarea.GeographicAreaInformation;
import art.library.model.devices.user.UserIdentification;
import art.library.model.devices.vehicle.Vehicle;
import art.library.model.transactions.client.ConfigurationTabMaps;
import art.library.model.transactions.client.MapTileGeneralConfigurationData;
import art.library.osm.OSM;
import art.library.osm.geom.PointGEO;
import art.library.osm.geom.RectangleGEO;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class MapEditWindow extends ArticWindow {
  /**
   * Shared window state: split panes, map panel, the four tabbed panes, the map lists, the layout
   * type and the editing flag. The listeners and layout code below read and rewrite it.
   */
  public MapWindowData data;   
  /**
   * One instance is registered on every map created here, so layout, new-map, remove-map and
   * selection events from any map end up in this window.
   */
  private MyLayoutMapListener layoutMapListener=new MyLayoutMapListener();
  /**
   * One instance is shared by all maps, so there is a single drag state and only one device can be
   * moved at a time.
   */
  private MyDeviceMover deviceMover=new MyDeviceMover();
  
  
  private FlatButton buttonReload=null;
  private FlatMenuItem menuReload=null; 
  
  /**
   * Toggle button and check menu item for editing, kept in step by their action listeners. grants
   * adds them to, or removes them from, the window.
   */
  private FlatToggleButton buttonEdit=null;
  private FlatMenuItemCheck menuEdit=null;  
  
  /**
   * Toggle button and check menu item that show or collapse the left options stack, kept in step
   * like the edit pair.
   */
  private FlatToggleButton buttonOptions=null;
  private FlatMenuItemCheck menuOptions=null;
  
  /**
   * Left side stack holding the device tree. options collapses it by setting splitPane2's divider
   * to size 0 and location 0.
   */
  private FlatStack stackOpciones=null;

  /**
   * Nesting order: splitPane2 puts the stack on the left and splitPane4 on the right. splitPane4
   * puts the videowall panel on top and splitPane3 below it. splitPane3 puts mapPanel on the left
   * and eastPanel on the right. The first layout call at the end fills mapPanel.
   */
  public MapEditWindow(OSM osm) {
    super(Shared.configuration.getLocale());
    setUserLayers();
    setIcon(Resources.getResourceURL("data/art.client/icons/24x24/mapEdit.png"));
    setIconImage(Resources.getResourceImage("data/art.client/icons/24x24/mapEdit.png"));
    
    setTitle(Shared.getMessage("Edit map"));   
    
    this.data=new MapWindowData();
    this.data.osm=osm;

    this.data.panel=new FlatPanel();
    this.data.panel.setBorder(new EmptyBorder(0,0,0,0));
    this.data.panel.setOpaque(false);
    this.data.panel.setLayout(new BorderLayout());
    
    this.data.splitPane2=new FlatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    this.data.splitPane2.setOneTouchExpandable();
    this.data.splitPane2.setBorder(new EmptyBorder(0,0,0,0));

    this.data.splitPane3=new FlatSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    this.data.splitPane3.setOneTouchExpandable(0);
    this.data.splitPane3.setBorder(new EmptyBorder(0,0,0,0));
    this.data.splitPane3.changeDividerSize(0);
    // splitPane4 starts with a zero-size divider at location 0.0, and the videowall panel above it
    // is given a preferred height of 128.
    this.data.splitPane3.setDividerLocation(100.0);
    
    this.data.splitPane4=new FlatSplitPane(JSplitPane.VERTICAL_SPLIT);
    this.data.splitPane4.setOneTouchExpandable();
    this.data.splitPane4.setBorder(new EmptyBorder(0,0,0,0));
    this.data.splitPane4.setBorder(new EmptyBorder(0,0,0,0));
    this.data.splitPane4.changeDividerSize(0);
    this.data.splitPane4.setDividerLocation(0.0);
    this.data.splitPane4.setPreferredSize(new Dimension(0,0));

    // Must run before the first changeMapsDistribution, which reads tabbedPaneMaps entries 0 to 3
    // without checking the list's size.
    this.createTabbedPanes();

    this.data.mapPanel=new FlatPanel();
    this.data.mapPanel.setMinimumSize(new Dimension(0,0));
    this.data.mapPanel.setOpaque(false);
    this.data.mapPanel.setLayout(new BorderLayout());

    // createFlatStack also creates data.panelArbolDispositivos, which reload and grants use later.
    this.stackOpciones=createFlatStack();
    this.stackOpciones.setPreferredSize(new Dimension(350,350));
    
    this.data.splitPane3.setPreferredSize(new Dimension(0,0));
    this.data.splitPane3.setMinimumSize(new Dimension(350,350));    
    this.data.mapPanel.setPreferredSize(new Dimension(0,0));
    
    this.data.eastPanel=new FlatPanel();
    this.data.eastPanel.setLayout(new BorderLayout());
    this.data.eastPanel.setPreferredSize(new Dimension(400,400));
    this.data.eastPanel.setMinimumSize(new Dimension(0,0));
    this.data.splitPane3.setLeftComponent(this.data.mapPanel);
    this.data.splitPane3.setRightComponent(this.data.eastPanel);
    
    this.data.panelMonitoresVideowall.setPreferredSize(new Dimension(0,128));
    this.data.splitPane4.setTopComponent(this.data.panelMonitoresVideowall);
    this.data.splitPane4.setBottomComponent(this.data.splitPane3);
    
    this.data.splitPane2.setRightComponent(this.data.splitPane4);
    this.data.splitPane2.setLeftComponent(this.stackOpciones);
    
    this.data.panel.add(this.data.splitPane2,BorderLayout.CENTER);      
    
    // These calls create menuEdit, buttonEdit, menuOptions and buttonOptions, which grants and
    // setLayoutCamera use later. Only the reload controls are added to the window here.
    menuBar();
    menuButtons();
    content();
    
    // Starts with the options stack collapsed and a single map pane. The 1x1 layout creates
    // data.maps[0] holding one default map.
    options(false,-1);
    this.layoutMapListener.newMapLayout(LayoutMapListener.MAPS_1x1);
  }
  
  /**
   * Takes the last user identification of the current session, loads that user's layers, then
   * saves the configuration of OSM's current layers. If anything throws, including an empty user
   * list (index -1), the error is logged at INFO and window construction goes on.
   */
  public void setUserLayers(){
    try{
      UserIdentification userIdentification=Shared.model.currentSession.identification.luser.get(Shared.model.currentSession.identification.luser.size()-1);
      userIdentification.getIdentifier();
      LayersController.loadUserDefinitiveLayers();
      LayersController.saveUserLayersConfiguration(OSM.getLayers());
    }catch(Exception ex){
      Logger.getLogger(MapEditWindow.class.getName()).log(Level.INFO, "", ex);
    }
  }

  /**
   * Hides both edit controls and switches the left stack to its entry at index 1.
   */
  public void setLayoutCamera(){  
    buttonEdit.setVisible(false);
    menuEdit.setVisible(false);
    stackOpciones.setSelectedIndex(1);
  }
  /**
   * Returns early while data is still unset. Otherwise it reloads the base window, the device tree
   * and then every map in every list.
   */
  @Override
  public void reload(){    
    if(data==null)
      return;
    super.reload();

    data.panelArbolDispositivos.reload();

    for(ListMap listmap:data.maps){
      for(MapTileGeneral mapa:listmap.maps){
        mapa.reload();
      }
    }
  }
  /**
   * Without the general feature the window is removed. Otherwise the Edit and Options features
   * each decide whether their menu item and toggle button are added (Options with 4-pixel
   * separators around it) or removed. After that the base class, every map and the device tree are
   * refreshed.
   */
  @Override
  public void grants(){
    if(Shared.model.currentSession.getPermissionFeature("General",MapEditWindow.class.getName())==false){
      GuiManager.removeWindowFromPermissions(this);      
    }else{            
      if(Shared.model.currentSession.getPermissionFeature(MapEditWindow.class.getName(),"Edit")==true){
        menu.add(menuEdit);
        addButtonMenu(new FlatToggleButton[]{buttonEdit});
      }else{
        menu.remove(menuEdit);
        removeComponentMenu(new Component[]{buttonEdit});        
      }
      if(Shared.model.currentSession.getPermissionFeature(MapEditWindow.class.getName(),"Options")==true){
        menu.add(menuOptions);  
        addTransparentSeparator(4);
        addButtonMenu(new FlatToggleButton[]{buttonOptions});
        addTransparentSeparator(4);
      }else{
        menu.remove(menuOptions);
        removeComponentMenu(new Component[]{buttonOptions});
      }
      super.grants();

      for(ListMap listmap:data.maps){
        for(MapTileGeneral mapa:listmap.maps){
          mapa.grants();
        }
      }      

      data.panelArbolDispositivos.reload();
    }    
  }
  /**
   * Before each map's own timer tick, every map gets the current list of read devices. Any
   * exception is swallowed, so one failing map stops the rest of that tick without reaching the
   * caller.
   */
  @Override  
  public void timer(){ 
    try{ 
      super.timer();

      for(ListMap listmap:data.maps){
        for(MapTileGeneral mapa:listmap.maps){
          mapa.setDevicesRead(Shared.model.modelDevices.getDevicesListRead());
          mapa.timer();
        }
      }
    } catch(Exception ex){
    }
  }  
  
  /**
   * Delegates with -1 as the divider argument.
   */
  @Override
  public void edit(boolean value){
    edit(value,-1);
  } 
  /**
   * Sets data.editing, which the device mover and the tree listener check, then passes the flag on
   * to every map.
   */
  public void edit(boolean value,double splitPane3divloc){
    data.editing=value;
    for(ListMap listmap:data.maps){
      for(MapTileGeneral mapa:listmap.maps){
        mapa.edit(value);
      }
    }
  }  
  /**
   * Hiding sets the divider size to 0 and the location to 0.0. Showing uses a 16-pixel divider and
   * the given location when it is positive, else .25. For example, options(true,-1) from the menu
   * or button gives .25.
   */
  public void options(boolean value,double splitPane2divloc){
    if(value==false){
      data.splitPane2.changeDividerSize(0);
      data.splitPane2.setDividerLocation(0.0);
    }else{
      data.splitPane2.changeDividerSize(16);
      if(splitPane2divloc>0)
        data.splitPane2.setDividerLocation(splitPane2divloc);
      else
        data.splitPane2.setDividerLocation(.25);
    }
  }
  
  /**
   * Checking either edit or options control also sets its twin before applying the change, so
   * button and menu never disagree. menuEdit and menuOptions are only added to the menu by grants.
   */
  private void menuBar(){
    menuReload=new FlatMenuItem();
    menuReload.setText(Shared.getMessage("&Reload"));  
    menuReload.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        reload();
      }
    });
    menuEdit=new FlatMenuItemCheck();
    menuEdit.setText(Shared.getMessage("&Edit"));  
    menuEdit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        buttonEdit.setSelected(menuEdit.isSelected());
        edit(menuEdit.isSelected());
      }
    });    
    menuOptions=new FlatMenuItemCheck();
    menuOptions.setText(Shared.getMessage("&Options"));  
    menuOptions.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        buttonOptions.setSelected(menuOptions.isSelected());
        options(menuOptions.isSelected(),-1);
      }
    });
      
    menu.add(menuReload);
  }
  /**
   * Only the reload button is added here. grants adds the edit and options toggles depending on
   * permissions.
   */
  private void menuButtons(){
    buttonReload=new FlatButton(Shared.getMessage("&Reload"));
    buttonReload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrows.png"));
    buttonReload.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        reload();
      }
    }); 
    
    buttonEdit=new FlatToggleButton(Shared.getMessage("&Edit"));
    buttonEdit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/edit45.png"));
    buttonEdit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        menuEdit.setSelected(buttonEdit.isSelected());
        edit(menuEdit.isSelected());
      }
    }); 
    buttonOptions=new FlatToggleButton(Shared.getMessage("&Options"));
    buttonOptions.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/sort44.png"));
    buttonOptions.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        menuOptions.setSelected(buttonOptions.isSelected());
        options(menuOptions.isSelected(),-1);
      }
    });    
    addButtonMenu(new FlatButton[]{buttonReload});    
  }
  private void content(){
    
    setContent(data.panel);    
  }

  /**
   * An index of -1 clears the cache of every map in every list and empties data.maps before the
   * base window is disposed.
   */
  @Override
  public void dispose(){   
    removeListMapAfterIndex(-1);
    super.dispose();
  }

  /**
   * The stack holds a single "Devices" entry showing the device tree, followed by a separator
   * button. The tree's filter listener handles double-clicks and selections. The matte borders use
   * a lighter background colour on the top and left edges and a darker one on the right edge.
   */
  public FlatStack createFlatStack(){
    FlatStack flatStack=new FlatStack();
    
    Border border1=BorderFactory.createMatteBorder(1,1,0,0,FlatGUI.lookDesign.getColor("panel.color.background").brighter());
    Border border2=BorderFactory.createMatteBorder(0,0,0,1,FlatGUI.lookDesign.getColor("panel.color.background").darker());
    flatStack.setBorder(new CompoundBorder(border1,border2));  
    
    flatStack.setMinimumSize(new Dimension(0,0));

    FlatButton flatStackButton;
    FlatButton flatStackSeparator;
    
    flatStackButton=new FlatButton(Shared.getMessage("Devices"));
    flatStackButton.getLook().tresd=true;
    flatStackButton.getLook().horizontalAlignment=SwingConstants.CENTER;
    this.data.panelArbolDispositivos=new PanelTreeDevices();    
    this.data.panelArbolDispositivos.treeFilter.addListener(new MyFlatTreeListenerDevices());
    flatStackButton.revalidate();
   
    flatStackSeparator=new FlatButton("");
    flatStackSeparator.getLook().tresd=true;
    flatStackSeparator.getLook().horizontalAlignment=SwingConstants.RIGHT;
    flatStackSeparator.revalidate();

    flatStack.addButton(flatStackButton,this.data.panelArbolDispositivos);
    flatStack.addSeparator(flatStackSeparator);

    return flatStack;
  }
  
  /**
   * Resets the nested map split panes, reuses the first N tabbed panes and fills each from
   * getListMap(i), then drops lists beyond N. Switching from 2x2 to 1x1 clears and drops lists 1
   * to 3, so going back to 2x2 creates fresh single-map lists for them. A type matching no case
   * still sets data.type and notifies the lists, but leaves mapPanel unchanged.
   */
  public void changeMapsDistribution(byte type){
    this.data.type=type;
    this.data.splitPaneMaps1=null;
    this.data.splitPaneMaps2=null;
    this.data.splitPaneMaps3=null;

    // 0: single pane, 1: two panes stacked, 2: two panes side by side, 3: 2x2 grid
    switch(type){
      case LayoutMapListener.MAPS_1x1:{
        FlatTabbedPane flatTabbedPane=this.data.tabbedPaneMaps.get(0);
        // setMapTabs empties the pane first, so the selected index may be -1. Math.max moves it to
        // the first tab.
        setMapTabs(flatTabbedPane,getListMap(0));
        flatTabbedPane.setSelectedIndex(Math.max(flatTabbedPane.getSelectedIndex(),0));
        
        // Must come after getListMap, which may have just appended the list at index 0.
        removeListMapAfterIndex(0);
        data.mapPanel.removeAll();
        data.mapPanel.add(flatTabbedPane,BorderLayout.CENTER);       
      } break;  
      // Vertical split: list 0 above list 1.
      case LayoutMapListener.MAPS_2x1:{
        this.data.splitPaneMaps1=new FlatSplitPane();
        this.data.splitPaneMaps1.setOrientation(JSplitPane.VERTICAL_SPLIT);        
        this.data.splitPaneMaps1.setOneTouchExpandable();

        FlatTabbedPane flatTabbedPane1=this.data.tabbedPaneMaps.get(0);
        setMapTabs(flatTabbedPane1,getListMap(0));
        flatTabbedPane1.setSelectedIndex(Math.max(flatTabbedPane1.getSelectedIndex(),0));
        
        FlatTabbedPane flatTabbedPane2=this.data.tabbedPaneMaps.get(1);
        setMapTabs(flatTabbedPane2,getListMap(1));
        flatTabbedPane2.setSelectedIndex(Math.max(flatTabbedPane2.getSelectedIndex(),0));
        
        removeListMapAfterIndex(1);
        
        this.data.splitPaneMaps1.setTopComponent(flatTabbedPane1);
        this.data.splitPaneMaps1.setBottomComponent(flatTabbedPane2);

        data.mapPanel.removeAll();
        data.mapPanel.add(this.data.splitPaneMaps1,BorderLayout.CENTER);     
        this.data.splitPaneMaps1.setDividerLocation(.5);

        // A zero preferred and minimum size lets the 0.5 divider move anywhere without the panes'
        // content sizes holding it back.
        flatTabbedPane1.setPreferredSize(new Dimension(0,0));
        flatTabbedPane1.setMinimumSize(new Dimension(0,0));
        flatTabbedPane2.setPreferredSize(new Dimension(0,0));
        flatTabbedPane2.setMinimumSize(new Dimension(0,0));
      } break;
      // Horizontal split: list 0 on the left of list 1. Otherwise the same as the vertical case.
      case LayoutMapListener.MAPS_1x2:{
        this.data.splitPaneMaps1=new FlatSplitPane();
        this.data.splitPaneMaps1.setOneTouchExpandable();
        this.data.splitPaneMaps1.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

        FlatTabbedPane flatTabbedPane1=this.data.tabbedPaneMaps.get(0);
        setMapTabs(flatTabbedPane1,getListMap(0));
        flatTabbedPane1.setSelectedIndex(Math.max(flatTabbedPane1.getSelectedIndex(),0));
        
        FlatTabbedPane flatTabbedPane2=this.data.tabbedPaneMaps.get(1);
        setMapTabs(flatTabbedPane2,getListMap(1));
        flatTabbedPane2.setSelectedIndex(Math.max(flatTabbedPane2.getSelectedIndex(),0));
        
        removeListMapAfterIndex(1);
        
        this.data.splitPaneMaps1.setTopComponent(flatTabbedPane1);
        this.data.splitPaneMaps1.setBottomComponent(flatTabbedPane2);

        data.mapPanel.removeAll();
        data.mapPanel.add(this.data.splitPaneMaps1,BorderLayout.CENTER);     
        this.data.splitPaneMaps1.setDividerLocation(.5);

        flatTabbedPane1.setPreferredSize(new Dimension(0,0));
        flatTabbedPane1.setMinimumSize(new Dimension(0,0));
        flatTabbedPane2.setPreferredSize(new Dimension(0,0));
        flatTabbedPane2.setMinimumSize(new Dimension(0,0));
      } break;
      // Grid made of a vertical split whose top half splits lists 0|1 and whose bottom half splits
      // lists 2|3. Four is the highest index, so no lists are trimmed.
      case LayoutMapListener.MAPS_2x2:{
        this.data.splitPaneMaps1=new FlatSplitPane();
        this.data.splitPaneMaps1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        this.data.splitPaneMaps1.setOneTouchExpandable();

        this.data.splitPaneMaps2=new FlatSplitPane();
        this.data.splitPaneMaps2.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        this.data.splitPaneMaps2.setOneTouchExpandable();

        this.data.splitPaneMaps3=new FlatSplitPane();
        this.data.splitPaneMaps3.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        this.data.splitPaneMaps3.setOneTouchExpandable();

        FlatTabbedPane flatTabbedPane1=this.data.tabbedPaneMaps.get(0);
        flatTabbedPane1.removeAll();
        setMapTabs(flatTabbedPane1,getListMap(0));
        flatTabbedPane1.setSelectedIndex(Math.max(flatTabbedPane1.getSelectedIndex(),0));
        
        FlatTabbedPane flatTabbedPane2=this.data.tabbedPaneMaps.get(1);
        flatTabbedPane2.removeAll();
        setMapTabs(flatTabbedPane2,getListMap(1));
        flatTabbedPane2.setSelectedIndex(Math.max(flatTabbedPane2.getSelectedIndex(),0));
        
        FlatTabbedPane flatTabbedPane3=this.data.tabbedPaneMaps.get(2);
        flatTabbedPane3.removeAll();
        setMapTabs(flatTabbedPane3,getListMap(2));
        flatTabbedPane3.setSelectedIndex(Math.max(flatTabbedPane3.getSelectedIndex(),0));
        
        FlatTabbedPane flatTabbedPane4=this.data.tabbedPaneMaps.get(3);
        flatTabbedPane4.removeAll();
        setMapTabs(flatTabbedPane4,getListMap(3));
        flatTabbedPane4.setSelectedIndex(Math.max(flatTabbedPane4.getSelectedIndex(),0));
        
        
        this.data.splitPaneMaps1.setTopComponent(this.data.splitPaneMaps2);
        this.data.splitPaneMaps1.setBottomComponent(this.data.splitPaneMaps3);

        this.data.splitPaneMaps2.setLeftComponent(flatTabbedPane1);
        this.data.splitPaneMaps2.setRightComponent(flatTabbedPane2);

        this.data.splitPaneMaps3.setLeftComponent(flatTabbedPane3);
        this.data.splitPaneMaps3.setRightComponent(flatTabbedPane4);

        data.mapPanel.removeAll();        
        data.mapPanel.add(this.data.splitPaneMaps1,BorderLayout.CENTER);     
        
        this.data.splitPaneMaps1.setDividerLocation(.5);
        this.data.splitPaneMaps2.setDividerLocation(.5);
        this.data.splitPaneMaps3.setDividerLocation(.5);
        
        this.data.splitPaneMaps2.setPreferredSize(new Dimension(0,0));
        this.data.splitPaneMaps2.setMinimumSize(new Dimension(0,0));        
        this.data.splitPaneMaps3.setPreferredSize(new Dimension(0,0));
        this.data.splitPaneMaps3.setMinimumSize(new Dimension(0,0));
        
        flatTabbedPane1.setPreferredSize(new Dimension(0,0));
        flatTabbedPane1.setMinimumSize(new Dimension(0,0));
        flatTabbedPane2.setPreferredSize(new Dimension(0,0));

        flatTabbedPane2.setMinimumSize(new Dimension(0,0));
        flatTabbedPane3.setPreferredSize(new Dimension(0,0));
        flatTabbedPane3.setMinimumSize(new Dimension(0,0));

        flatTabbedPane4.setPreferredSize(new Dimension(0,0));
        flatTabbedPane4.setMinimumSize(new Dimension(0,0));
      } break;      
    }

    // Every remaining list is told the new layout type after its tabs are rebuilt.
    for(int i=0;i<this.data.maps.size();i++){
      this.data.maps.get(i).newMapLayout(type);
    }
    
    revalidate();
    repaint();
  }
  
  /**
   * Default map taken from the global GIS settings: name, default centre and zoom,
   * latitude/longitude bounds, zoom range and zoom time. It starts in pan mode. The shared layout
   * listener and device mover are attached here, so every map made by this window supports layout
   * events and device dragging.
   */
  private MapTileGeneral createMap(){
    MapTileGeneral map=new MapTileGeneral(this,data.osm);
    map.data.name=Shared.configuration.gis.map.name;
    map.setOperation(MapTileGeneralData.OPERATION_MAP_PAN);
    map.setDefaultLocationCenter(Shared.configuration.gis.map.defaultLatitude,Shared.configuration.gis.map.defaultLongitude, Shared.configuration.gis.map.defaultZoom);
    map.setLocationMin(Shared.configuration.gis.map.latitudeMin, Shared.configuration.gis.map.longitudeMin);
    map.setLocationMax(Shared.configuration.gis.map.latitudeMax, Shared.configuration.gis.map.longitudeMax);
    map.setZoomMin(Shared.configuration.gis.map.zoomMin);
    map.setZoomMax(Shared.configuration.gis.map.zoomMax);
    map.setTimeZoom(Shared.configuration.gis.map.zoomTime);
    
    map.setMinimumSize(new Dimension(0,0));
    map.setLayoutMapListener(layoutMapListener);
    map.addMouseListener(deviceMover);
    map.addMouseMotionListener(deviceMover);
    return map;
  }
  /**
   * Builds a map from a saved tab configuration. The centre is set with zoom 9, then the data's
   * default location and zoom, zoom, rotation, tile security, visibility flags and user selection
   * are copied straight from the configuration.
   */
  private MapTileGeneral createMap(MapTileGeneralConfigurationData mapConfigurationData){
    MapTileGeneralData mapTileGeneralData=new MapTileGeneralData(mapConfigurationData);
    MapTileGeneral map=new MapTileGeneral(this,data.osm,mapTileGeneralData);
    map.data.name=mapConfigurationData.name;
    map.setOperation(MapTileGeneralData.OPERATION_MAP_PAN);

    double latitude=mapConfigurationData.latitude;
    double longitude=mapConfigurationData.longitude;
    map.setDefaultLocationCenter(latitude,longitude,9);
    map.setLocationMin(mapConfigurationData.latitudeMin,mapConfigurationData.longitudeMin);
    map.setLocationMax(mapConfigurationData.latitudeMax,mapConfigurationData.longitudeMax);
    map.setZoomMin(mapConfigurationData.zoomMin);
    map.setZoomMax(mapConfigurationData.zoomMax);
    map.setTimeZoom(mapConfigurationData.zoomTime);

    map.data.defaultLatitude=mapConfigurationData.defaultLatitude;
    map.data.defaultLongitude=mapConfigurationData.defaultLongitude;
    map.data.defaultZoom=mapConfigurationData.defaultZoom;

    map.data.tileSecurity=mapConfigurationData.tileSecurity;

    map.data.zoom=mapConfigurationData.zoom;
    map.data.rotationAngle=mapConfigurationData.rotationAngle;

    map.data.visibleTileApproach=mapConfigurationData.visibleTileApproach;
    map.data.visibleLocationInformation=mapConfigurationData.visibleLocationInformation;

    map.data.userSelected=mapConfigurationData.userSelected;

    map.setMinimumSize(new Dimension(0,0));
    map.setLayoutMapListener(layoutMapListener);
    map.addMouseListener(deviceMover);
    map.addMouseMotionListener(deviceMover);
    return map;
  }

  /**
   * A new list always starts with one default map, which becomes the pane's non-closable first
   * tab.
   */
  private ListMap createListMap(){
    ListMap listMap=new ListMap();
    listMap.maps.add(createMap());
    return listMap;
  }
  /**
   * One map per configuration entry, in order. An empty configuration gives an empty list, and an
   * entry that is not a MapTileGeneralConfigurationData throws ClassCastException.
   */
  private ListMap createListMap(ConfigurationTabMaps listMapConfiguration){
    ListMap listMap=new ListMap();
    for(Object mapConfigurationData:listMapConfiguration.maps){
      listMap.maps.add(createMap((MapTileGeneralConfigurationData)mapConfigurationData));
    }
    return listMap;
  }

  /**
   * A missing list is appended at the end of data.maps, not placed at the requested index. This is
   * correct only when index equals the current size, which holds because the layout code asks for
   * 0, 1, 2 and 3 in order. For example, with size 1, getListMap(1) appends at index 1.
   */
  private ListMap getListMap(int index){
    if(this.data.maps.size()>=index+1){
      return this.data.maps.get(index);
    }else{
      ListMap listMap=createListMap();
      this.data.maps.add(listMap);
      return listMap;
    }
  }
  /**
   * Clears the cache of each map in the lists after index, then removes those lists through the
   * subList view. -1 removes all lists. index+1 must not exceed the size, or subList throws.
   */
  private void removeListMapAfterIndex(int index){
    List<ListMap> listMapToClear=this.data.maps.subList(index+1,this.data.maps.size());
    for(ListMap listMap:listMapToClear){
      for(MapTileGeneral map:listMap.maps){
        map.clearCache();
      }
    }
    this.data.maps.subList(index+1,this.data.maps.size()).clear();
  }
  
  /**
   * Creates the four tabbed panes once. Each listener finds its pane's position i in
   * tabbedPaneMaps, and that position is the index of its ListMap. Tab indexes match map indexes
   * because setMapTabs adds tabs in list order.
   */
  private void createTabbedPanes(){
    for(int i=0;i<4;i++){
      FlatTabbedPane flatTabbedPane=new FlatTabbedPane();
      this.data.tabbedPaneMaps.add(flatTabbedPane);
      flatTabbedPane.setFlatTabbedPaneListener(new FlatTabbedPaneListener(){
        // Removes the tab and the map at the same index, so the list and the tabs stay aligned.
        public void close(FlatTabbedPane flatTabbedPane,int index){
          for(int i=0;i<data.tabbedPaneMaps.size();i++){
            if(data.tabbedPaneMaps.get(i)==flatTabbedPane){
              data.tabbedPaneMaps.get(i).remove(index);
              getListMap(i).maps.remove(index);
            }
          }  
        }
        // Appends a new default map to list i and adds it as a closable tab. The tab label is the
        // name of the list's first map. This reads data.maps.get(i) directly, so list i must
        // already exist.
        public void open(FlatTabbedPane flatTabbedPane,int index){
          for(int i=0;i<data.tabbedPaneMaps.size();i++){
            if(data.tabbedPaneMaps.get(i)==flatTabbedPane){
              MapTileGeneral newmap=createMap();
              data.maps.get(i).maps.add(newmap);
              
              flatTabbedPane.addTabClose(data.maps.get(i).maps.get(0).data.name,newmap);

            }
          }
        }
        // Copies the edited tab title to the map at the same index of list i.
        public void name(FlatTabbedPane flatTabbedPane,int index,String name){
          for(int i=0;i<data.tabbedPaneMaps.size();i++){
            if(data.tabbedPaneMaps.get(i)==flatTabbedPane){
              getListMap(i).maps.get(index).data.name=name;
            }
          }
        }
      });
    }
  }
  /**
   * The first map gets an "open" tab and the others get closable tabs, so the first map of a list
   * cannot be closed from its tab. removeMap keeps it too.
   */
  private void setMapTabs(FlatTabbedPane flatTabbedPane,ListMap listMap){
    flatTabbedPane.removeAll();

    for(int i=0;i<listMap.maps.size();i++){
      if(i==0)
        flatTabbedPane.addTabOpen(listMap.maps.get(i).data.name,listMap.maps.get(i));
      else
        flatTabbedPane.addTabClose(listMap.maps.get(i).data.name,listMap.maps.get(i));
    }
  }
  /**
   * Collects maps marked as user-selected in every list. When none is marked, it falls back to the
   * first map of the first list, which the constructor's 1x1 layout guarantees.
   */
  private ArrayList<MapTileGeneral> getSelectedMaps(){
    ArrayList<MapTileGeneral> listMaps=new ArrayList<MapTileGeneral>();
    
    for(ListMap listMap:this.data.maps){
      for(MapTileGeneral map:listMap.maps){
        if(map.isUserSelected())
          listMaps.add(map);
      }
    }
    if(listMaps.size()==0){
      listMaps.add(this.data.maps.get(0).maps.get(0));
    }
    return listMaps;
  }

  /**
   * Receives events from every map, because createMap registers this single instance on each one.
   */
  private class MyLayoutMapListener extends LayoutMapListener{
    @Override
    public void newMapLayout(byte type){
      changeMapsDistribution(type);
    }
    /**
     * Finds the list holding the map, appends a new default map to it and rebuilds the layout so
     * the new tab appears.
     */
    @Override
    public void newMap(Map map){
      for(int i=0;i<data.maps.size();i++){
        for(int j=0;j<data.maps.get(i).maps.size();j++){
          if(data.maps.get(i).maps.get(j)==map){
            MapTileGeneral newmap=createMap();
            data.maps.get(i).maps.add(newmap);
            changeMapsDistribution(data.type);
          }
        }
      }
    }
    /**
     * Only maps after the first (j>0) are removed, so each list keeps at least one map.
     */
    @Override
    public void removeMap(Map map){
      for(int i=0;i<data.maps.size();i++){
        for(int j=0;j<data.maps.get(i).maps.size();j++){
          if(data.maps.get(i).maps.get(j)==map){
            if(j>0){ 
              data.maps.get(i).maps.remove(map);
              changeMapsDistribution(data.type);
            }
          }
        }
      }
    }
    /**
     * Without Control, the clicked map becomes the only selected one. With Control, the clicked
     * map's selection is toggled and all others are left as they are.
     */
    @Override
    public void selectedMap(Map selected,boolean isControlDown){
      for(ListMap listMap:data.maps){
        for(MapTileGeneral map:listMap.maps){
          if(map==selected){
            if(isControlDown){
              map.setUserSelected(!map.isUserSelected());
            }else{
              map.setUserSelected(true);
            }
          }else{
            if(isControlDown==false)
              map.setUserSelected(false);
          }
        }
      }

    }
    @Override
    public void selectedDevices(ArrayList<Device> listDevices,byte selectedMode){
      MapEditWindow.this.selectionDevices(listDevices);
    }
  }
  /**
   * Tree events apply to the maps chosen by getSelectedMaps.
   */
  private class MyFlatTreeListenerDevices extends FlatTreeListener{   
    /**
     * Ignored unless editing. Only Device entries are collected from the selection.
     */
    public void selected(List<Object> listObjects){      
      if(data.editing==false)
        return;
      ArrayList<Device> listDevices=new ArrayList<Device>();
      for(Object object:listObjects){
        if(object instanceof Device)
          listDevices.add((Device)object);
      }
    }
    /**
     * Centres every selected map (or the fallback first map) on the double-clicked object and
     * reloads it. A non-Device object throws ClassCastException.
     */
    @Override
    public void doubleClick(Object object){
      List<MapTileGeneral> listMaps=getSelectedMaps();
      for(MapTileGeneral map:listMaps){
        map.setLocation((Device)object);
        map.reload();
      }
    }
    public void tooltip(Object object,Component component,MouseEvent e){
    }
  }
  
  
  
  
  /**
   * Saves the device at the new position on its server; a geographic area moves its points along.
   */
  public void moveDevice(Device device,double latitude,double longitude) throws Exception{
    // The change is made on a serialized clone, so the live device keeps its old information
    // unless addDevices returns without throwing.
    DeviceInformation information=(DeviceInformation)Serialization.clone(device.information);
    if(information instanceof GeographicAreaInformation){
      // Each area point is shifted by the move delta, computed against the clone's old centre,
      // which is why this has to run before the centre is overwritten. For example, moving from
      // (lat 41.0, lon 2.0) to (41.2, 2.1) takes the point x=2.05, y=41.05 to x=2.15, y=41.25.
      for(Point2D.Double point:((GeographicAreaInformation)information).lpoints){
        point.setLocation(point.x+longitude-information.longitude,point.y+latitude-information.latitude);
      }
    }
    information.latitude=latitude;
    information.longitude=longitude;

    // Sends the updated information as a one-element DeviceInformation array through the
    // "addDevices" operation of the device's own controller.
    InteropParameters parameters=new InteropParameters();
    parameters.addParameter(new InteropParameter("operation","addDevices"));
    parameters.addParameter(new InteropParameter("language",Shared.configuration.language));
    parameters.addParameter(new InteropParameter("body-content",Serialization.toString(new DeviceInformation[]{information})));
    Shared.model.getController(device).addDevices(parameters);
    device.information=information;
  }

  /**
   * While editing, drags a device (not a vehicle, placed by its GPS) instead of the map and saves it where it is dropped.
   */
  private class MyDeviceMover extends MouseAdapter{
    /**
     * Device being dragged, or null when no drag is active. latitude and longitude keep its
     * position from before the drag so it can be put back on release.
     */
    private Device device=null;
    private double latitude,longitude;

    /**
     * Acts only while editing and on the left button. It looks for devices in the visible
     * geographic rectangle at the click point, and the last non-vehicle returned wins. If one is
     * found, map panning is turned off so the drag moves the device and not the map.
     */
    @Override
    public void mousePressed(MouseEvent e){
      MapTileGeneral map=(MapTileGeneral)e.getSource();
      if(data.editing==false || SwingUtilities.isLeftMouseButton(e)==false)
        return;
      RectangleGEO R=new RectangleGEO(map.data.screenToGEOM(0,0),map.data.screenToGEOM(map.getWidth(),map.getHeight()));
      for(Device selected:map.data.getSelectedDevices(R,e.getX(),e.getY(),false)){
        if(!(selected instanceof Vehicle))
          device=selected;
      }
      if(device!=null){
        latitude=device.information.latitude;
        longitude=device.information.longitude;
        map.setOperation(MapTileGeneralData.OPERATION_NOTHING);
      }
    }
    /**
     * Writes the cursor's geographic position straight into the live device information, so each
     * repaint draws the device under the cursor.
     */
    @Override
    public void mouseDragged(MouseEvent e){
      if(device==null)
        return;
      MapTileGeneral map=(MapTileGeneral)e.getSource();
      PointGEO P=map.data.screenToGEOM(e.getX(),e.getY());
      device.information.latitude=P.getLatitude();
      device.information.longitude=P.getLongitude();
      map.repaint();
    }
    /**
     * device is cleared first, so later events are ignored even if saving fails. The original
     * coordinates are put back before moveDevice, which both measures the area-point delta from
     * them and keeps the device in its old place if the save throws. Pan mode comes back, and
     * nothing is sent when the position did not change.
     */
    @Override
    public void mouseReleased(MouseEvent e){
      if(device==null)
        return;
      MapTileGeneral map=(MapTileGeneral)e.getSource();
      Device moved=device;
      device=null;
      double newLatitude=moved.information.latitude;
      double newLongitude=moved.information.longitude;
      moved.information.latitude=latitude;
      moved.information.longitude=longitude;
      map.setOperation(MapTileGeneralData.OPERATION_MAP_PAN);
      try{
        if(newLatitude!=latitude || newLongitude!=longitude)
          moveDevice(moved,newLatitude,newLongitude);
      }catch(Exception ex){
        FlatDialog.showDialog(MapEditWindow.this,Shared.getMessage("Error"),Shared.getMessage("Error"),true,(byte)3);
      }
      map.repaint();
    }
  }

  /**
   * Returns unless editing.
   */
  private void selectionDevices(ArrayList<Device> listDevices){
    if(this.data.editing==false)
      return;
    
           
    
  }
  
  @Override
  public void help(){}
}
