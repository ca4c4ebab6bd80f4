package ody.soa.merchant.request;

import java.util.Collections;
import java.util.List;

import lombok.Data;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.response.StoreUpdateStoreStatusByOrgIdResponse;
import ody.soa.ouser.StoreService;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the store centre's request on stores by org id (the store id): operate 2 answers
 * their prescription organisation codes; operate 1 ends their prescription cooperation
 * (store.cooperation_status 0) and answers them.
 */
@Data
public class StoreUpdateStoreStatusByOrgIdRequest extends SoaSdkRequest<StoreService, List<StoreUpdateStoreStatusByOrgIdResponse>> {

    private List<Long> orgId;
    private Integer operate;

    @Override
    protected List<StoreUpdateStoreStatusByOrgIdResponse> answer(JdbcTemplate jdbc) {
        if (orgId == null || orgId.isEmpty()) {
            return Collections.emptyList();
        }
        String marks = String.join(", ", Collections.nCopies(orgId.size(), "?"));
        if (Integer.valueOf(1).equals(operate)) {
            jdbc.update("UPDATE store SET cooperation_status = 0 WHERE id IN (" + marks + ")", orgId.toArray());
        }
        return jdbc.query("SELECT id AS org_id, prescription_org_code, cooperation_status FROM store WHERE id IN (" + marks + ")",
                new BeanPropertyRowMapper<>(StoreUpdateStoreStatusByOrgIdResponse.class), orgId.toArray());
    }
}
