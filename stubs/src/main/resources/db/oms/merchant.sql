-- merchant centre stand-in: merchants (the cargo owners WMS knows by code)
CREATE TABLE IF NOT EXISTS merchant (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT,
    merchant_code VARCHAR(64),
    merchant_name VARCHAR(255),
    is_deleted INT NOT NULL DEFAULT 0
);;
