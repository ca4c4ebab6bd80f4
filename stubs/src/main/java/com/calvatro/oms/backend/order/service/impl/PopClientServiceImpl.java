package com.calvatro.oms.backend.order.service.impl;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the OMS client of the POP (third-party shop) platforms. dataex injects it and calls
 * none of its members.
 */
@Service
public class PopClientServiceImpl {
}
