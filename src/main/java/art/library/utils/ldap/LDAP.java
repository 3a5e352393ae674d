/*
 * Checks whether a directory entry matches a username. It opens a JNDI LDAP connection from the
 * LDAPServer settings, runs one subtree search under the base and closes the connection.
 */
package art.library.utils.ldap;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LDAP {

    private final LDAPServer server;

    public LDAP(LDAPServer server) {
        this.server = server;
    }

    public boolean userExists(String username) throws Exception {
        Hashtable<String, String> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://" + server.host + ":" + server.port);
        // Binds with simple authentication only when a bind user is set; otherwise the connection
        // is anonymous.
        if (server.user != null && !server.user.isEmpty()) {
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, server.user);
            env.put(Context.SECURITY_CREDENTIALS, server.password);
        }
        DirContext context = new InitialDirContext(env);
        try {
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            controls.setCountLimit(1);
            // The username goes in as filter argument {0}, so JNDI escapes it rather than splicing
            // it into the filter text. A count limit of 1 means at most one entry is requested.
            NamingEnumeration<SearchResult> result = context.search(server.base, "(" + server.attribute + "={0})", new Object[]{username}, controls);
            return result.hasMore();
        } finally {
            // Runs in finally, so the connection is closed even when the search throws.
            context.close();
        }
    }
}
