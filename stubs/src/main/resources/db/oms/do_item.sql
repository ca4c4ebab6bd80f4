-- OMS stand-in: delivery order lines
CREATE TABLE IF NOT EXISTS do_item (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT,
    is_deleted INT NOT NULL DEFAULT 0,
    create_userid BIGINT,
    create_username VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_userid BIGINT,
    update_username VARCHAR(64),
    update_time DATETIME,
    do_code VARCHAR(64),
    so_item_id BIGINT,
    code VARCHAR(64),
    product_item_num DECIMAL(18,2),
    undelivered_num DECIMAL(18,2),
    KEY idx_do_item_do_code (do_code)
);;
