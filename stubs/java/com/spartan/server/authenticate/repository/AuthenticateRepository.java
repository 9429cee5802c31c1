package com.spartan.server.authenticate.repository;

import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;
import com.spartan.server.authenticate.entity.Login;
import com.spartan.server.interfaces.UserAuthentication;

import java.util.List;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the platform's repository of logins.
 */
@Transactional
@Repository
public class AuthenticateRepository {

	@Autowired
	private ResourceFactoryManagerHelper emfResource;

	public UserAuthentication findByUserId(String userId) {
		EntityManager entityManager = emfResource.getResource();
		return (UserAuthentication) entityManager
				.createQuery("SELECT login FROM Login login WHERE login.user.userId=:userId")
				.setParameter("userId", userId).getSingleResult();
	}

	/**
	 * The active login of that id, or null.
	 */
	public Login findActiveLogin(String loginId) {
		EntityManager entityManager = emfResource.getResource();
		List<Login> logins = entityManager
				.createQuery("SELECT login FROM Login login WHERE login.loginId=:loginId and login.systemInfo.activeStatus=1")
				.setParameter("loginId", loginId).getResultList();
		return logins.isEmpty() ? null : logins.get(0);
	}
}
