package ody.soa.product.response;

import lombok.Data;

/**
 * Stand-in for the product centre's answer: one category (a category row).
 */
@Data
public class CategoryGetCategoryByIdResponse {

    private Long id;
    private String categoryCode;
    private String name;
}
