-- dataex's own tables; run at every start (spring.sql.init), so each is created only when missing.
CREATE TABLE IF NOT EXISTS sync_rule (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    database_type VARCHAR(32),
    sql_script TEXT NOT NULL,
    operation VARCHAR(100) NOT NULL,
    `rank` INT DEFAULT 0,
    period INT DEFAULT 0 COMMENT 'seconds between two runs of the rule',
    last_update_date DATETIME,
    is_repeat INT DEFAULT 0,
    is_deleted INT NOT NULL DEFAULT 0,
    create_date DATETIME DEFAULT CURRENT_TIMESTAMP
);;
CREATE TABLE IF NOT EXISTS sync_data (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    operation VARCHAR(100) NOT NULL,
    ref_id VARCHAR(100),
    ext_info TEXT,
    status INT NOT NULL DEFAULT 0,
    is_repeat INT DEFAULT 0,
    fail_time INT NOT NULL DEFAULT 0,
    fail_url VARCHAR(1000),
    fail_data TEXT,
    error_msg VARCHAR(1000),
    create_date DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_date DATETIME,
    KEY idx_sync_data_operation (operation, status)
);;
CREATE TABLE IF NOT EXISTS sync_log (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    operation VARCHAR(100),
    excute_sql TEXT,
    data LONGTEXT,
    create_date DATETIME DEFAULT CURRENT_TIMESTAMP
);;
CREATE TABLE IF NOT EXISTS sys_schedule (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    target_object VARCHAR(100) NOT NULL,
    target_method VARCHAR(100) NOT NULL,
    cron VARCHAR(50) NOT NULL,
    notes VARCHAR(500),
    param VARCHAR(1000),
    is_bean INT NOT NULL DEFAULT 1,
    company_id BIGINT,
    is_deleted INT NOT NULL DEFAULT 0
);;
CREATE TABLE IF NOT EXISTS sys_schedule_log (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    target_object VARCHAR(100) NOT NULL,
    cron VARCHAR(50) NOT NULL,
    notes VARCHAR(500),
    run_server VARCHAR(20),
    company_id BIGINT,
    is_deleted INT NOT NULL DEFAULT 0,
    update_time DATETIME
);;
