/*
 * Channel method call with a method name and arguments that are null, a Map or a JSONObject.
 */
package unnamed;

import java.util.Map;
import org.json.JSONObject;

public final class ChannelCall {
    public final String method;
    public final Object arguments;

    public ChannelCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * Null arguments give null and a Map uses get. Anything else is cast to JSONObject, so other
     * types throw ClassCastException.
     */
    public Object argument(String key) {
        if (arguments == null) return null;
        if (arguments instanceof Map) return ((Map<?, ?>) arguments).get(key);
        return ((JSONObject) arguments).opt(key);
    }
}
