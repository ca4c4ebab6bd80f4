-- store centre stand-in: stores (org id = id)
CREATE TABLE IF NOT EXISTS store (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT,
    store_name VARCHAR(255),
    prescription_org_code BIGINT,
    cooperation_status INT NOT NULL DEFAULT 1,
    rx_order_flag VARCHAR(64),
    not_rx_order_flag VARCHAR(64),
    third_org_code VARCHAR(64),
    jzyd_pharmacy_id VARCHAR(64),
    merchant_code VARCHAR(64),
    merchant_code2 VARCHAR(64),
    longitude VARCHAR(32),
    latitude VARCHAR(32),
    detail_address VARCHAR(1000),
    contacts_mobile VARCHAR(64),
    is_deleted INT NOT NULL DEFAULT 0
);;
