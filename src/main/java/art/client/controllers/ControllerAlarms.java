/*
 * Runs as a background thread that, about once a second, refreshes the shared alarm model from the
 * current session's alarm configuration and the shared device list.
 */
package art.client.controllers;

import art.client.models.Shared;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ControllerAlarms extends Thread {

    public ControllerAlarms() {

    }

    @Override
    public void run() {

        while (!this.isInterrupted()) {

            try {

                this.reload();

                this.sleep(1000);

            } catch (Exception ex) {
                // Any other exception is only logged, and the loop goes on to the next cycle.
                Logger.getLogger(ControllerAlarms.class.getName()).log(Level.INFO, "", ex);
                // Restore the interrupt flag cleared by sleep so the loop ends
                if (ex instanceof InterruptedException) {
                    this.interrupt();
                }
            }
        }
    }

    public void reload() {

        try {

            // Until a session has a configuration there is nothing to check, so the cycle returns
            // without touching the alarm model.
            if (Shared.model.currentSession.configuration == null) {

                return;

            }

            Shared.model.modelAlarms.updateAlarms(Shared.model.currentSession.configuration.lalarmConfiguration, Shared.model.modelDevices.getDevices());

        } catch (Exception ex) {
            // A failed update is logged at INFO and swallowed, so run keeps polling.
            Logger.getLogger(ControllerAlarms.class.getName()).log(Level.INFO, "", ex);
        }
    }


}
