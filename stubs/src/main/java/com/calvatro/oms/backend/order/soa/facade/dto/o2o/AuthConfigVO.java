package com.calvatro.oms.backend.order.soa.facade.dto.o2o;

import ody.soa.odts.response.AuthQueryAuthConfigListResponse;

/**
 * Stand-in for the OMS view of a store's authorisation on a platform: the same properties as the
 * ODTS centre's AuthQueryAuthConfigListResponse (app key and secret, token, the platform's API URL).
 */
public class AuthConfigVO extends AuthQueryAuthConfigListResponse {
}
