-- OMS stand-in: reissued packages
CREATE TABLE IF NOT EXISTS so_package_reissue (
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
    collection_time DATETIME,
    delivery_time DATETIME,
    sign_time DATETIME,
    KEY idx_so_package_reissue_order_code (order_code)
);;
