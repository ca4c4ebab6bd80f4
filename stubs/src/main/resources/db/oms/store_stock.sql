-- product centre stand-in: the available stock of each merchant product
CREATE TABLE IF NOT EXISTS store_stock (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    merchant_product_id BIGINT NOT NULL,
    store_id BIGINT,
    virtual_available_stock_num DECIMAL(18,2),
    update_time DATETIME,
    UNIQUE KEY uk_store_stock_mp (merchant_product_id)
);;
