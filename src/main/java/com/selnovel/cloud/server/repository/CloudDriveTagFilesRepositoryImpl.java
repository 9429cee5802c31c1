/*
 * Maintains the link rows that place files in folders, each call in a transaction from the class
 * annotation. Both delete and move work by file id. Both throw when the file has no link, so a
 * caller sees an exception instead of a silent no-op.
 */
package com.selnovel.cloud.server.repository;

import com.selnovel.cloud.shared.entity.CloudDriveTagFiles;
import com.selnovel.cloud.shared.entity.CloudDriveTags;
import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public class CloudDriveTagFilesRepositoryImpl implements CloudDriveTagFilesRepository {

	@Autowired
	private ResourceFactoryManagerHelper emfResource;

	@Override
	public void save(CloudDriveTagFiles entity) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		entityManager.persist(entity);
	}

	/**
	 * A bulk delete of the links alone. A file with no folder link is not found.
	 */
	@Override
	public void deleteFileId(String fileId) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		Query query = entityManager.createQuery("DELETE FROM CloudDriveTagFiles tag WHERE tag.file.fileId=:fileId");
		query.setParameter("fileId", fileId);
		// executeUpdate returns the number of rows removed, so zero means the id matched no link.
		if (query.executeUpdate() == 0) {
			throw new NoResultException("No folder holds file " + fileId);
		}
	}

	/**
	 * getSingleResult throws NoResultException for an unknown file, getReference
	 * EntityNotFoundException for an unknown folder.
	 */
	@Override
	public void updateTagId(String fileId, String tagId) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		Query query = entityManager.createQuery("SELECT tag FROM CloudDriveTagFiles tag WHERE tag.file.fileId=:fileId");
		query.setParameter("fileId", fileId);
		// If a file is linked to more than one folder, getSingleResult throws
		// NonUniqueResultException.
		CloudDriveTagFiles tagFile = (CloudDriveTagFiles) query.getSingleResult();
		// getReference returns a proxy without running a select. The changed link is managed, so
		// the new folder is written at commit.
		tagFile.setTags(entityManager.getReference(CloudDriveTags.class, tagId));
	}
}
