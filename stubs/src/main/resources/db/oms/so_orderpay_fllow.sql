-- OMS stand-in: the payment flows of orders
CREATE TABLE IF NOT EXISTS so_orderpay_fllow (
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
    amount DECIMAL(18,2),
    payment_channel INT,
    KEY idx_so_orderpay_fllow_order_code (order_code)
);;
