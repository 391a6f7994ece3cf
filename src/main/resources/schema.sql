CREATE TABLE IF NOT EXISTS CP_GATEWAY_ROUTE (
    route_id VARCHAR(64) PRIMARY KEY,
    route_name VARCHAR(255),
    url VARCHAR(255),
    path VARCHAR(255),
    route_description VARCHAR(500),
    strip_prefix INT,
    retryable INT,
    status INT,
    is_delete INT,
    create_time TIMESTAMP,
    modify_time TIMESTAMP
);
