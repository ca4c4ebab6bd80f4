package com.calvatro.project.support.config.code;

import lombok.Data;

/**
 * Stand-in for the maker's config-centre code: a code and its name.
 */
@Data
public class Code {

    private String code;
    private String name;
}
