-- OMS stand-in: order extensions
CREATE TABLE IF NOT EXISTS so_extend (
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
    e_prescription_service INT,
    encode_receiver_name VARCHAR(255),
    encode_address VARCHAR(1000),
    encode_receiver_mobile VARCHAR(255),
    encode_receiver_telephone VARCHAR(255),
    oaid VARCHAR(255),
    KEY idx_so_extend_order_code (order_code)
);;
