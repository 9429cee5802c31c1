/*
 * Persists and loads file entities in transactions begun by the class-level annotation. A rename
 * loads the managed entity and changes its name in place, and the flush at commit writes it.
 */
package com.selnovel.cloud.server.repository;

import com.selnovel.cloud.shared.entity.CloudDriveFiles;
import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public class CloudDriveFilesRepositoryImpl implements CloudDriveFilesRepository {

	@Autowired
	private ResourceFactoryManagerHelper emfResource;

	/**
	 * Persists the file, with the folder links of its tags list, and fills its generated fileId.
	 */
	@Override
	public void save(CloudDriveFiles entity) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		entityManager.persist(entity);
		// Flushing now sends the insert at once, so constraint errors surface inside this call
		// rather than at commit.
		entityManager.flush();
	}

	@Override
	public void update(CloudDriveFiles entity) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		// merge copies the given state onto a managed instance; if the argument was detached,
		// later changes to it are not saved.
		entityManager.merge(entity);
	}

	/**
	 * getSingleResult throws NoResultException when no file has that id.
	 */
	@Override
	public CloudDriveFiles findByFileId(String fileId) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		Query query = entityManager.createQuery("SELECT file FROM CloudDriveFiles file WHERE file.fileId=:fileId");
		query.setParameter("fileId", fileId);
		return (CloudDriveFiles) query.getSingleResult();
	}

	@Override
	public void updateFileName(String fileId, String newFileName) throws Exception {
		// No save call is needed: the entity is managed in this transaction, so the new name is
		// written when it commits. An unknown id fails inside findByFileId.
		findByFileId(fileId).setFileName(newFileName);
	}
}
