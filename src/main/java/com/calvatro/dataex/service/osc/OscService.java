/*
 * Declares an empty service contract with no methods.
 */
package com.calvatro.dataex.service.osc;

public interface OscService {





}
