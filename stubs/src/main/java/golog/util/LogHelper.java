package golog.util;

import com.alibaba.fastjson.JSON;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the maker's call log: writes one line a call to a partner (what, how long, the
 * answer and the arguments) to the application log.
 */
public final class LogHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger("invoke");

    private LogHelper() {
    }

    public static void logInvoke(String type, String method, long cost, Object result, Object... args) {
        LOGGER.info("{} {} took {}: answer {} for {}", type, method, cost, JSON.toJSONString(result), JSON.toJSONString(args));
    }
}
