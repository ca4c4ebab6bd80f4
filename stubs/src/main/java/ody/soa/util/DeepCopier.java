package ody.soa.util;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;

/**
 * Stand-in for the maker's SOA copier: copies each object into a new one of the type, property by
 * property name.
 */
public final class DeepCopier {

    private DeepCopier() {
    }

    public static <T> List<T> copy(List<?> sources, Class<T> type) {
        return sources.stream().map(s -> {
            T target = BeanUtils.instantiateClass(type);
            BeanUtils.copyProperties(s, target);
            return target;
        }).collect(Collectors.toList());
    }
}
