package ody.soa.merchant.request;

import java.util.Collections;
import java.util.List;

import lombok.Data;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.ouser.StoreService;
import ody.soa.util.PageResponse;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the store centre's request: the organisation data (third-party codes, position)
 * of the stores with these ids (table store), as one page.
 */
@Data
public class StoreQueryStoreOrgPageByParamsRequest extends SoaSdkRequest<StoreService, PageResponse<StoreQueryStoreOrgPageByParamsResponse>> {

    private List<Long> storeIds;

    @Override
    protected PageResponse<StoreQueryStoreOrgPageByParamsResponse> answer(JdbcTemplate jdbc) {
        List<StoreQueryStoreOrgPageByParamsResponse> rows = Collections.emptyList();
        if (storeIds != null && !storeIds.isEmpty()) {
            String marks = String.join(", ", Collections.nCopies(storeIds.size(), "?"));
            rows = jdbc.query("SELECT id AS store_id, store_name, third_org_code, jzyd_pharmacy_id, merchant_code, merchant_code2, longitude, latitude"
                    + " FROM store WHERE is_deleted = 0 AND id IN (" + marks + ")",
                    new BeanPropertyRowMapper<>(StoreQueryStoreOrgPageByParamsResponse.class), storeIds.toArray());
        }
        PageResponse<StoreQueryStoreOrgPageByParamsResponse> page = new PageResponse<>(rows);
        if (rows.isEmpty()) {
            page.setMessage("no store with the ids " + storeIds);
        }
        return page;
    }
}
