-- Stand-in for the platform's users: the logins and contacts that the sign-in stand-in and the
-- drive's JPQL read. active_status 1 is an active login.
CREATE TABLE IF NOT EXISTS core_contacts (
	contact_id VARCHAR(64) NOT NULL PRIMARY KEY,
	first_name VARCHAR(255),
	last_name VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS login (
	login_id VARCHAR(64) NOT NULL PRIMARY KEY,
	user_id VARCHAR(64) NOT NULL,
	customer_id BIGINT,
	contact_id VARCHAR(64) REFERENCES core_contacts (contact_id),
	active_status INT NOT NULL
);

INSERT IGNORE INTO core_contacts (contact_id, first_name, last_name) VALUES
	('C1', 'Alice', 'Smith'),
	('C2', 'Bob', 'Jones'),
	('C3', 'Carol', 'White');

INSERT IGNORE INTO login (login_id, user_id, customer_id, contact_id, active_status) VALUES
	('alice', 'U1', 1, 'C1', 1),
	('bob', 'U2', 1, 'C2', 1),
	('carol', 'U3', 1, 'C3', 0);
