package com.calvatro.project.support.session;

import com.calvatro.architecture.caddy.SystemContext;

/**
 * Stand-in for the maker's session helper: the company of the current thread.
 */
public final class SessionHelper {

    private SessionHelper() {
    }

    public static Long getCompanyId() {
        return SystemContext.getCompanyId();
    }
}
