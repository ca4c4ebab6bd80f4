-- OMS stand-in: orders as the channel handed them in (before they became so rows)
CREATE TABLE IF NOT EXISTS pre_so (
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
    day_seq VARCHAR(32),
    ext_info TEXT,
    KEY idx_pre_so_order_code (order_code)
);;
