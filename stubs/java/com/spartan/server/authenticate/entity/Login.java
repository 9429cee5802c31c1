package com.spartan.server.authenticate.entity;

import com.spartan.server.interfaces.UserAuthentication;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * Stand-in for the platform's login, as the JPQL of the drive reads it: loginId, user.userId,
 * coreContacts and systemInfo.activeStatus (1 is active).
 */
@Entity
@Table(name = "login")
public class Login implements UserAuthentication {

	@Id
	@Column(name = "login_id")
	private String loginId;

	@Embedded
	private User user;

	@OneToOne
	@JoinColumn(name = "contact_id")
	private CoreContacts coreContacts;

	@Embedded
	private SystemInfo systemInfo;

	public User getUser() {
		return user;
	}

	@Override
	public CoreContacts getCoreContacts() {
		return coreContacts;
	}

	@Embeddable
	public static class User {

		@Column(name = "user_id")
		private String userId;

		@Column(name = "customer_id")
		private Long customerId;

		public String getUserId() {
			return userId;
		}

		public Long getCustomerId() {
			return customerId;
		}
	}

	@Embeddable
	public static class SystemInfo {

		@Column(name = "active_status")
		private int activeStatus;
	}
}
