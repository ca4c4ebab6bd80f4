-- ODTS (open-platform authorisation) stand-in: a store's authorisation on a channel's platform
CREATE TABLE IF NOT EXISTS auth_config (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    company_id BIGINT,
    channel_code VARCHAR(32) NOT NULL DEFAULT '',
    store_id BIGINT,
    store_name VARCHAR(255),
    app_key VARCHAR(128),
    app_secret VARCHAR(255),
    access_token VARCHAR(255),
    auth_code VARCHAR(128),
    ext_params TEXT,
    api_url VARCHAR(255),
    is_deleted INT NOT NULL DEFAULT 0,
    KEY idx_auth_config_store (store_id)
);;
