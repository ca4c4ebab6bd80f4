package ody.soa.product.request;

import java.util.List;

import lombok.Data;
import ody.soa.SoaSdkRequest;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.request.model.StoreStockBatchStoreStockSyncForJdcDTO;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Stand-in for the product centre's request: sets the available stock (table store_stock) of the
 * merchant products whose JD warehouse goods number is the jdcCode; answers the rows changed.
 */
@Data
public class StoreStockBatchStoreStockSyncForJdcRequest extends SoaSdkRequest<MerchantProductReadService, Integer> {

    private List<StoreStockBatchStoreStockSyncForJdcDTO> value;

    @Override
    protected Integer answer(JdbcTemplate jdbc) {
        int n = 0;
        for (StoreStockBatchStoreStockSyncForJdcDTO dto : value) {
            n += jdbc.update("INSERT INTO store_stock (merchant_product_id, store_id, virtual_available_stock_num, update_time)"
                    + " SELECT id, store_id, ?, NOW() FROM merchant_product WHERE third_merchant_product_code = ? AND is_deleted = 0"
                    + " ON DUPLICATE KEY UPDATE virtual_available_stock_num = VALUES(virtual_available_stock_num), update_time = NOW()",
                    dto.getVirtualAvailableStockNum(), dto.getJdcCode());
        }
        return n;
    }
}
