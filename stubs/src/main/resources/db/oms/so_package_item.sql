-- OMS stand-in: lines of packages
CREATE TABLE IF NOT EXISTS so_package_item (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT,
    is_deleted INT NOT NULL DEFAULT 0,
    create_userid BIGINT,
    create_username VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_userid BIGINT,
    update_username VARCHAR(64),
    update_time DATETIME,
    order_code VARCHAR(64),
    package_code VARCHAR(64),
    product_cname VARCHAR(255),
    product_item_out_num DECIMAL(18,4),
    product_price_sale DECIMAL(18,2),
    product_item_amount DECIMAL(18,2),
    KEY idx_so_package_item_package_code (package_code)
);;
