/*
 * Bridges listener calls to the GUI. Window show and hide requests go straight to GuiManager's
 * static methods, and close stops the whole JVM.
 */
package art.client.listener;

import art.client.GUI.GuiManager;
import art.library.interop.InteropParameters;
import art.library.model.devices.application.Application;
import art.library.model.transactions.client.ParametersWindow;

public class ListenerImplementation extends Thread {
    
    /**
     * Returns true as soon as GuiManager.showWindow returns; if that call throws, the exception
     * propagates instead of a false result.
     */
    public boolean showWindow(ParametersWindow parameters){
        GuiManager.showWindow(parameters);
        return true;
    }

    public boolean hideWindow(String identifier){
        GuiManager.hideWindow(identifier);
        return true;
    }

    public boolean hideWindows(){
        GuiManager.hideWindows();
        return true;
    }
    
    public boolean open() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    public boolean open(InteropParameters parameters) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean restart() {
        return false;
    }

    public void restart(InteropParameters parameters) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * System.exit(0) ends the process with status 0, so the calling thread never returns from this
     * method and no later code runs.
     */
    public void close() {
        System.exit(0);
    }

    public Application[] getApplication(Long timestamp) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Application[] getApplication(Long[] timestamp) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
