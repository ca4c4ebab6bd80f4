package ody.soa.merchant.request;

import java.util.List;

import lombok.Data;
import ody.soa.SoaSdkException;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.response.StoreQueryStoreOrgInfoByIdResponse;
import ody.soa.ouser.StoreService;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the store centre's request: a store's address, contact and location (table store);
 * an unknown store is answered with an error.
 */
@Data
public class StoreQueryStoreOrgInfoByIdRequest extends SoaSdkRequest<StoreService, StoreQueryStoreOrgInfoByIdResponse> {

    private Long storeId;
    private Long companyId;

    @Override
    protected StoreQueryStoreOrgInfoByIdResponse answer(JdbcTemplate jdbc) throws SoaSdkException.SoaSdkResponseException {
        List<StoreQueryStoreOrgInfoByIdResponse> stores = jdbc.query(
                "SELECT id AS store_id, store_name, detail_address, contacts_mobile, longitude, latitude FROM store WHERE is_deleted = 0 AND id = ?",
                new BeanPropertyRowMapper<>(StoreQueryStoreOrgInfoByIdResponse.class), storeId);
        if (stores.isEmpty()) {
            throw new SoaSdkException.SoaSdkResponseException("STORE_NOT_FOUND", "no store " + storeId);
        }
        return stores.get(0);
    }
}
