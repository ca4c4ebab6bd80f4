package ody.soa.product.request;

import java.util.List;

import lombok.Data;
import ody.soa.SoaSdkRequest;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.request.model.StoreMpStoreMpThirdMerchantProductForJdcDTO;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the product centre's request: writes the JD warehouse goods numbers to the merchant
 * products of those codes (merchant_product.third_merchant_product_code); answers the rows changed.
 */
@Data
public class StoreMpStoreMpThirdMerchantProductForJdcRequest extends SoaSdkRequest<MerchantProductReadService, Integer> {

    private List<StoreMpStoreMpThirdMerchantProductForJdcDTO> value;

    @Override
    protected Integer answer(JdbcTemplate jdbc) {
        int n = 0;
        for (StoreMpStoreMpThirdMerchantProductForJdcDTO dto : value) {
            n += jdbc.update("UPDATE merchant_product SET third_merchant_product_code = ? WHERE code = ? AND is_deleted = 0",
                    dto.getThirdMerchantProductCode(), dto.getCode());
        }
        return n;
    }
}
