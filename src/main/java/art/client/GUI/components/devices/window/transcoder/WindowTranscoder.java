/*
 * Builds the device window for a video transcoder: a tabbed pane with information, configuration
 * and effective view panels. reload, timer and edit are each passed on to every panel that exists.
 * A tab change and the window being shown both call selection. selection deselects the panel that
 * was active before and selects the one now on top, so the active tab is the one told it is
 * selected. If the device is not a VideoTranscoder, initialise logs the failure and leaves the
 * panels null, and the null checks in the forwarding methods skip them.
 */
package art.client.GUI.components.devices.window.transcoder;

import art.client.GUI.WindowDevice;
import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.PanelEffectiveView;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatToggleButton;
import art.library.model.devices.Device;
import art.library.model.devices.cctv.transcoding.VideoTranscoder;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WindowTranscoder extends WindowDevice {

    private PanelTranscoderInformation panelInformation=null;
    private PanelTranscoderConfiguration panelConfiguration=null;
    private PanelEffectiveView panelEffectiveView=null;
    /**
     * The tab panel last told it was selected. selection deselects it before it moves to the new
     * tab.
     */
    private ArticPanel panelSelected=null;
    
    private FlatTabbedPane flatTabbedPane=null;
    private FlatButton buttonReload=null;
    private FlatToggleButton buttonEdit=null;
    
    public WindowTranscoder(Device device) {
        super(device);
        
        setIcon(Resources.getResourceURL("data/art.client/icons/24x24/security-camera.png"));
        // The title is the localised class name followed by the device name.
        setTitle(Shared.getMessage(device.getClassName())+" "+device.getDeviceInformation().getName());
        initialise();
    }

    
    @Override
    public void reload() {
        // Panels stay null when initialise failed, so each one is checked before the call.
        if(panelInformation!=null) panelInformation.reload();
        if(panelConfiguration!=null) panelConfiguration.reload();
        if(panelEffectiveView!=null) panelEffectiveView.reload();
    }
    
    @Override
    public void timer() {
        // The parent's timer runs first, then each panel's timer in tab order.
        super.timer(); 
        
        if(panelInformation!=null) panelInformation.timer();
        if(panelConfiguration!=null) panelConfiguration.timer();
        if(panelEffectiveView!=null) panelEffectiveView.timer();
    }

    @Override
    public void edit(boolean value) {
        super.edit(value);
        
        if(panelInformation!=null) panelInformation.edit(value);
        if(panelConfiguration!=null) panelConfiguration.edit(value);
        if(panelEffectiveView!=null) panelEffectiveView.edit(value);
    }

    private void initialise() {
        FlatPanel panel=null;

        try {
            // A device of another type throws ClassCastException here and goes to the catch, so
            // setContent is never called.
            VideoTranscoder transcoder = (VideoTranscoder) getDevice();

            panel=new FlatPanel();
            
            flatTabbedPane=new FlatTabbedPane();
            
            panelInformation=new PanelTranscoderInformation(transcoder);
            panelConfiguration=new PanelTranscoderConfiguration(transcoder);
            panelEffectiveView=new PanelEffectiveView(transcoder);

            flatTabbedPane.addTab(Shared.getMessage("Information"),panelInformation);
            flatTabbedPane.addTab(Shared.getMessage("Configuration"),panelConfiguration);
            flatTabbedPane.addTab(Shared.getMessage("Effective View"),panelEffectiveView);
            flatTabbedPane.allowTitleChange(false);
            
            // Each tab switch moves the selected and deselected state to the panel now showing.
            flatTabbedPane.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    selection();
                }
            });        

            panel.setLayout(new BorderLayout());
            panel.add(flatTabbedPane);

            // The first tab was already selected when it was added, before the change listener
            // existed. Running selection when the window is shown gives that tab its selection
            // call.
            addComponentListener(new ComponentAdapter() {
                public void componentShown(ComponentEvent evt) {
                    selection();
                }
            });
            
            setContent(panel);
            
        } catch (Exception e) {            
            // The null-device message is the default. It is replaced below when a device exists,
            // since the failure was then a cast.
            String message = Shared.getMessage("Error: The device that you want to use for this window is null");
            
            if(device!=null) {
                message= Shared.getMessage("Error: I couldn't cast the current device: ") +
                    device.getClassName();
            }
            
            // The failure is logged at INFO, and the window is left without content.
            Logger.getLogger(WindowTranscoder.class.getName()).log(Level.INFO,message,e);
        }
    }

    private void selection() {
        try {
            // The old panel is deselected before the new one is selected, so two panels are never
            // active at once.
            if(panelSelected!=null) panelSelected.deselection();
            // A tab that is not an ArticPanel throws here. The empty catch swallows it, and
            // panelSelected keeps the panel that was just deselected.
            panelSelected=(ArticPanel)flatTabbedPane.getSelectedComponent();
            if(panelSelected!=null) panelSelected.selection();
        }
        catch(Exception e) { }
    }
    
    @Override
    public void help() {}
    
    @Override
    public void dispose() {
        // Only the parent's dispose runs; the tab panels get no call of their own.
        super.dispose();
    }
    
}
