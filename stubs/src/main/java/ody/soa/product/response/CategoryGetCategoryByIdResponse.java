package ody.soa.product.response;

import lombok.Data;

/**
 * Stand-in for the product centre's answer: a category's code.
 */
@Data
public class CategoryGetCategoryByIdResponse {

    private String categoryCode;
}
