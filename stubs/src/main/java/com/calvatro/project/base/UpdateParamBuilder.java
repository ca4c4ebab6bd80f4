package com.calvatro.project.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the maker's framework: which fields of a PO an update matches on and which it sets.
 */
public class UpdateParamBuilder {

    private final List<String> eqFields = new ArrayList<>();
    private final List<String> updateFields = new ArrayList<>();

    public UpdateParamBuilder eqFields(String... fields) {
        eqFields.addAll(Arrays.asList(fields));
        return this;
    }

    public UpdateParamBuilder updateFields(String... fields) {
        updateFields.addAll(Arrays.asList(fields));
        return this;
    }

    public List<String> getEqFields() {
        return eqFields;
    }

    public List<String> getUpdateFields() {
        return updateFields;
    }
}
