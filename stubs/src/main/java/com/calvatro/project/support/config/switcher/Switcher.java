package com.calvatro.project.support.config.switcher;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's config-centre switches: read from the plain settings
 * (application.properties), e.g. eclpSwitch=true. A switch that is not set is off.
 */
@Component
public class Switcher {

    private final Environment environment;

    public Switcher(Environment environment) {
        this.environment = environment;
    }

    public boolean getBoolean(String key) {
        return environment.getProperty(key, Boolean.class, false);
    }
}
