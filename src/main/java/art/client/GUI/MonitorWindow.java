/*
 * Shows one camera's video in a window, picking the next Camera from the device model when none is
 * given. Construction builds the reload menu item and button, hides the menu areas, builds the
 * content, then registers a listener that starts playback once the window opens. timer, edit, help
 * and reload(Device) are forwarded to the video panel, each guarded against a null panel, and
 * dispose stops the panel's renderer before the window is released.
 */
package art.client.GUI;

import art.client.GUI.components.devices.window.camera.PanelCameraVideo;
import art.client.GUI.components.devices.window.camera.WindowCamera;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatPanel;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.camera.Camera;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MonitorWindow extends ArticWindow
{
    private FlatPanel panel;

    private FlatMenuItem menuReload = null;

    private FlatButton buttonReload = null;

    private PanelCameraVideo panelCameraVideo;

    public MonitorWindow()
    {
        // With no device, content picks one from the model.
        this(null);
    }

    public MonitorWindow(Device device)
    {
        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/monitor63.png"));
        setIconImage(Resources.getResourceImage("data/art.client/icons/24x24/monitor63.png"));
        setTitle(Shared.getMessage("Monitor"));

        menuBar();
        menuButtons();
        hidePanelMenuBar();
        hideMenuButtons();
        hideMenuWindow();

        content(device);

        // reload(Device) only refreshes the panel built by content; its argument is not read.
        reload(device);

        events();
    }
    
    public void reload(Device device)
    {
        if (panelCameraVideo != null)
        {
            panelCameraVideo.reload();
        }
    }
    
    /**
     * Empty override, so the base class's grants handling does not run for this window.
     */
    @Override
    public void grants()
    {
    }
    
    @Override
    public void timer()
    {
        // Base timer runs first, then the video panel's.
        super.timer();
        if (panelCameraVideo != null)
        {
            panelCameraVideo.timer();
        }
    }
    
    @Override
    public void edit(boolean value)
    {
        if (panelCameraVideo != null)
        {
            panelCameraVideo.edit(value);
        }
    }
    
    @Override
    public void help()
    {
        if (panelCameraVideo != null)
        {
            panelCameraVideo.help();
        }
    }

    private void menuBar()
    {
        menuReload = new FlatMenuItem();
        
        menuReload.setText(Shared.getMessage("&Reload"));
        
        menuReload.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // Calls the no-argument reload from the base class, not reload(Device) below.
                reload();
            }
        });
        
        menu.add(menuReload);
        menu.addSeparator();
    }
    
    private void menuButtons()
    {
        buttonReload = new FlatButton(Shared.getMessage("&Reload"));
        buttonReload.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrows.png"));
        buttonReload.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                reload();
            }
        });

        addButtonMenu(new FlatButton[]
        {
            buttonReload
        });

        addButtonSeparator();
    }
    
    private void content(Device device)
    {
        panel = new FlatPanel();
        
        panel.setLayout(new BorderLayout());
        
        try
        {
            if (device == null)
            {
                // A missing device is replaced by the model's next Camera, searched from the null
                // current device.
                device = Shared.model.modelDevices.getNextDevice(Camera.class, device);
            }
            
            panelCameraVideo = new PanelCameraVideo(device);
            panelCameraVideo.setVisibleOptionsPanel(false);
            
            setTitle(device.toString());
        }
        catch (Exception ex)
        {
            // If building the panel fails the error is logged and the method returns, leaving
            // panelCameraVideo null, which the null checks in the forwarding methods cover.
            Logger.getLogger(MonitorWindow.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        
        panel.add(panelCameraVideo, BorderLayout.CENTER);

        setContent(panelCameraVideo);
    }

    @Override
    public void dispose()
    {
        try
        {
            // Stops the renderer before the window is released; an unset panel throws here, which
            // is logged so super.dispose still runs.
            panelCameraVideo.panelCameraVideoRender.stop();
        }
        catch (Exception ex)
        {
            Logger.getLogger(WindowCamera.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        super.dispose();
    }
    
    private void events()
    {
        // the video needs the window on the screen
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowOpened(WindowEvent e)
            {
                try
                {
                    // A failure to start playback is logged and leaves the window open without
                    // video.
                    panelCameraVideo.play();
                }
                catch (Exception ex)
                {
                    Logger.getLogger(MonitorWindow.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        });
    }
}
