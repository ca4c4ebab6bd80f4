package ody.soa.product;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ody.soa.product.request.MerchantProductListRequest;
import ody.soa.product.response.MerchantProductListResponse;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the product centre's read service: answers from the merchant_product table.
 */
@Service
public class MerchantProductReadService {

    private final JdbcTemplate jdbc;

    public MerchantProductReadService(JdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    public OutputDTO<List<MerchantProductListResponse>> listMerchantProduct(InputDTO<MerchantProductListRequest> input) {
        MerchantProductListRequest request = input.getData();
        List<Object> keys = new ArrayList<>();
        String column = "id";
        if (request.getMpIds() != null && !request.getMpIds().isEmpty()) {
            keys.addAll(request.getMpIds());
        } else if (request.getThirdCodes() != null && !request.getThirdCodes().isEmpty()) {
            keys.addAll(request.getThirdCodes());
            column = "third_merchant_product_code";
        }
        if (keys.isEmpty()) {
            return OutputDTO.ok(new ArrayList<>());
        }
        String marks = String.join(", ", Collections.nCopies(keys.size(), "?"));
        return OutputDTO.ok(jdbc.query("SELECT *, id AS mp_id FROM merchant_product WHERE " + column + " IN (" + marks + ")",
                new BeanPropertyRowMapper<>(MerchantProductListResponse.class), keys.toArray()));
    }
}
