/*
 * Sends camera commands to a remote service and unwraps the replies. Every method except the two
 * image helpers builds a new InteropParameters set from its arguments, adds service (this server's
 * configured name), operation and language (from Shared.configuration), and passes it to the
 * inherited invoke, using "get" for reads and "set" for actions. Twelve methods return the first
 * response value cast to Boolean. The snapshot methods return a CameraSnapshot in a new
 * InteropResponse or just its bytes, and the list methods copy the whole value array into a typed
 * array.
 */
package art.client.controllers;

import art.client.configuration.ConfigurationServer;
import art.client.models.Shared;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.cctv.camera.CameraSnapshot;

import java.util.Arrays;

public class ControllerCamera extends ControllerDevice {

    /**
     * The server configuration is passed up unchanged; its name becomes the service parameter of
     * each request this class builds.
     */
    public ControllerCamera(ConfigurationServer configuration) {
        super(configuration);



    }

    /**
     * Gets the position of a camera.
     */
    public Boolean getPosition(String cameraIdentifier) throws SerializationException {

        // The set starts empty and only the camera is added, so the service, operation and
        // language checks below each find their key absent and add their value.
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("camera", cameraIdentifier));

        if (!parameters.hasParameter("service")) {
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
        }

        if (!parameters.hasParameter("operation")) {
            parameters.addParameter(new InteropParameter("operation", "getPosition"));
        }

        if (!parameters.hasParameter("language")) {
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        }

        // A position is read with the "get" verb; if invoke returns anything other than an
        // InteropResponse, this cast throws ClassCastException.
        InteropResponse response = (InteropResponse) this.invoke("get", parameters);

        // The first value is taken as the answer: an empty value array throws
        // ArrayIndexOutOfBoundsException, and a value that is not a Boolean throws
        // ClassCastException.
        return (Boolean) response.getValue()[0];
    }

    /**
     * Moves a camera continuously.
     */
    public Boolean continousMove(String cameraIdentifier, Integer x, Integer y, Integer z) throws SerializationException {

        InteropParameters parameters = new InteropParameters();
        
        parameters.addParameter(new InteropParameter("camera", cameraIdentifier));
        // Coordinates go out as decimal strings through toString, for example x = -5 becomes "-5";
        // a null coordinate throws NullPointerException here, before any request is sent.
        parameters.addParameter(new InteropParameter("x", x.toString()));
        parameters.addParameter(new InteropParameter("y", y.toString()));
        parameters.addParameter(new InteropParameter("z", z.toString()));


        if (!parameters.hasParameter("service")) {
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
        }

        if (!parameters.hasParameter("operation")) {
            parameters.addParameter(new InteropParameter("operation", "continousMove"));
        }

        if (!parameters.hasParameter("language")) {
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        }

        // Movement commands use the "set" verb, like every other action in this class.
        InteropResponse response = (InteropResponse) this.invoke("set", parameters);

        return (Boolean) response.getValue()[0];

    }

    /**
     * Stops a camera.
     */
    public Boolean stopMove(String cameraIdentifier) throws SerializationException {

        InteropParameters parameters = new InteropParameters();

        // Only the camera is sent, since stopping needs no coordinates.
        parameters.addParameter(new InteropParameter("camera", cameraIdentifier));

        if (!parameters.hasParameter("service")) {
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
        }

        if (!parameters.hasParameter("operation")) {
            parameters.addParameter(new InteropParameter("operation", "stopMove"));
        }

        if (!parameters.hasParameter("language")) {
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        }

        InteropResponse response = (InteropResponse) this.invoke("set", parameters);

        // The same Boolean unwrapping as getPosition applies, with the same exceptions on an empty
        // or non-Boolean value.
        return (Boolean) response.getValue()[0];

    }

    /**
     * Moves a camera to an absolute position.
     */
    public Boolean absoluteMove(String cameraIdentifier, Integer x, Integer y, Integer z) throws SerializationException {

        InteropParameters parameters = new InteropParameters();

        parameters.addParameter(new InteropParameter("camera", cameraIdentifier));
        // This request matches continousMove's, key for key, except for the operation value.
        parameters.addParameter(new InteropParameter("x", x.toString()));
        parameters.addParameter(new InteropParameter("y", y.toString()));
        parameters.addParameter(new InteropParameter("z", z.toString()));


        if (!parameters.hasParameter("service")) {
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
        }

        if (!parameters.hasParameter("operation")) {
            parameters.addParameter(new InteropParameter("operation", "absoluteMove"));
        }

        if (!parameters.hasParameter("language")) {
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        }

        InteropResponse response = (InteropResponse) this.invoke("set", parameters);

        return (Boolean) response.getValue()[0];

    }

    /**
     * Moves a camera relative to its current position.
     */
    public Boolean relativeMove(String cameraIdentifier, Integer x, Integer y, Integer z) throws SerializationException {

        InteropParameters parameters = new InteropParameters();

        parameters.addParameter(new InteropParameter("camera", cameraIdentifier));
        // This request matches absoluteMove's except for the operation value "relativeMove", so x,
        // y and z are encoded the same way.
        parameters.addParameter(new InteropParameter("x", x.toString()));
        parameters.addParameter(new InteropParameter("y", y.toString()));
        parameters.addParameter(new InteropParameter("z", z.toString()));


        if (!parameters.hasParameter("service")) {
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
        }

        if (!parameters.hasParameter("operation")) {
            parameters.addParameter(new InteropParameter("operation", "relativeMove"));
        }

        if (!parameters.hasParameter("language")) {
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        }

        InteropResponse response = (InteropResponse) this.invoke("set", parameters);

        return (Boolean) response.getValue()[0];

    }

    /**
     * Moves the camera 180 degrees.
     */
    public Boolean move180(String cameraIdentifier) throws SerializationException {

        InteropParameters parameters = new InteropParameters();

        // No angle or coordinate is passed; the request names only the camera and the operation.
        parameters.addParameter(new InteropParameter("camera", cameraIdentifier));

        if (!parameters.hasParameter("service")) {
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
        }

        if (!parameters.hasParameter("operation")) {
            parameters.addParameter(new InteropParameter("operation", "move180"));
        }

        if (!parameters.hasParameter("language")) {
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        }

        InteropResponse response = (InteropResponse) this.invoke("set", parameters);

        return (Boolean) response.getValue()[0];
    }

    /**
     * Sets the home position of the camera.
     */
    public Boolean setHomePosition(String cameraIdentifier) throws SerializationException {

        InteropParameters parameters = new InteropParameters();

        // No position is passed, so the request names only the camera and the operation.
        parameters.addParameter(new InteropParameter("camera", cameraIdentifier));

        if (!parameters.hasParameter("service")) {
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
        }

        if (!parameters.hasParameter("operation")) {
            parameters.addParameter(new InteropParameter("operation", "setHomePosition"));
        }

        if (!parameters.hasParameter("language")) {
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        }

        InteropResponse response = (InteropResponse) this.invoke("set", parameters);

        return (Boolean) response.getValue()[0];

    }

    /**
     * Adds a preset to a camera.
     */
    public Boolean addPreset(String cameraIdentifier, String presetIdentifier) throws SerializationException {

        InteropParameters parameters = new InteropParameters();

        parameters.addParameter(new InteropParameter("camera", cameraIdentifier));
        // The preset identifier is passed as given; nothing on this side checks it for null,
        // emptiness or duplicates.
        parameters.addParameter(new InteropParameter("preset", presetIdentifier));

        if (!parameters.hasParameter("service")) {
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
        }

        if (!parameters.hasParameter("operation")) {
            parameters.addParameter(new InteropParameter("operation", "addPreset"));
        }

        if (!parameters.hasParameter("language")) {
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        }

        InteropResponse response = (InteropResponse) this.invoke("set", parameters);

        return (Boolean) response.getValue()[0];

    }

    

    /**
     * Removes a preset from a camera.
     */
    public Boolean removePreset(String cameraIdentifier, String presetIdentifier) throws SerializationException {

        InteropParameters parameters = new InteropParameters();

        parameters.addParameter(new InteropParameter("camera", cameraIdentifier));
        // It uses the same "camera" and "preset" keys as addPreset, so renaming a key in one
        // method means renaming it in the other.
        parameters.addParameter(new InteropParameter("preset", presetIdentifier));

        if (!parameters.hasParameter("service")) {
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
        }

        if (!parameters.hasParameter("operation")) {
            parameters.addParameter(new InteropParameter("operation", "removePreset"));
        }

        if (!parameters.hasParameter("language")) {
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        }

        InteropResponse response = (InteropResponse) this.invoke("set", parameters);

        return (Boolean) response.getValue()[0];

    }

   

    /**
     * Adds a video tour to a camera.
     */
    public Boolean addTour(String camera, String tour, String presets, String times) throws SerializationException {

        InteropParameters parameters = new InteropParameters();

        parameters.addParameter(new InteropParameter("camera", camera));
        parameters.addParameter(new InteropParameter("tour", tour));
        // Presets and times each go out as one string; no list is built or checked here, so the
        // caller must already encode them in the form the service reads.
        parameters.addParameter(new InteropParameter("presets", presets));
        parameters.addParameter(new InteropParameter("times", times));

        if (!parameters.hasParameter("service")) {
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
        }

        if (!parameters.hasParameter("operation")) {
            parameters.addParameter(new InteropParameter("operation", "addTour"));
        }

        if (!parameters.hasParameter("language")) {
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        }

        InteropResponse response = (InteropResponse) this.invoke("set", parameters);

        return (Boolean) response.getValue()[0];

    }

    /**
     * Removes a video tour in a camera.
     */
    public Boolean removeTour(String camera, String tour) throws SerializationException {

        InteropParameters parameters = new InteropParameters();

        parameters.addParameter(new InteropParameter("camera", camera));
        // Only the camera and tour identifiers are needed to remove a tour.
        parameters.addParameter(new InteropParameter("tour", tour));

        if (!parameters.hasParameter("service")) {
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
        }

        if (!parameters.hasParameter("operation")) {
            parameters.addParameter(new InteropParameter("operation", "removeTour"));
        }

        if (!parameters.hasParameter("language")) {
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        }

        InteropResponse response = (InteropResponse) this.invoke("set", parameters);

        return (Boolean) response.getValue()[0];

    }

    /**
     * Reboots the camera.
     */
    public Boolean reboot(String camera) throws SerializationException {

        InteropParameters parameters = new InteropParameters();

        parameters.addParameter(new InteropParameter("camera", camera));

        if (!parameters.hasParameter("service")) {
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
        }

        if (!parameters.hasParameter("operation")) {
            parameters.addParameter(new InteropParameter("operation", "reboot"));
        }

        if (!parameters.hasParameter("language")) {
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        }

        // A reboot is an action, so it uses "set", and the reply is unwrapped as a Boolean like
        // the other commands.
        InteropResponse response = (InteropResponse) this.invoke("set", parameters);

        return (Boolean) response.getValue()[0];

    }

    /**
     * Takes a camera snapshot.
     * @param width (optional)
     * @param height (optional)
     * @param osd (optional)
     */
    public InteropResponse takeSnapshot(String camera, String profile, Integer width, Integer height, Boolean osd) throws SerializationException {

        InteropParameters parameters = new InteropParameters();

        parameters.addParameter(new InteropParameter("camera", camera));
        // The profile is added unconditionally, unlike the optional size and osd values below.
        parameters.addParameter(new InteropParameter("profile", profile));

        // A null optional value leaves its key out entirely rather than sending an empty value;
        // for example, width = 640 with height = null sends only width "640".
        if(width != null){
            parameters.addParameter(new InteropParameter("width", width.toString()));
        }

        if (height != null){
            parameters.addParameter(new InteropParameter("height", height.toString()));
        }

        if (osd != null){
            parameters.addParameter(new InteropParameter("osd", osd.toString()));
        }

        if (!parameters.hasParameter("service")) {
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
        }

        if (!parameters.hasParameter("operation")) {
            parameters.addParameter(new InteropParameter("operation", "takeSnapshot"));
        }

        if (!parameters.hasParameter("language")) {
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        }

        // Taking a snapshot is an action, so it uses "set", while getSnapshot uses "get".
        InteropResponse response = (InteropResponse) this.invoke("set", parameters);

        // The reply is unwrapped and its snapshot rewrapped in a new InteropResponse built from
        // that snapshot alone; a first value that is not a CameraSnapshot throws
        // ClassCastException.
        CameraSnapshot cameraSnapshot = (CameraSnapshot) response.getValue()[0];

        return new InteropResponse(cameraSnapshot);

    }
    
    // Takes a snapshot and returns only its image data
    public byte[] takeImage(String camera, String profile, Integer width, Integer height, Boolean osd) throws SerializationException {

        // The request is delegated to takeSnapshot, so this method sends the same parameters and
        // throws the same exceptions.
        InteropResponse response = this.takeSnapshot(camera, profile, width, height, osd);
        CameraSnapshot cameraSnapshot = (CameraSnapshot) response.getValue()[0];

        // The snapshot's data array is returned directly, and this method makes no copy.
        return cameraSnapshot.data;
    }

    /**
     * Retrieves a camera snapshot.
     * @param timestamp (optional)
     * @param width (optional)
     * @param height (optional)
     */
    public InteropResponse getSnapshot(String camera, Long timestamp, Integer width, Integer height) throws SerializationException {

        InteropParameters parameters = new InteropParameters();

        parameters.addParameter(new InteropParameter("camera", camera));

        // Each optional argument is sent only when it is non-null; for example, timestamp = 42
        // becomes "42", and a null timestamp sends no timestamp key.
        if (timestamp != null) {
            parameters.addParameter(new InteropParameter("timestamp", timestamp.toString()));
        }

        if(width != null){
            parameters.addParameter(new InteropParameter("width", width.toString()));
        }

        if (height != null){
            parameters.addParameter(new InteropParameter("height", height.toString()));
        }


        if (!parameters.hasParameter("service")) {
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
        }

        if (!parameters.hasParameter("operation")) {
            parameters.addParameter(new InteropParameter("operation", "getSnapshot"));
        }

        if (!parameters.hasParameter("language")) {
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        }

        // Retrieving a stored snapshot uses "get"; the result is then rewrapped the same way as in
        // takeSnapshot.
        InteropResponse response = (InteropResponse) this.invoke("get", parameters);

        CameraSnapshot cameraSnapshot = (CameraSnapshot) response.getValue()[0];

        return new InteropResponse(cameraSnapshot);
    }

    
    // Retrieves a snapshot and returns only its image data
    public byte[] getImage(String camera, Long timestamp, Integer width, Integer height) throws SerializationException {

        try {

            // This delegates to getSnapshot and returns the snapshot's data; a
            // SerializationException from that call reaches the caller unchanged.
            InteropResponse response = this.getSnapshot(camera, timestamp, width, height);

            CameraSnapshot cameraSnapshot = (CameraSnapshot) response.getValue()[0];

            return cameraSnapshot.data;

        } catch (SerializationException ex) {

            throw ex;

        }
    }

    /**
     * Gets the camera images.
     */
    public Byte[] getImages(Integer image_width, Integer image_height, Integer columns) throws SerializationException {

        InteropParameters parameters = new InteropParameters();

        // No camera is named here; each of the three layout values is optional, and the keys
        // "image-width" and "image-height" differ from the "width" and "height" used for
        // snapshots.
        if(image_width != null){parameters.addParameter(new InteropParameter("image-width", image_width.toString()));}
        if(image_height != null){parameters.addParameter(new InteropParameter("image-height", image_height.toString()));}
        if(columns != null){parameters.addParameter(new InteropParameter("columns", columns.toString()));}

        if (!parameters.hasParameter("service")) {
            parameters.addParameter(new InteropParameter("service", this.configuration.name));
        }

        if (!parameters.hasParameter("operation")) {
            parameters.addParameter(new InteropParameter("operation", "getImages"));
        }

        if (!parameters.hasParameter("language")) {
            parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        }

        InteropResponse response = (InteropResponse) this.invoke("get", parameters);

        // Arrays.copyOf with Byte[].class turns the Object values into a Byte array of the same
        // length, so three values give a Byte[3]; an element that is not a Byte throws
        // ArrayStoreException.
        return Arrays.copyOf(response.getValue(), response.getValue().length, Byte[].class);
    }


    /**
     * Gets the supported video stream protocols.
     */
    public String[] getProtocols() throws SerializationException {

        InteropParameters parameters = new InteropParameters();

        // With no arguments, the three standard parameters are added directly, without presence
        // checks.
        parameters.addParameter(new InteropParameter("service", this.configuration.name));
        parameters.addParameter(new InteropParameter("operation", "getProtocols"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));

        InteropResponse response = (InteropResponse) this.invoke("get", parameters);

        // The value array is copied into a String[] the same way getImages builds its Byte[]; an
        // element that is not a String throws ArrayStoreException.
        return Arrays.copyOf(response.getValue(), response.getValue().length, String[].class);
    }

}
