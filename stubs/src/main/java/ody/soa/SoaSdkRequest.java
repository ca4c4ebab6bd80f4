package ody.soa;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the maker's SOA request: a call to service S answering R. The product, store and
 * merchant centres are other servers; here each request answers itself from the centre's tables
 * in dataex's database.
 */
public abstract class SoaSdkRequest<S, R> {

    protected abstract R answer(JdbcTemplate jdbc) throws SoaSdkException.SoaSdkResponseException;
}
