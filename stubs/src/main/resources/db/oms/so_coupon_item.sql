-- OMS stand-in: the coupon and promotion shares of order lines, by the theme's owner
CREATE TABLE IF NOT EXISTS so_coupon_item (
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
    so_item_id BIGINT,
    theme_type INT NOT NULL,
    actual_share_amount DECIMAL(18,2),
    platform_share_amount DECIMAL(18,2),
    seller_share_amount DECIMAL(18,2),
    KEY idx_so_coupon_item_order_code (order_code)
);;
