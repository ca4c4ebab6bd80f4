package com.calvatro.project.support.config.page;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's config-centre page settings: read from the plain settings.
 */
@Component
public class PageInfoManager {

    private final Environment environment;

    public PageInfoManager(Environment environment) {
        this.environment = environment;
    }

    public String getStringByKey(String key) {
        return environment.getProperty(key);
    }
}
