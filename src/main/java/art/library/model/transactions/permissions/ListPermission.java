package art.library.model.transactions.permissions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every permission that can be granted: section -> features.
 */
public class ListPermission {

    public Map<String, List<String>> features = new LinkedHashMap<>();
}
