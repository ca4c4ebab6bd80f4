package ody.soa.merchant.request;

import java.util.List;

import ody.soa.SoaSdkException;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.MerchantService;
import ody.soa.merchant.response.MerchantGetMerchantInfoByIdResponse;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the merchant centre's request: the merchant of the id (table merchant); an unknown
 * id is answered with an error.
 */
public class MerchantGetMerchantInfoByIdRequest extends SoaSdkRequest<MerchantService, MerchantGetMerchantInfoByIdResponse> {

    private Long value;

    public MerchantGetMerchantInfoByIdRequest setValue(Long value) {
        this.value = value;
        return this;
    }

    @Override
    protected MerchantGetMerchantInfoByIdResponse answer(JdbcTemplate jdbc) {
        List<MerchantGetMerchantInfoByIdResponse> rows = jdbc.query("SELECT merchant_code FROM merchant WHERE is_deleted = 0 AND id = ?",
                new BeanPropertyRowMapper<>(MerchantGetMerchantInfoByIdResponse.class), value);
        if (rows.isEmpty()) {
            throw new SoaSdkException.SoaSdkResponseException("404", "no merchant " + value);
        }
        return rows.get(0);
    }
}
