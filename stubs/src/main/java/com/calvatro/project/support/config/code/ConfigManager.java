package com.calvatro.project.support.config.code;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's config-centre codes, read from the plain settings: select(key) is the
 * JSON object of setting key (e.g. EXPRESS_MAPPING={"jd":"JD"}); list(pool, category) the codes
 * of setting code.pool.category, a JSON object of code to name.
 */
@Component
public class ConfigManager {

    private final Environment environment;

    public ConfigManager(Environment environment) {
        this.environment = environment;
    }

    public Map<String, Object> select(String key) {
        String value = environment.getProperty(key);
        return value == null ? null : JSON.parseObject(value);
    }

    public List<Code> list(String pool, String category) {
        List<Code> codes = new ArrayList<>();
        Map<String, Object> map = select("code." + pool + "." + category);
        if (map != null) {
            map.forEach((k, v) -> {
                Code code = new Code();
                code.setCode(k);
                code.setName(String.valueOf(v));
                codes.add(code);
            });
        }
        return codes;
    }
}
