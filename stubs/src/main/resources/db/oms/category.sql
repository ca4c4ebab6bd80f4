-- product centre stand-in: categories
CREATE TABLE IF NOT EXISTS category (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT,
    category_code VARCHAR(64),
    name VARCHAR(255),
    is_deleted INT NOT NULL DEFAULT 0
);;
