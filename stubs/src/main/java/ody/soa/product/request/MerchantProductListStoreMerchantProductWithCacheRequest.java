package ody.soa.product.request;

import java.util.Collections;
import java.util.List;

import lombok.Data;
import ody.soa.SoaSdkRequest;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the product centre's request: the store's merchant products of these item ids
 * (merchant_product ids), from the merchant_product table.
 */
@Data
public class MerchantProductListStoreMerchantProductWithCacheRequest
        extends SoaSdkRequest<MerchantProductReadService, List<MerchantProductListStoreMerchantProductWithCacheResponse>> {

    private List<Long> itemIds;

    @Override
    protected List<MerchantProductListStoreMerchantProductWithCacheResponse> answer(JdbcTemplate jdbc) {
        if (itemIds == null || itemIds.isEmpty()) {
            return Collections.emptyList();
        }
        String marks = String.join(", ", Collections.nCopies(itemIds.size(), "?"));
        return jdbc.query("SELECT id AS mp_id, code, medical_product_type AS medical_type FROM merchant_product WHERE is_deleted = 0 AND id IN ("
                + marks + ")", new BeanPropertyRowMapper<>(MerchantProductListStoreMerchantProductWithCacheResponse.class), itemIds.toArray());
    }
}
