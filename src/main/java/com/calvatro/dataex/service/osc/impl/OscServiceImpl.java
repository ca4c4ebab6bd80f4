/*
 * Registers an empty Spring service bean for the empty OscService contract.
 */
package com.calvatro.dataex.service.osc.impl;

import com.calvatro.dataex.service.osc.OscService;

import org.springframework.stereotype.Service;

@Service
public class OscServiceImpl implements OscService {



}
