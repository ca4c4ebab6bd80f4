package ody.soa.product.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Data;
import ody.soa.SoaSdkRequest;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.PageResponse;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the product centre's request: one page of the merchant products (those of mpIds,
 * when given), newest first, from the merchant_product table. The stand-in has one kind of data
 * and answers barcodes always (dataType and barcodeQueryFlag are not read).
 */
@Data
public class MerchantProductListMerchantProductByPageRequest
        extends SoaSdkRequest<MerchantProductReadService, PageResponse<MerchantProductListMerchantProductByPageResponse>> {

    private Integer currentPage;
    private Integer itemsPerPage;
    private Integer dataType;
    private Integer barcodeQueryFlag;
    private List<Long> mpIds;

    @Override
    protected PageResponse<MerchantProductListMerchantProductByPageResponse> answer(JdbcTemplate jdbc) {
        String where = " FROM merchant_product WHERE is_deleted = 0";
        List<Object> args = new ArrayList<>();
        if (mpIds != null && !mpIds.isEmpty()) {
            where += " AND id IN (" + String.join(", ", Collections.nCopies(mpIds.size(), "?")) + ")";
            args.addAll(mpIds);
        }
        int size = itemsPerPage == null ? 10 : itemsPerPage;
        args.add(size);
        args.add((Math.max(1, currentPage == null ? 1 : currentPage) - 1) * size);
        List<MerchantProductListMerchantProductByPageResponse> rows = jdbc.query("SELECT *" + where + " ORDER BY id DESC LIMIT ? OFFSET ?",
                new BeanPropertyRowMapper<>(MerchantProductListMerchantProductByPageResponse.class), args.toArray());
        return new PageResponse<>(rows);
    }
}
