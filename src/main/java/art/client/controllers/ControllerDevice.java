/*
 * Refreshes the devices, applications and symbols by calling the inherited update method for each
 * list whose reload flag is set. Each update runs in its own try block, so one failure still lets
 * the others run; exceptions are discarded without logging.
 */
package art.client.controllers;

import art.client.configuration.ConfigurationServer;

public class ControllerDevice extends ControllerServer {

    public ControllerDevice(ConfigurationServer configuration) {
        super(configuration);
    }

    @Override
    public void reload() {

        // Update devices list.
        try {

            if (this.reloadDevices) {

                // The returned timestamp is stored and passed back on the next reload; if the
                // update throws, the stored value stays as it was.
                this.lastUpdateTimestampDevices = this.updateDevices(this.lastUpdateTimestampDevices);

            }

        } catch (Exception ex) {

        }

        // Update applications list
        try {

            if (this.reloadApplications) {

                this.lastUpdateTimestampApplications = this.updateApplication(this.lastUpdateTimestampApplications);

            }

        } catch (Exception ex) {

        }

        // Update symbols list.
        try {

            if (this.reloadSymbols) {

                // No result is stored here, so this method leaves lastUpdateTimestampSymbols
                // unchanged.
                this.updateSymbols(this.lastUpdateTimestampSymbols);

            }

        } catch (Exception ex) {

        }

    }
}
