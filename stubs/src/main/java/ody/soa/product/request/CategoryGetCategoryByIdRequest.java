package ody.soa.product.request;

import java.util.List;

import lombok.Data;
import ody.soa.SoaSdkRequest;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.response.CategoryGetCategoryByIdResponse;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the product centre's request: the category of the id (table category), null when
 * there is none.
 */
@Data
public class CategoryGetCategoryByIdRequest extends SoaSdkRequest<MerchantProductReadService, CategoryGetCategoryByIdResponse> {

    private Long id;

    @Override
    protected CategoryGetCategoryByIdResponse answer(JdbcTemplate jdbc) {
        List<CategoryGetCategoryByIdResponse> rows = jdbc.query("SELECT category_code FROM category WHERE is_deleted = 0 AND id = ?",
                new BeanPropertyRowMapper<>(CategoryGetCategoryByIdResponse.class), id);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
