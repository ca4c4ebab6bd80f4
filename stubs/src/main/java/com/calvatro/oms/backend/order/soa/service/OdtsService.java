package com.calvatro.oms.backend.order.soa.service;

import java.util.List;

import ody.soa.odts.response.AuthQueryAuthConfigListResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the OMS client of the ODTS centre (stores' platform authorisations): answers from
 * the auth_config table.
 */
@Service
public class OdtsService {

    private final JdbcTemplate jdbc;

    public OdtsService(JdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    /** The store's authorisation on the channel (any channel when blank), or null. */
    public AuthQueryAuthConfigListResponse queryStoreAuthByStoreId(String channelCode, String storeId) {
        boolean anyChannel = StringUtils.isBlank(channelCode);
        List<AuthQueryAuthConfigListResponse> rows = jdbc.query(
                "SELECT * FROM auth_config WHERE is_deleted = 0 AND store_id = ?" + (anyChannel ? "" : " AND channel_code = ?") + " ORDER BY id LIMIT 1",
                (rs, i) -> {
                    AuthQueryAuthConfigListResponse r = new AuthQueryAuthConfigListResponse();
                    r.setStoreId(rs.getLong("store_id"));
                    r.setStoreName(rs.getString("store_name"));
                    r.setAppKey(rs.getString("app_key"));
                    r.setAppSecret(rs.getString("app_secret"));
                    r.setAccessToken(rs.getString("access_token"));
                    r.setAuthCode(rs.getString("auth_code"));
                    r.setExtParams(rs.getString("ext_params"));
                    r.setApplicationInfo(new AuthQueryAuthConfigListResponse.ApplicationInfo());
                    r.getApplicationInfo().setApiUrl(rs.getString("api_url"));
                    return r;
                }, anyChannel ? new Object[]{storeId} : new Object[]{storeId, channelCode});
        return rows.isEmpty() ? null : rows.get(0);
    }
}
