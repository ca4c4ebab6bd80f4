package ody.soa.odts;

import org.springframework.context.EnvironmentAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the order data transfer service (odts) of the maker: it passes picking notices on
 * to the channels' platforms, here the partner stand-in at the setting odts.url.
 */
@Component
public class OrderPickingService implements EnvironmentAware {

    private static Environment environment;

    @Override
    public void setEnvironment(Environment env) {
        environment = env;
    }

    public static String url() {
        return environment.getProperty("odts.url");
    }
}
