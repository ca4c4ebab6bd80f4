-- OMS stand-in: after-sale automation settings of channels (minutes before a refusal)
CREATE TABLE IF NOT EXISTS so_auto_config (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT,
    is_deleted INT NOT NULL DEFAULT 0,
    create_userid BIGINT,
    create_username VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_userid BIGINT,
    update_username VARCHAR(64),
    update_time DATETIME,
    sys_source VARCHAR(32),
    return_type INT,
    sign_reject_minutes VARCHAR(16),
    not_sign_reject_minutes VARCHAR(16)
);;
