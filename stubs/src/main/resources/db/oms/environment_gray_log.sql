-- OMS stand-in: the documents that entered through the gray environment (type 1 order, 2 after-sale)
CREATE TABLE IF NOT EXISTS environment_gray_log (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT,
    is_deleted INT NOT NULL DEFAULT 0,
    create_userid BIGINT,
    create_username VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_userid BIGINT,
    update_username VARCHAR(64),
    update_time DATETIME,
    data_code VARCHAR(64),
    type INT,
    namespace VARCHAR(64),
    KEY idx_environment_gray_log_code (data_code)
);;
