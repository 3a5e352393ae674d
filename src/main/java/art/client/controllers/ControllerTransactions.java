/*
 * Client-side gateway to the transactions server: each public method fills an InteropParameters
 * set with the service name, an operation name and a language, sends it through the inherited
 * invoke with the verb "get" or "set", and casts the first element, or the whole value array, of
 * the InteropResponse. User names and passwords go through Licence.encrypt before they are sent
 * and through Licence.decrypt when they come back, so the rest of the client handles them in plain
 * form. The reload hook polls for changed language messages and for session permission changes,
 * then refreshes the Swing windows when permissions moved. Wrapper overloads build the parameters
 * and delegate to an overload that takes InteropParameters, which does the credential handling.
 */
package art.client.controllers;

import art.client.GUI.GuiManager;
import art.client.configuration.ConfigurationServer;
import art.client.models.Shared;
import art.library.interop.InteropParameter;
import art.library.interop.InteropParameters;
import art.library.interop.InteropResponse;
import art.library.interop.serialization.Serialization;
import art.library.interop.serialization.SerializationException;
import art.library.model.devices.user.User;
import art.library.model.devices.user.UserAlarmConfiguration;
import art.library.model.devices.user.UserIdentification;
import art.library.model.devices.user.UserPermission;
import art.library.model.transactions.alarms.AlarmInformation;
import art.library.model.transactions.gis.ExternalLayer;
import art.library.model.transactions.gis.GeoLine;
import art.library.model.transactions.messages.ConfigurationLanguage;
import art.library.model.transactions.permissions.ListPermission;
import art.library.model.transactions.sessions.Session;
import art.library.model.transactions.sessions.SessionConfiguration;
import art.library.model.transactions.sessions.SessionIdentification;
import art.library.utils.licence.Licence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ControllerTransactions extends ControllerServer {

    /**
     * Time of the last poll that returned at least one message. It starts at 0 and is sent as the
     * "timestamp" of getConfigurationLanguage, so a poll that returns nothing keeps the same value
     * and asks from the same point again.
     */
    private long lastUpdateTimestampMessages = 0;

    public ControllerTransactions(ConfigurationServer configuration){
        super(configuration);
    }

    @Override
    protected void reload(){
        try {

            this.updateMessages();
            // The inner catch discards any failure of the application reload, so the session
            // update below still runs.
            try{
                if(this.reloadApplications)
                    this.updateApplication(lastUpdateTimestampApplications);
            }catch (Exception e){}


            // A true result means the configuration was created, its permissions changed, or they
            // were reset for a session with no users. In each case the windows are re-shown and
            // the grants are applied again.
            if(this.updateSessionConfiguration(Shared.model.currentSession)){
                GuiManager.hideShowWindows();
                // hideShowWindows runs on the calling thread, while grants is queued on the Swing
                // event thread with invokeLater.
                javax.swing.SwingUtilities.invokeLater(GuiManager::grants);
            }

        }catch (Exception e) {
            Logger.getLogger(ControllerTransactions.class.getName()).log(Level.INFO, "", e);
        }finally {}
    }

    /**
     * Synchronized, so reload and any direct caller cannot poll at the same time or interleave
     * their updates of lastUpdateTimestampMessages.
     */
    public synchronized void updateMessages(){
        try{
            // The time is captured before the request. A message changed while the request is in
            // flight therefore has a later time than the stored mark and is fetched again on the
            // next poll.
            long currentTimeMillis = System.currentTimeMillis();
            ConfigurationLanguage configurationLanguage = this.getConfigurationLanguage(lastUpdateTimestampMessages);
            // An empty result leaves both the message list and the mark untouched. Any exception,
            // including a null result, is swallowed and has the same effect.
            if(configurationLanguage.messages.size() > 0){
                System.out.println("UPDATED MESSAGES");

                Shared.configuration.lmessage = configurationLanguage.messages;
                lastUpdateTimestampMessages = currentTimeMillis;
            }
        }catch (Exception e){}
    }

    /** ******************** EXTERNAL LAYERS ************************/
    public boolean createExternalLayer(ExternalLayer[] lExternalLayer) throws SerializationException {
        // The create, update and delete calls in this group send their arguments under the keys
        // the server reads ("lExternalLayer", "lName", "name"). Each returns the Boolean in the
        // first response slot, and unboxing throws NullPointerException if that slot is null.
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", "transactionsserver"));
        parameters.addParameter(new InteropParameter("operation", "createExternalLayer"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        parameters.addParameter(new InteropParameter("lExternalLayer", lExternalLayer));

        InteropResponse response = (InteropResponse) super.invoke("set", parameters);
        return (Boolean)response.getValue()[0];
    }

    public ExternalLayer readExternalLayer(String name) throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", "transactionsserver"));
        parameters.addParameter(new InteropParameter("operation", "readExternalLayer"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        parameters.addParameter(new InteropParameter("name", name));

        // Sent with the "set" verb, as is existExternalLayer. Only getExternalLayers uses "get".
        InteropResponse response = (InteropResponse) super.invoke("set", parameters);
        return (ExternalLayer) response.getValue()[0];
    }

    public List<ExternalLayer> getExternalLayers() throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", "transactionsserver"));
        parameters.addParameter(new InteropParameter("operation", "getExternalLayers"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));

        InteropResponse response = (InteropResponse) super.invoke("get", parameters);
        // Arrays.copyOf with ExternalLayer[].class turns the Object[] value into a typed array and
        // throws ArrayStoreException if any element is of another type. Arrays.asList then returns
        // a fixed-size list, so add or remove on the result throws UnsupportedOperationException.
        ExternalLayer[] aExternalLayer = Arrays.copyOf(response.getValue(), response.getValue().length,ExternalLayer[].class);
        return Arrays.asList(aExternalLayer);
    }

    public boolean updateExternalLayer(ExternalLayer... lExternalLayer) throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", "transactionsserver"));
        parameters.addParameter(new InteropParameter("operation", "updateExternalLayer"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        parameters.addParameter(new InteropParameter("lExternalLayer", lExternalLayer));

        InteropResponse response = (InteropResponse) super.invoke("set", parameters);
        return (Boolean)response.getValue()[0];
    }

    public boolean deleteExternalLayer(String... name) throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", "transactionsserver"));
        parameters.addParameter(new InteropParameter("operation", "deleteExternalLayer"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        // The varargs array is sent whole under "lName". Called with no names, it sends an empty
        // array.
        parameters.addParameter(new InteropParameter("lName", name));

        InteropResponse response = (InteropResponse) super.invoke("set", parameters);
        return (Boolean)response.getValue()[0];
    }

    public boolean existExternalLayer(String name) throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", "transactionsserver"));
        parameters.addParameter(new InteropParameter("operation", "existExternalLayer"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        parameters.addParameter(new InteropParameter("name", name));

        InteropResponse response = (InteropResponse) super.invoke("set", parameters);
        return (Boolean)response.getValue()[0];
    }

    /** ******************** CONFIGURATION GEOLINE ************************/
    public boolean createConfigurationGeoline(GeoLine... lGeoLines) throws SerializationException {

        // The geoline calls mirror the external layer calls. Ids are sent as int or int[] under
        // "id" and "lId", and geolines as a GeoLine[] under "lGeoLine".
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", "transactionsserver"));
        parameters.addParameter(new InteropParameter("operation", "createConfigurationGeoline"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        parameters.addParameter(new InteropParameter("lGeoLine", lGeoLines));

        InteropResponse response = (InteropResponse) super.invoke("set", parameters);
        return (Boolean)response.getValue()[0];
    }

    public GeoLine readConfigurationGeoline(int id) throws SerializationException {

        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", "transactionsserver"));
        parameters.addParameter(new InteropParameter("operation", "readConfigurationGeoline"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        parameters.addParameter(new InteropParameter("id", id));

        InteropResponse response = (InteropResponse) super.invoke("set", parameters);
        return (GeoLine) response.getValue()[0];
    }

    public boolean updateConfigurationGeoline(GeoLine... lGeoLine) throws SerializationException {

        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", "transactionsserver"));
        parameters.addParameter(new InteropParameter("operation", "updateConfigurationGeoline"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        parameters.addParameter(new InteropParameter("lGeoLine", lGeoLine));

        InteropResponse response = (InteropResponse) super.invoke("set", parameters);
        return (Boolean)response.getValue()[0];
    }

    public boolean deleteConfigurationGeoline(int... lId) throws SerializationException {

        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", "transactionsserver"));
        parameters.addParameter(new InteropParameter("operation", "deleteConfigurationGeoline"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        // lId is the primitive int[] built from the varargs. For example,
        // deleteConfigurationGeoline(3, 7) sends [3, 7].
        parameters.addParameter(new InteropParameter("lId", lId));

        InteropResponse response = (InteropResponse) super.invoke("set", parameters);
        return (Boolean)response.getValue()[0];
    }

    public boolean existConfigurationGeoline(int id) throws SerializationException {

        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", "transactionsserver"));
        parameters.addParameter(new InteropParameter("operation", "existConfigurationGeoline"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        parameters.addParameter(new InteropParameter("id", id));

        InteropResponse response = (InteropResponse) super.invoke("set", parameters);
        return (Boolean)response.getValue()[0];
    }

    public List<GeoLine> getLayerConfigurationByLayerAndZoom(GeoLine geoline) throws SerializationException {

        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", "transactionsserver"));
        parameters.addParameter(new InteropParameter("operation", "getLayerConfigurationByLayerAndZoom"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        parameters.addParameter(new InteropParameter("geoline", geoline));

        InteropResponse response = (InteropResponse) super.invoke("get", parameters);
        // As with external layers, the response is copied into a typed array and returned as a
        // fixed-size list. An element that is not a GeoLine throws ArrayStoreException.
        GeoLine[] aGeoline = Arrays.copyOf(response.getValue(), response.getValue().length,GeoLine[].class);
        return Arrays.asList(aGeoline);
    }

    public List<GeoLine> getLayerConfigurationByLayerName(String layerName) throws SerializationException {

        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", "transactionsserver"));
        parameters.addParameter(new InteropParameter("operation", "getLayerConfigurationByLayerName"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        parameters.addParameter(new InteropParameter("layerName", layerName));

        InteropResponse response = (InteropResponse) super.invoke("get", parameters);
        GeoLine[] geoline = Arrays.copyOf(response.getValue(), response.getValue().length,GeoLine[].class);
        return Arrays.asList(geoline);
    }

    /** ******************** USERS ************************/
    public boolean addUsers(User[] luser) throws SerializationException {
        // Users are sent with the generic "addDevices" operation, and the user array is serialized
        // to a string under "body-content" rather than passed as an object.
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service","transactionsserver"));
        parameters.addParameter(new InteropParameter("operation","addDevices"));
        parameters.addParameter(new InteropParameter("language",Shared.configuration.language));
        // Encryption rewrites the caller's User objects in place, so after the call they hold
        // encrypted username and password. If encryption of one user fails, it is only logged.
        // That user is then sent with whatever fields were already replaced, for example an
        // encrypted name with a plain password.
        for(User user: luser){
            try {
                user.username = Licence.encrypt(user.username);
                user.getDeviceInformation().password = Licence.encrypt(user.getDeviceInformation().password);
            }catch (Exception ex){
                Logger.getLogger(ControllerTransactions.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        parameters.addParameter(new InteropParameter("body-content",Serialization.toString(luser)));

        InteropResponse response=(InteropResponse)super.invoke("set",parameters);
        return ((Boolean)response.getValue()[0]).booleanValue();
    }

    public void deleteUsers(String[] lusername) throws SerializationException {
        InteropParameters parameters=new InteropParameters();
        parameters.addParameter(new InteropParameter("service","transactionsserver"));
        parameters.addParameter(new InteropParameter("operation","deleteDevices"));
        parameters.addParameter(new InteropParameter("language",Shared.configuration.language));
        // The caller's lusername array is overwritten element by element with encrypted names
        // before being serialized.
        for(int i=0;i<lusername.length;i++){
            try {
                lusername[i] = Licence.encrypt(lusername[i]);
            }catch (Exception ex){
                Logger.getLogger(ControllerTransactions.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        parameters.addParameter(new InteropParameter("body-content",Serialization.toString(lusername)));

        InteropResponse response = (InteropResponse) super.invoke("set",parameters);
        ((Boolean)response.getValue()[0]).booleanValue();
    }

    /**
     * The group filter is passed as a String[] object under "lGroup", not serialized into the
     * body.
     */
    public UserIdentification[] getUsersIdentification(String[] lgroup) throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service","transactionsserver"));
        parameters.addParameter(new InteropParameter("operation","getUsersIdentification"));
        parameters.addParameter(new InteropParameter("language",Shared.configuration.language));
        parameters.addParameter(new InteropParameter("lGroup", lgroup));

        InteropResponse response = (InteropResponse) super.invoke("get", parameters);
        return Arrays.copyOf(response.getValue(),response.getValue().length,UserIdentification[].class);
    }

    public User[] getUsers(InteropParameters parameters) throws SerializationException {
        // Expects "body-content" to hold a serialized String[] of plain user names. The encrypted
        // list replaces that entry, so the caller's parameters end up carrying the encrypted
        // names.
        String bodyContent = (String)parameters.getParameterValue("body-content");
        String[] lusername = (String[])Serialization.deserialize(String[].class,bodyContent);
        User[] luser = null;

        for(int i=0;i<lusername.length;i++){
            try {
                lusername[i] = Licence.encrypt(lusername[i]);
            }catch (Exception ex){
                Logger.getLogger(ControllerTransactions.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        // With no names, no request is made and null is returned, not an empty array.
        if(lusername.length>0){
            parameters.setParameter(new InteropParameter("body-content",Serialization.toString(lusername)));

            InteropResponse response = (InteropResponse) super.invoke("get",parameters);
            luser = Arrays.copyOf(response.getValue(),response.getValue().length,User[].class);
        }

        if(luser != null){
            // Each returned user is decrypted in place. A failure is logged and leaves that user
            // with whatever fields were already decrypted.
            for(int i=0;i<luser.length;i++){
                try {
                    luser[i].username                    = Licence.decrypt(luser[i].username);
                    luser[i].getDeviceInformation().password = Licence.decrypt(luser[i].getDeviceInformation().password);
                }catch (Exception ex){
                    Logger.getLogger(ControllerTransactions.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return luser;
    }

    /**
     * Requests the given users from the transactions server.
     */
    public User[] getUsers(String[] lusername,long timestamp) throws SerializationException {
        InteropParameters parameters=new InteropParameters();
        parameters.addParameter(new InteropParameter("service","transactionsserver"));
        parameters.addParameter(new InteropParameter("operation","getUsers"));
        parameters.addParameter(new InteropParameter("language",Shared.configuration.language));
        // The names are serialized here before any encryption. The overload below deserializes
        // them into a new array, so the caller's array keeps its plain values.
        parameters.addParameter(new InteropParameter("body-content",Serialization.toString(lusername)));
        parameters.addParameter(new InteropParameter("timestamp",String.valueOf(timestamp)));

        return this.getUsers(parameters);
    }

    /**
     * Collects the usernames in list order. A null list throws NullPointerException, which is
     * rethrown unchanged.
     */
    public String[] getStringUsernames(List<UserIdentification> luserIdentification) throws Exception {
        try{
            List<String> luser = new ArrayList<String>();
            luserIdentification.forEach((userIdentification)->{
                luser.add(userIdentification.username);
            });
            return luser.toArray(new String[luser.size()]);
        }catch(Exception e){
            throw e;
        }finally {}
    }

    /**
     * Requests the users of the given identifications; returns null if the list is empty.
     */
    public User[] getUsers(List<UserIdentification> luserIdentification) throws SerializationException{
        User[] users = null;
        // An empty list returns null without contacting the server. Any failure, including one
        // from the request, is reported as a SerializationException with a fixed message.
        if(luserIdentification.size() > 0){
            try {
                // The timestamp 0 is passed on as the string "0".
                users = this.getUsers(this.getStringUsernames(luserIdentification),0);
            }catch (Exception e){
                throw new SerializationException("error getting users");
            }
        }

        return users;
    }

    /** ******************** SESSION ************************/
    public Session startSession(InteropParameters parameters) throws SerializationException, Exception {
        // Credentials arrive as a serialized UserIdentification[] in "body-content". Unlike the
        // other overloads, an encryption failure is not caught here and propagates to the caller
        // before any request is sent.
        String luserString = (String)parameters.getParameterValue("body-content");
        UserIdentification[] luserIdentification = (UserIdentification[])Serialization.deserialize(UserIdentification[].class,luserString);

        for(UserIdentification userIdentification : luserIdentification){
            userIdentification.username = Licence.encrypt(userIdentification.username);
            userIdentification.password = Licence.encrypt(userIdentification.password);
        }

        parameters.setParameter(new InteropParameter("body-content",Serialization.toString(luserIdentification)));
        InteropResponse response = (InteropResponse)super.invoke("set",parameters);
        Session session = (Session)response.getValue()[0];

        // The server's Session is decrypted in place before it is returned, so callers see plain
        // usernames and passwords.
        return this.sessionDecrypt(session);
    }

    public Session startSession(SessionIdentification identification,UserIdentification[] luserIdentification) throws SerializationException, Exception {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", "transactionsserver"));
        parameters.addParameter(new InteropParameter("operation", "startSession"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        parameters.addParameter(new InteropParameter("identification", identification));
        // The identifications are serialized before encryption, so the caller's objects keep their
        // plain credentials.
        parameters.addParameter(new InteropParameter("body-content", Serialization.toString(luserIdentification)));

        return this.startSession(parameters);
    }

    public Session addUsersSession(InteropParameters parameters) throws SerializationException {
        // sessionEncrypt rewrites credentials in place, so it is applied to the object returned by
        // Serialization.clone instead of to the session given by the caller. The encrypted result
        // replaces the "session" parameter.
        parameters.setParameter(new InteropParameter("session",sessionEncrypt((Session)Serialization.clone(parameters.getParameterValue("session")))));
        String bodyContent = (String)parameters.getParameterValue("body-content");
        UserIdentification[] luserIdentification = (UserIdentification[])Serialization.deserialize(UserIdentification[].class,bodyContent);

        // An encryption failure of any identification aborts the whole call with a
        // SerializationException before the request is sent.
        for(UserIdentification userIdentification : luserIdentification){
            try {
                userIdentification.username = Licence.encrypt(userIdentification.username);
                userIdentification.password = Licence.encrypt(userIdentification.password);
            }catch (Exception ex){
                throw new SerializationException("error encrypting session");
            }

        }
        parameters.setParameter(new InteropParameter("body-content",Serialization.toString(luserIdentification)));

        InteropResponse response = (InteropResponse)super.invoke("set",parameters);
        return this.sessionDecrypt((Session)response.getValue()[0]);
    }

    public Session addUsersSession(Session session,UserIdentification[] luserIdentification) throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", "transactionsserver"));
        parameters.addParameter(new InteropParameter("operation", "addUsersSession"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        parameters.addParameter(new InteropParameter("session", session));
        parameters.addParameter(new InteropParameter("body-content", Serialization.toString(luserIdentification)));

        return this.addUsersSession(parameters);
    }

    public Session removeUsersSession(InteropParameters parameters) throws SerializationException{
        // Same session handling as addUsersSession. Here, however, a failure to encrypt a name is
        // only logged, and the request still goes out.
        parameters.setParameter(new InteropParameter("session",sessionEncrypt((Session)Serialization.clone(parameters.getParameterValue("session")))));
        String bodyContent  = (String)parameters.getParameterValue("body-content");
        String[] lusername = (String[])Serialization.deserialize(String[].class,bodyContent);

        for(int i=0;i<lusername.length;i++){
            try {
                lusername[i] = Licence.encrypt(lusername[i]);
            }catch (Exception ex){
                Logger.getLogger(ControllerTransactions.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
        parameters.setParameter(new InteropParameter("body-content",Serialization.toString(lusername)));

        InteropResponse response = (InteropResponse)super.invoke("set",parameters);
        return this.sessionDecrypt((Session)response.getValue()[0]);
    }

    public Session removeUsersSession(Session session,String[] lusernames) throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service", "transactionsserver"));
        parameters.addParameter(new InteropParameter("operation", "removeUsersSession"));
        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));
        parameters.addParameter(new InteropParameter("session",session));
        parameters.addParameter(new InteropParameter("body-content",Serialization.toString(lusernames)));

        return this.removeUsersSession(parameters);
    }

    /**
     * Only the identification is sent. No credentials are encrypted for this call.
     */
    public boolean endSession(SessionIdentification identification) throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service","transactionsserver"));
        parameters.addParameter(new InteropParameter("operation","endSession"));
        parameters.addParameter(new InteropParameter("language",Shared.configuration.language));
        parameters.addParameter(new InteropParameter("identification",identification));

        InteropResponse response = (InteropResponse)super.invoke("set",parameters);
        return (Boolean)response.getValue()[0];
    }

    /**
     * Returns true when the session's configuration was created, its permissions changed, or they
     * were reset. A null session or any exception outside the inner try yields false, and an
     * exception there is printed rather than logged.
     */
    public boolean updateSessionConfiguration(Session session) throws SerializationException {
        boolean updated = false;

        try{

            if(session!=null) {
                // With at least one user, permissions are fetched from the server. With none, any
                // existing configuration gets an empty UserPermission and reports an update. That
                // happens again on every call while the session has no users, so reload refreshes
                // the windows each time.
                if (session.identification.luser.size() > 0) {

                    // A new configuration counts as a change even if the permission request below
                    // fails, because the inner catch only logs.
                    if(session.configuration == null){
                        session.configuration = new SessionConfiguration();
                        updated = true;
                    }

                    try {

                        InteropParameters parameters = new InteropParameters();
                        parameters.addParameter(new InteropParameter("service", "transactionsserver"));
                        parameters.addParameter(new InteropParameter("operation", "getUserPermission"));
                        parameters.addParameter(new InteropParameter("language", Shared.configuration.language));

                        // The session holds decrypted names. getUserPermission encrypts them, so
                        // they are passed here as stored.
                        String[] lusernames = session.getUsernames();
                        parameters.addParameter(new InteropParameter("body-content",Serialization.toString(lusernames)));
                        // The configuration's timestamp is sent with the request. It is set again
                        // below whenever this method reports an update.
                        parameters.addParameter(new InteropParameter("timestamp",String.valueOf(session.configuration.timestamp)));

                        //process request
                        UserPermission newPermissions = this.getUserPermission(parameters);

                        // Permissions are compared through Serialization.equals, not reference
                        // identity, so an equal object received again does not count as a change.
                        if(!Serialization.equals(session.configuration.permissions,newPermissions)){
                            session.configuration.permissions = newPermissions;
                            updated = true;
                        }

                    }catch (Exception ex){
                        Logger.getLogger(ControllerTransactions.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }else if(session.configuration!= null) {
                    session.configuration.permissions = new UserPermission();
                    updated = true;
                }

                // Stamps the change time only when something changed. A poll with identical
                // permissions keeps the previous timestamp for the next request.
                if (updated)
                    session.configuration.timestamp = System.currentTimeMillis();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return updated;
    }

    private Session sessionEncrypt(Session session) throws SerializationException {
        // Mutates the identifications of the given session in place. The first failure throws,
        // leaving earlier users encrypted and later ones plain.
        for(UserIdentification userIdentification:session.identification.luser) {
            try {
                userIdentification.username = Licence.encrypt(userIdentification.username);
                userIdentification.password = Licence.encrypt(userIdentification.password);
            }catch (Exception e){
                throw new SerializationException("error encrypting session");
            }
        }
        return session;
    }

    /**
     * Decrypts in place and always returns the same session. A failing user is silently left as
     * received, and processing continues with the next one.
     */
    private Session sessionDecrypt(Session session) {
        for(UserIdentification userIdentification:session.identification.luser){
            try {
                userIdentification.username = Licence.decrypt(userIdentification.username);
                userIdentification.password = Licence.decrypt(userIdentification.password);
            }catch (Exception e){}
        }
        return session;
    }

    /**
     * Takes the language as an argument instead of reading Shared.configuration.language, as
     * getAlarmsInformation does.
     */
    public ListPermission getPermissions(String language) throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service","transactionsserver"));
        parameters.addParameter(new InteropParameter("operation","getPermissions"));
        parameters.addParameter(new InteropParameter("language",language));

        InteropResponse response = (InteropResponse) super.invoke("get",parameters);
        return (ListPermission)response.getValue()[0];
    }

    public UserPermission getUserPermission(InteropParameters parameters) throws SerializationException {

        // Same name-encryption step as getUsers(InteropParameters). Failures are logged per name,
        // and the caller's parameters are left holding the encrypted list.
        String bodyContent = (String)parameters.getParameterValue("body-content");
        String[] lusername = (String[])Serialization.deserialize(String[].class,bodyContent);

        for(int i=0;i<lusername.length;i++){
            try{
                lusername[i] = Licence.encrypt(lusername[i]);
            }catch (Exception ex){
                Logger.getLogger(ControllerTransactions.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        parameters.setParameter(new InteropParameter("body-content",Serialization.toString(lusername)));

        InteropResponse response = (InteropResponse) super.invoke("get",parameters);
        return (UserPermission)response.getValue()[0];
    }

    public AlarmInformation[] getAlarmsInformation(String language) throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service","transactionsserver"));
        parameters.addParameter(new InteropParameter("operation","getAlarmsInformation"));
        parameters.addParameter(new InteropParameter("language",language));

        InteropResponse response = (InteropResponse) super.invoke("get",parameters);
        return Arrays.copyOf(response.getValue(),response.getValue().length,AlarmInformation[].class);
    }

    /**
     * The parameters are sent unchanged, so the caller must supply service, operation and language
     * itself.
     */
    public UserAlarmConfiguration[] getAlarmsUserConfiguration(InteropParameters parameters) throws SerializationException {
        InteropResponse response = (InteropResponse) super.invoke("get",parameters);
        return Arrays.copyOf(response.getValue(),response.getValue().length,UserAlarmConfiguration[].class);
    }

    public ConfigurationLanguage getConfigurationLanguage(Long timestamp) throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service","transactionsserver"));
        parameters.addParameter(new InteropParameter("operation","getConfigurationLanguage"));
        parameters.addParameter(new InteropParameter("language",Shared.configuration.language));
        // String.valueOf on a Long gives its digits, and gives "null" when the Long is null. For
        // example, the first poll from updateMessages sends "0".
        parameters.addParameter(new InteropParameter("timestamp",String.valueOf(timestamp)));

        InteropResponse response = (InteropResponse) super.invoke("get",parameters);
        return (ConfigurationLanguage)response.getValue()[0];
    }

    public void setConfigurationLanguage(ConfigurationLanguage configurationLanguage) throws SerializationException {
        InteropParameters parameters = new InteropParameters();
        parameters.addParameter(new InteropParameter("service","transactionsserver"));
        parameters.addParameter(new InteropParameter("operation","setConfigurationLanguage"));
        parameters.addParameter(new InteropParameter("language",Shared.configuration.language));
        // The whole ConfigurationLanguage object is sent under "configurationLanguage" with the
        // "set" verb.
        parameters.addParameter(new InteropParameter("configurationLanguage",configurationLanguage));

        InteropResponse response = (InteropResponse) super.invoke("set",parameters);
    }
}
