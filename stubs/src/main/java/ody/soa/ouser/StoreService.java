package ody.soa.ouser;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the store centre's SOA service: its requests (ody.soa.merchant.request.Store*)
 * answer themselves from the store table through SoaSdk.
 */
@Service
public class StoreService {
}
