/*
 * Resolves a MIME type to its content type entity and creates one on first use. The work joins the
 * caller's transaction, or starts one through the class-level @Transactional.
 */
package com.selnovel.cloud.server.repository;

import com.selnovel.cloud.shared.entity.CloudDriveContentType;
import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public class CloudDriveFileContentTypeRepositoryImpl implements CloudDriveFileContentTypeRepository {

	@Autowired
	private ResourceFactoryManagerHelper emfResource;

	/**
	 * A MIME type seen for the first time is kept as a new content type.
	 */
	@Override
	public CloudDriveContentType findContentType(String fileMimeType) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		// The MIME type string is the entity's primary key, so the lookup is a direct find by id.
		CloudDriveContentType contentType = entityManager.find(CloudDriveContentType.class, fileMimeType);
		if (contentType == null) {
			contentType = new CloudDriveContentType(fileMimeType);
			// persist makes the returned instance managed, so a file saved in the same transaction
			// can refer to it.
			entityManager.persist(contentType);
		}
		return contentType;
	}
}
