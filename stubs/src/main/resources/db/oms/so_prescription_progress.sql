-- OMS stand-in: the steps of the prescriptions of orders
CREATE TABLE IF NOT EXISTS so_prescription_progress (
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
    prescription_progress_code INT,
    prescription_progress_desc VARCHAR(255),
    prescription_progress_time DATETIME,
    reject_reason VARCHAR(255),
    KEY idx_so_prescription_progress_order_code (order_code)
);;
