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
    barcode VARCHAR(64),
    subtitle VARCHAR(255),
    category_id BIGINT,
    brand_name VARCHAR(255),
    country_of_origin_name VARCHAR(255),
    city_of_origin_name VARCHAR(255),
    gross_weight DECIMAL(18,4),
    net_weight DOUBLE,
    main_unit_name VARCHAR(32),
    is_inner_supplier INT,
    is_deleted INT NOT NULL DEFAULT 0,
    medical_manufacturer VARCHAR(255)
);;
