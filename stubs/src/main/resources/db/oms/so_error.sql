-- OMS stand-in: order errors
CREATE TABLE IF NOT EXISTS so_error (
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
    flow VARCHAR(128),
    flow_code VARCHAR(64),
    error_remark TEXT,
    type INT,
    status INT,
    error_type VARCHAR(32),
    error_reason VARCHAR(32),
    change_status_date DATETIME,
    KEY idx_so_error_order_code (order_code)
);;
