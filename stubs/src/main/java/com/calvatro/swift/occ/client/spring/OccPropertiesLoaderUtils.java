package com.calvatro.swift.occ.client.spring;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's config-centre client: the namespace (environment) this process runs
 * in, from the setting occ.namespace.
 */
@Component
public class OccPropertiesLoaderUtils implements EnvironmentAware {

    private static Environment environment;

    @Override
    public void setEnvironment(Environment env) {
        environment = env;
    }

    public static String getNamespace() {
        return environment == null ? null : environment.getProperty("occ.namespace");
    }
}
