package com.selnovel.server.pluggable.utils.helper;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's resource factory: hands out the entity manager of the running
 * Spring transaction.
 */
@Component
public class ResourceFactoryManagerHelper {

	@PersistenceContext
	private EntityManager entityManager;

	public EntityManager getResource() {
		return entityManager;
	}
}
