package com.spartan.server.authenticate.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Stand-in for the platform's contact of a user, as the JPQL of the drive reads it.
 */
@Entity
@Table(name = "core_contacts")
public class CoreContacts {

	@Id
	@Column(name = "contact_id")
	private String contactId;

	@Column(name = "first_name")
	private String firstName;

	@Column(name = "last_name")
	private String lastName;

	public String getFirstName() {
		return firstName;
	}
}
