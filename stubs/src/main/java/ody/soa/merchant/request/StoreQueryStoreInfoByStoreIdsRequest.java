package ody.soa.merchant.request;

import java.util.Collections;
import java.util.List;

import lombok.Data;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.response.StoreQueryStoreInfoByStoreIdsResponse;
import ody.soa.ouser.StoreService;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the store centre's request: the stores with these ids (table store).
 */
@Data
public class StoreQueryStoreInfoByStoreIdsRequest extends SoaSdkRequest<StoreService, List<StoreQueryStoreInfoByStoreIdsResponse>> {

    private List<Long> storeIds;

    @Override
    protected List<StoreQueryStoreInfoByStoreIdsResponse> answer(JdbcTemplate jdbc) {
        if (storeIds == null || storeIds.isEmpty()) {
            return Collections.emptyList();
        }
        String marks = String.join(", ", Collections.nCopies(storeIds.size(), "?"));
        return jdbc.query("SELECT id AS store_id, store_name, rx_order_flag, not_rx_order_flag FROM store WHERE is_deleted = 0 AND id IN (" + marks + ")",
                new BeanPropertyRowMapper<>(StoreQueryStoreInfoByStoreIdsResponse.class), storeIds.toArray());
    }
}
