/*
 * Builds the application's main popup menu, where each entry opens a window through GuiManager,
 * and saves or restores the set of open windows in a JSON file. The constructor creates every
 * entry and its listener once but attaches almost none of them to the popup; grants() clears the
 * popup and re-adds entries according to the current session's permissions, so grants() must be
 * called before the menu shows anything useful, and again whenever permissions change.
 * saveWindows() and loadWindows() share WINDOWS_FILE: the first serializes one ParametersWindow
 * per open window, and the second reopens each one by the class part of its identifier.
 */
package art.client.GUI.components;

import art.client.GUI.ArticWindow;
import art.client.GUI.GuiManager;
import art.client.Maps.Model.Maps.MapTileGeneralData;
import art.client.Windows.Map.MapWindow;
import art.client.models.Shared;
import art.library.gui.flat.FlatMenu;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatWindow;
import art.library.interop.serialization.Serialization;
import art.library.model.transactions.client.ParametersWindow;
import art.library.utils.resources.Resources;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class MainMenu extends FlatPopupMenu{
	/**
	 * Entries are built once in the constructor and reused on every grants() call; only grants()
	 * decides which of them appear in the popup and in which order.
	 */
	private FlatMenuItem map,mapEdit,mapHistorical,monitor;
	private FlatMenu usersgrants;
	private FlatMenuItem users,sessions,permissions,alarms;
	private FlatMenuItem reports;
	private FlatMenuItem manageLayers;
	private FlatMenu settings;
	private FlatMenuItem settingsManager;
	
	/**
	 * Nested under settings: holds the manager, save and load entries for window configurations.
	 */
	private FlatMenu windowsFlatConfiguration;
	private FlatMenuItem windowsSaveFlatConfiguration,windowsLoadFlatConfiguration,windowsFlatConfigurationManager;
	
	private FlatMenuItem help;
	private FlatMenu devices;
	private FlatMenuItem devicesManager;
	private FlatMenuItem exitApplication;
	
	/**
	 * The window argument is captured by the exit entry's listener and passed to
	 * GuiManager.closeApplication when that entry is clicked.
	 */
	public MainMenu(final FlatWindow window){
		super();
		// BUTTON MAP
		map=new FlatMenuItem();
		map.setText(Shared.getMessage("Devices Map"));
		map.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/map49.png"));
		map.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e){
			  GuiManager.newMapWindow();
		   }
		});
		mapEdit=new FlatMenuItem();
		mapEdit.setText(Shared.getMessage("Edit map"));
		mapEdit.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/mapEdit.png"));
		mapEdit.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e){
			  GuiManager.newMapEditWindow();
		   }
		});
		mapHistorical=new FlatMenuItem();
		mapHistorical.setText(Shared.getMessage("Historical map"));
		mapHistorical.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/mapEdit.png"));
		mapHistorical.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e){
			  GuiManager.newMapHistoricalWindow();
		   }
		});
		monitor=new FlatMenuItem();
		monitor.setText(Shared.getMessage("&Monitor"));
		monitor.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/monitor63.png"));
		monitor.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e){
			   GuiManager.newMonitorWindow(null);
		   }
		});
		// BUTTON USERS, SESIONS, PERMISSIONS
		usersgrants=new FlatMenu();
		usersgrants.setText(Shared.getMessage("Users and grants management"));
		usersgrants.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/avatar.png"));
		users=new FlatMenuItem();
		users.setText(Shared.getMessage("Users Management"));
		users.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/users33.png"));
		users.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e){
			  GuiManager.newUserWindow();
		   }
		});
 		sessions=new FlatMenuItem();
		sessions.setText(Shared.getMessage("Sessions Management"));
		sessions.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/add199.png"));
		sessions.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e){
		      GuiManager.newSessionWindow();
		   }
		});
		permissions=new FlatMenuItem();
		permissions.setText(Shared.getMessage("Permissions Management"));
  		permissions.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/padlock23.png"));
  		permissions.addActionListener(new ActionListener(){
  			   public void actionPerformed(ActionEvent e){
  			      GuiManager.newPermissionsManagementWindow();
  			   }
  			});
		alarms=new FlatMenuItem();
		alarms.setText(Shared.getMessage("Alarms Management"));
 		alarms.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/ring6.png"));
 		alarms.addActionListener(new ActionListener() {
 			public void actionPerformed(ActionEvent e) {
 				GuiManager.newAlarmsManagementWindow();
 			}
 		});
  		reports=new FlatMenuItem();
		reports.setText(Shared.getMessage("Reports"));
  		reports.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/documents55.png"));
  		reports.addActionListener(new ActionListener(){
  			   public void actionPerformed(ActionEvent e){
  			      // TODO: NO ESTA CREADO
  			   }
  			});
		
		// BUTTON MANAGE DEVICES
		devices=new FlatMenu();
		devices.setText(Shared.getMessage("Devices Management"));
		devices.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/cogwheel55.png"));
		devicesManager=new FlatMenuItem();
		devicesManager.setText(Shared.getMessage("Devices"));
		devicesManager.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/cogwheel55.png"));
		devicesManager.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GuiManager.newDevicesManagerWindow();
			}
		});

		// The only parent-child link made here; every other submenu and the popup itself are
		// filled in grants().
		devices.add(devicesManager);
		
		// BUTTON MANAGE MAP-LAYERS
		manageLayers=new FlatMenuItem();
		manageLayers.setText(Shared.getMessage("&Layers Management"));
		manageLayers.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/map30.png"));
		manageLayers.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				GuiManager.newGisManagerWindow();
			}
		});
		
		// BUTTON SETTINGS
		settings=new FlatMenu();
		settings.setText(Shared.getMessage("&Settings Management"));
		settings.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/wrench87.png"));
		// BUTTON SETTINGS -> CONFIGURATION
		settingsManager=new FlatMenuItem();
		settingsManager.setText(Shared.getMessage("Settings"));
		settingsManager.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/wrench87.png"));
		settingsManager.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
			  GuiManager.newSettingsWindow();
			}
		});
		// BUTTON SETTINGS -> CONFIGURATION -> WINDOWS
		windowsFlatConfiguration=new FlatMenu();
		windowsFlatConfiguration.setText(Shared.getMessage("Configuration Windows"));
		windowsFlatConfiguration.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/window32.png"));
		// BUTTON SETTINGS -> CONFIGURATION -> WINDOWS -> SAVE
		windowsSaveFlatConfiguration=new FlatMenuItem();
		windowsSaveFlatConfiguration.setText(Shared.getMessage("Save current configuration"));
		windowsSaveFlatConfiguration.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
		windowsSaveFlatConfiguration.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Permission is checked again against the session current at click time,
				// independent of whether grants() has been re-run since the menu was built.
				if(Shared.model.currentSession.getPermissionFeature("art.client.GUI.SettingsWindow","Save windows settings")){
					saveWindows();
				}
			}
		});
		// BUTTON SETTINGS -> CONFIGURATION -> WINDOWS -> LOAD
		windowsLoadFlatConfiguration=new FlatMenuItem();
		windowsLoadFlatConfiguration.setText(Shared.getMessage("Load last configuration"));
		windowsLoadFlatConfiguration.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/file17.png"));
		windowsLoadFlatConfiguration.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Same click-time check as the save entry, with the load permission name.
				if(Shared.model.currentSession.getPermissionFeature("art.client.GUI.SettingsWindow","Load windows settings")){
					loadWindows();
				}
			}
		});
		// BUTTON SETTINGS -> CONFIGURATION -> WINDOWS -> MANAGER
		windowsFlatConfigurationManager=new FlatMenuItem();
		windowsFlatConfigurationManager.setText(Shared.getMessage("&Configuration windows manager"));
		windowsFlatConfigurationManager.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/window30.png"));
		windowsFlatConfigurationManager.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				GuiManager.newWindowsManagerWindow();
			}
		});
		// BUTTON HELP
		help=new FlatMenuItem();
		help.setText(Shared.getMessage("&Help"));
		help.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/help19.png"));
		help.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e){
			   GuiManager.newHelpWindow();
		   }
		});
		// BUTTON EXIT APPLICATION
		exitApplication=new FlatMenuItem();
		exitApplication.setText(Shared.getMessage("&Exit application"));
		exitApplication.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/exit10.png"));
		exitApplication.addActionListener(new ActionListener(){
		   public void actionPerformed(ActionEvent e){
				// Closes the whole application through the window handed to the constructor.
				GuiManager.closeApplication(window);
		   }
		});
		addPopupMenuListener(new MyPopupMenuListener());
	}
	
	/**
	 * Relative path resolved through Resources, both as a file for writing in saveWindows() and as
	 * a stream for reading in loadWindows().
	 */
	public static final String WINDOWS_FILE="data/art.client.windows.json";

	// Each open window's configuration (map windows with their centre, zoom and layers) into WINDOWS_FILE
	public static void saveWindows(){
		try{
			List<ParametersWindow> lpw=new ArrayList<>();
			// Frame.getFrames() returns every frame the application created, including hidden and
			// disposed ones, hence the isDisplayable() test.
			for(Frame frame:Frame.getFrames()){
				// Only ArticWindow frames can supply a ParametersWindow, and disposed frames are
				// skipped so that closed windows are not reopened on load.
				if(frame instanceof ArticWindow && frame.isDisplayable()){
					ParametersWindow pw=((ArticWindow)frame).getConfiguration();
					if(frame instanceof MapWindow){
						// Reads the first map of the first map group; if either list is empty the
						// exception ends the loop before the write, so the file keeps its previous
						// content.
						MapTileGeneralData data=((MapWindow)frame).data.maps.get(0).maps.get(0).data;
						pw.latitude=data.latitude;
						pw.longitude=data.longitude;
						pw.zoom=data.zoom;
						// Only the keys of both maps are stored, as string arrays in the map's
						// iteration order.
						pw.deviceLayers=data.visibleDevicesTypes.keySet().toArray(new String[0]);
						pw.mapLayers=(String[])data.visibleLayersHash.keySet().toArray(new String[0]);
					}
					lpw.add(pw);
				}
			}
			// Files.writeString creates or truncates the file, so each save replaces the whole
			// previous list with the windows open now.
			Files.writeString(Resources.getResourceFile(WINDOWS_FILE).toPath(),Serialization.toString(lpw.toArray(new ParametersWindow[0])));
		}catch(Exception ex){
			// Any failure, whether reading window data, serializing or writing, is only logged;
			// the caller gets no error.
			Logger.getLogger(MainMenu.class.getName()).log(Level.SEVERE,null,ex);
		}
	}

	// Reopens the windows saved in WINDOWS_FILE at their places (shows those still open)
	public static void loadWindows(){
		try{
			// Entries are handled in file order, so windows open in the order in which they were
			// saved.
			for(ParametersWindow pw:(ParametersWindow[])Serialization.deserializeResourceStream(ParametersWindow[].class,WINDOWS_FILE)){
				// A window whose identifier is already open is shown with the saved parameters
				// instead of being opened a second time.
				if(GuiManager.getWindow(pw.identifier)!=null){
					GuiManager.showWindow(pw);
					continue;
				}
				// Drops the last dot-separated segment of the identifier, e.g.
				// "art.client.Windows.Map.MapWindow.2" gives "art.client.Windows.Map.MapWindow". A
				// prefix that no case matches opens nothing. An identifier without a dot makes
				// substring(0,-1) throw, which ends the whole loop at the catch below.
				switch(pw.identifier.substring(0,pw.identifier.lastIndexOf('.'))){
					case "art.client.Windows.Map.MapWindow": GuiManager.newMapWindow(pw); break;
					case "art.client.Windows.Map.MapEditWindow": GuiManager.newMapEditWindow(pw); break;
					case "art.client.GUI.ConfigurationLayerWindow": GuiManager.newConfigurationLayerWindow(pw); break;
					case "art.client.GUI.LayersListWindow": GuiManager.newLayersListWindow(pw); break;
					case "art.client.GUI.UserWindow": GuiManager.newUserWindow(pw); break;
					case "art.client.GUI.SessionManagementWindow": GuiManager.newSessionWindow(pw); break;
					case "art.client.GUI.SettingsWindow": GuiManager.newSettingsWindow(pw); break;
					case "art.client.GUI.PermissionsManagementWindow": GuiManager.newPermissionsManagementWindow(pw); break;
				}
			}
		}catch(Exception ex){
			Logger.getLogger(MainMenu.class.getName()).log(Level.SEVERE,null,ex);
		}
	}

	private class MyPopupMenuListener implements PopupMenuListener{
		@Override
		public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {}
		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
	}
	
	/**
	 * Rebuilds the popup from scratch on every call, so an entry whose permission has been
	 * withdrawn disappears; entries appear in the order of the add calls below.
	 */
	public void grants(){
		// Without this, entries from an earlier call would stay in place even after their
		// permission is gone.
		removeAll();
		// BUTTON MAP
		if(Shared.model.currentSession.getPermissionFeature("General","art.client.Windows.Map.MapWindow")) add(map);
		if(Shared.model.currentSession.getPermissionFeature("General","art.client.Windows.Map.MapEditWindow")) add(mapEdit);
		if(Shared.model.currentSession.getPermissionFeature("General","art.client.Windows.Map.MapHistoricalWindow")) add(mapHistorical);
		// The monitor entry is added without any permission check.
		add(monitor);
		
		//the users/grants submenu is shown only if at least one of its entries is granted
		boolean hasUsersManagement=Shared.model.currentSession.getPermissionFeature("General","art.client.GUI.UserWindow");
		boolean hasSessionsManagement=Shared.model.currentSession.getPermissionFeature("General","art.client.GUI.SessionManagementWindow");
		boolean hasPermissionsManagement=Shared.model.currentSession.getPermissionFeature("General","art.client.GUI.PermissionsManagementWindow");
		
		if(hasUsersManagement || hasSessionsManagement || hasPermissionsManagement){
			// Cleared before refilling so that a sub-entry whose permission has been lost is
			// dropped from the submenu.
			usersgrants.removeAll();
			if(hasUsersManagement) usersgrants.add(users);
			if(hasSessionsManagement) usersgrants.add(sessions);
			if(hasPermissionsManagement) usersgrants.add(permissions);
			add(usersgrants);
		}
		//if alarms management permission is not granted, remove the 'alarm management' button
		if(Shared.model.currentSession.getPermissionFeature("General","art.client.GUI.AlarmsManagementWindow")) add(alarms);
		//if devices management permission is not granted, remove the 'devices management' button
		if(Shared.model.currentSession.getPermissionFeature("General","art.client.GUI.DeviceManagerWindow")) add(devices);
		if(Shared.model.currentSession.getPermissionFeature("General","art.client.GUI.ReportsWindow")) add(reports);
		if(Shared.model.currentSession.getPermissionFeature("General","art.client.GUI.GisManagerWindow")) add(manageLayers);
		if(Shared.model.currentSession.getPermissionFeature("General","art.client.GUI.SettingsWindow")){
			// BUTTON SETTINGS
			settings.removeAll();
			// The separator goes in only together with the settings group; help and exit each add
			// their own separator, so a hidden group leaves no separator behind.
			addSeparator();
			add(settings);
			// BUTTON SETTINGS -> CONFIGURATION
			settings.add(settingsManager);
			// BUTTON SETTINGS -> CONFIGURATION -> WINDOWS
			if(Shared.model.currentSession.getPermissionFeature("art.client.GUI.SettingsWindow","art.client.GUI.WindowsManagerWindow")) settings.add(windowsFlatConfiguration);
			// BUTTON SETTINGS -> CONFIGURATION -> WINDOWS -> MANAGER
			if(Shared.model.currentSession.getPermissionFeature("art.client.GUI.SettingsWindow","art.client.GUI.WindowsManagerWindow")) windowsFlatConfiguration.add(windowsFlatConfigurationManager);
			// BUTTON SETTINGS -> CONFIGURATION -> WINDOWS -> SAVE
			if(Shared.model.currentSession.getPermissionFeature("art.client.GUI.SettingsWindow","Save windows settings")) windowsFlatConfiguration.add(windowsSaveFlatConfiguration);
			// BUTTON SETTINGS -> CONFIGURATION -> WINDOWS -> LOAD
			if(Shared.model.currentSession.getPermissionFeature("art.client.GUI.SettingsWindow","Load windows settings")) windowsFlatConfiguration.add(windowsLoadFlatConfiguration);
		}
		// BUTTON HELP
		if(Shared.model.currentSession.getPermissionFeature("General","art.client.GUI.HelpWindow")){
			// A separator and the help entry are added together, so the separator never appears
			// alone.
			addSeparator();
			add(help);
		}
		// BUTTON EXIT APPLICATION
		if(Shared.model.currentSession.getPermissionFeature("General","Exit application")){
			addSeparator();
			add(exitApplication);
		}
	}
}
