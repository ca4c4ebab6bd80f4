-- OMS stand-in: product snapshots of order lines
CREATE TABLE IF NOT EXISTS so_item_snapshot (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT,
    is_deleted INT NOT NULL DEFAULT 0,
    create_userid BIGINT,
    create_username VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_userid BIGINT,
    update_username VARCHAR(64),
    update_time DATETIME,
    product_type INT,
    code VARCHAR(64)
);;
