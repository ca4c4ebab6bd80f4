package ody.soa;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the maker's SOA client: the product, store and merchant centres run in this
 * process and answer from their own tables (stubs/src/main/resources/db/oms) in dataex's database.
 */
@Component
public class SoaSdk {

    private static JdbcTemplate jdbc;

    public SoaSdk(JdbcTemplate jdbcTemplate) {
        SoaSdk.jdbc = jdbcTemplate;
    }

    public static <R> R invoke(SoaSdkRequest<?, R> request) throws SoaSdkException.SoaSdkResponseException {
        return request.answer(jdbc);
    }
}
