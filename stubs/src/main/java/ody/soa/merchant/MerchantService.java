package ody.soa.merchant;

import org.springframework.stereotype.Service;

/**
 * Stand-in for the merchant centre's SOA service: its requests (ody.soa.merchant.request.Merchant*)
 * answer themselves from the merchant table through SoaSdk.
 */
@Service
public class MerchantService {
}
