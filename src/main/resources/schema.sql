CREATE TABLE IF NOT EXISTS cloud_drive_tags (
	tag_id VARCHAR(64) NOT NULL PRIMARY KEY,
	tag_hierachy VARCHAR(255),
	tag_name VARCHAR(255),
	tag_image VARCHAR(255),
	app_creator_id VARCHAR(64),
	created_by VARCHAR(64),
	updated_by VARCHAR(64),
	created_date DATETIME,
	active_status ENUM('true', 'false') NOT NULL DEFAULT 'true'
);

CREATE TABLE IF NOT EXISTS cloud_drive_default_tag (
	tag_id VARCHAR(64) NOT NULL PRIMARY KEY,
	tag_hierachy VARCHAR(255),
	tag_name VARCHAR(255),
	tag_image VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS cloud_drive_file_content_type (
	file_mime_type VARCHAR(255) NOT NULL PRIMARY KEY,
	application_type VARCHAR(255),
	extension VARCHAR(32),
	image VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS cloud_drive_files (
	file_id VARCHAR(64) NOT NULL PRIMARY KEY,
	file_name VARCHAR(255),
	file_extension VARCHAR(32),
	system_name VARCHAR(255),
	system_path VARCHAR(1024),
	size1 BIGINT,
	file_scope CHAR(1),
	file_application_type VARCHAR(255),
	app_creator_id VARCHAR(64),
	file_mime_type VARCHAR(255) REFERENCES cloud_drive_file_content_type (file_mime_type),
	created_by VARCHAR(64),
	updated_by VARCHAR(64),
	created_date DATETIME,
	active_status ENUM('true', 'false') NOT NULL DEFAULT 'true'
);

CREATE TABLE IF NOT EXISTS cloud_drive_tags_file (
	id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	file_id VARCHAR(64) NOT NULL,
	tag_id VARCHAR(64) NOT NULL,
	FOREIGN KEY (file_id) REFERENCES cloud_drive_files (file_id),
	FOREIGN KEY (tag_id) REFERENCES cloud_drive_tags (tag_id)
);

CREATE TABLE IF NOT EXISTS cloud_drive_file_versions (
	file_version_id INT NOT NULL,
	file_id VARCHAR(64) NOT NULL REFERENCES cloud_drive_files (file_id),
	base_file_id VARCHAR(64),
	created_by VARCHAR(64),
	updated_by VARCHAR(64),
	created_date DATETIME,
	active_status ENUM('true', 'false') NOT NULL DEFAULT 'true',
	PRIMARY KEY (file_version_id, file_id)
);

CREATE TABLE IF NOT EXISTS cloud_drive_file_shared (
	id VARCHAR(64) NOT NULL PRIMARY KEY,
	file_id VARCHAR(64) REFERENCES cloud_drive_files (file_id),
	shared_user_id VARCHAR(64),
	created_by VARCHAR(64),
	updated_by VARCHAR(64),
	created_date DATETIME,
	active_status ENUM('true', 'false') NOT NULL DEFAULT 'true'
);

CREATE TABLE IF NOT EXISTS cloud_drive_tag_shared (
	id VARCHAR(64) NOT NULL PRIMARY KEY,
	tag_id VARCHAR(64) REFERENCES cloud_drive_tags (tag_id),
	shared_user_id VARCHAR(64),
	created_by VARCHAR(64),
	updated_by VARCHAR(64),
	created_date DATETIME,
	active_status ENUM('true', 'false') NOT NULL DEFAULT 'true'
);

INSERT IGNORE INTO cloud_drive_tags (tag_id, tag_hierachy, tag_name, tag_image, app_creator_id) VALUES
	('-3', '1', 'Public', 'folder.png', '-1'),
	('-2', '2', 'My Drive', 'folder.png', '-1'),
	('-1', '3', 'Shared with me', 'folder.png', '-1');
