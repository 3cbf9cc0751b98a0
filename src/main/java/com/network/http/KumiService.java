/*
 * Keeps a static map from interface name to implementation, filled once with an HttpRequestManager
 * under IHttpRequest. getService returns that shared object, or null for a class that was never
 * registered.
 */
package com.network.http;

import java.util.HashMap;
import java.util.Map;

public final class KumiService {

    private static Map<String,Object> services = new HashMap<String, Object>();

    static{
        services.put(IHttpRequest.class.getName(), new HttpRequestManager());
    }
    public static <T> T getService(Class<T> clazz) {
        Object o = services.get(clazz.getName());
        return (T)o;
    }

    public static <T> T getService(Class<T> clazz, boolean isNeedNewObject) {
        Object o = null;
        if (!isNeedNewObject) {
            o = getService(clazz);
        } else {
            try {
                // Creates a fresh object of the registered class through its no-argument
                // constructor, so no request state is shared. If InstantiationException or
                // IllegalAccessException occurs, null is returned.
                o = getService(clazz).getClass().newInstance();
            } catch (InstantiationException e) {
            } catch (IllegalAccessException e) {
            }
        }
        return (T) o;
    }
}
