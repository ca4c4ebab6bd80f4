-- product centre stand-in: merchant products (mpId = id)
CREATE TABLE IF NOT EXISTS merchant_product (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT,
    merchant_id BIGINT,
    store_id BIGINT,
    code VARCHAR(64),
    chinese_name VARCHAR(255),
    third_merchant_product_code VARCHAR(64),
    chain_code VARCHAR(64),
    medical_product_type INT,
    is_deleted INT NOT NULL DEFAULT 0
);;
