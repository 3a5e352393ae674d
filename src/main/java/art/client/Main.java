/*
 * Client entry point. It prints the version, loads the Configuration from the classpath resource
 * data/art.client.json and, given -licence, calls Shared.codeGeneration. start then fills Shared
 * with the configuration and a new Model, creates one controller per configured server and one
 * tile reader per tile server, and starts the alarms controller and the optional listeners. The
 * login window is then opened on the Swing event thread, and any exception or error from start
 * exits with status 1.
 */
package art.client;

import art.client.GUI.GuiManager;
import art.client.configuration.Configuration;
import art.client.configuration.ConfigurationServer;
import art.client.controllers.ControllerListener;
import art.client.controllers.ControllerListenerHttp;
import art.client.controllers.ControllerServer;
import art.client.models.Model;
import art.client.models.Shared;
import art.library.client.gis.osm.meta.MetaReaderTile;
import art.library.client.gis.osm.meta.TileServer;
import art.library.interop.serialization.Serialization;

import javax.swing.SwingUtilities;

public class Main {

    /**
     * Argument that shows the licence code of this machine and exits.
     */
    public static final String LICENCE = "-licence";

    public static void main(String[] args) throws Exception {
        Shared.printVersion(Shared.getApplicationName(), "version.properties");
        Configuration configuration = (Configuration) Serialization.deserializeResourceStream(Configuration.class, "data/art.client.json");
        if (Shared.existParameter(args, LICENCE)) {
            // Assigned here because start, which normally sets Shared.configuration, has not run
            // yet at this point.
            Shared.configuration = configuration;
            Shared.codeGeneration();
        }
        try {
            start(configuration);
            // invokeLater only queues the login window, so an exception while it is being built
            // happens later on the event thread and is not caught by this try.
            SwingUtilities.invokeLater(GuiManager::newLoginWindow);
        } catch (Exception | Error e) {
            // the controllers' threads would keep a client without windows alive
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Everything before the login window: configuration, model, one controller
     * per server, tile readers, alarms and the listeners.
     */
    public static void start(Configuration configuration) throws Exception {
        Shared.configuration = configuration;
        configuration.graphics.initialise();
        Shared.model = new Model();
        // Each controller class is loaded by the name in typeController and must be a
        // ControllerServer with a public constructor taking a ConfigurationServer. A missing class
        // or constructor throws, and main then exits.
        for (ConfigurationServer server : configuration.lserver) {
            Shared.model.lcontroller.add((ControllerServer) Class.forName(server.typeController)
                    .getConstructor(ConfigurationServer.class).newInstance(server));
        }
        Shared.model.modelOsm.setListTileServers(configuration.ltiles);
        // Adds one MetaReaderTile per tile server, in the order of ltiles.
        for (TileServer tileServer : configuration.ltiles) {
            Shared.model.modelOsm.getListMetaReaderTile().add(new MetaReaderTile(tileServer));
        }
        Shared.model.controllerAlarms.start();
        // Both listeners are optional; when their configuration is null the controller field is
        // not assigned and nothing is started.
        if (configuration.listener != null) {
            Shared.model.controllerListener = new ControllerListener(configuration.listener);
            Shared.model.controllerListener.start();
        }
        if (configuration.listenerHttp != null) {
            Shared.model.controllerListenerHttp = new ControllerListenerHttp(configuration.listenerHttp);
            Shared.model.controllerListenerHttp.start();
        }
    }
}
