package ody.soa.merchant.response;

import lombok.Data;

/**
 * Stand-in for the merchant centre's answer: a merchant's code.
 */
@Data
public class MerchantGetMerchantInfoByIdResponse {

    private String merchantCode;
}
