package art.library.utils.ldap;

/**
 * One directory of data/art.client.ldap.json. User and password are for the
 * search bind (anonymous when empty); users are searched under "base" by "attribute".
 */
public class LDAPServer {

    public String host = "127.0.0.1";
    public int port = 389;
    public String base = "";
    public String attribute = "uid";
    public String user;
    public String password;
}
