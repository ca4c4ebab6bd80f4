package com.calvatro.architecture.caddy;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's request context: values of the current thread, among them the company.
 */
public final class SystemContext {

    private static final ThreadLocal<Map<String, Object>> CONTEXT = ThreadLocal.withInitial(HashMap::new);

    private SystemContext() {
    }

    public static void put(String key, Object value) {
        CONTEXT.get().put(key, value);
    }

    public static Object get(String key) {
        return CONTEXT.get().get(key);
    }

    public static Long getCompanyId() {
        return (Long) get("companyId");
    }

    public static void setCompanyId(Long companyId) {
        put("companyId", companyId);
    }

    public static void clean() {
        CONTEXT.remove();
    }
}
