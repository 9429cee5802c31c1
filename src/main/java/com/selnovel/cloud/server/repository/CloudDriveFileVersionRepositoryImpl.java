/*
 * Reads and writes version rows. Files that share one base file id form a revision chain, numbered
 * by fileVersionId. A new revision takes its number from getMaxVersionId, and findByBaseId lists a
 * chain in ascending number order.
 */
package com.selnovel.cloud.server.repository;

import com.selnovel.cloud.shared.entity.CloudDriveFileVersion;
import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public class CloudDriveFileVersionRepositoryImpl implements CloudDriveFileVersionRepository {

	@Autowired
	private ResourceFactoryManagerHelper emfResource;

	@Override
	public void save(CloudDriveFileVersion entity) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		entityManager.persist(entity);
	}

	/**
	 * Deletes every version row of the file.
	 */
	@Override
	public void delete(String fileId) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		// Like any bulk statement, this skips the persistence context, so version entities already
		// loaded stay in memory.
		Query query = entityManager.createQuery("DELETE FROM CloudDriveFileVersion version WHERE version.file.fileId=:fileId");
		query.setParameter("fileId", fileId);
		query.executeUpdate();
	}

	@Override
	public CloudDriveFileVersion findByFileId(String fileId) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		Query query = entityManager.createQuery("SELECT version FROM CloudDriveFileVersion version WHERE version.file.fileId=:fileId");
		query.setParameter("fileId", fileId);
		// getSingleResult throws NoResultException when the file has no version row, and
		// NonUniqueResultException when it has more than one.
		return (CloudDriveFileVersion) query.getSingleResult();
	}

	@Override
	public List<CloudDriveFileVersion> findByBaseId(String baseFileId) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		// Ascending order puts the oldest revision first, for example version 1 and then version 2
		// of one base file.
		Query query = entityManager.createQuery("SELECT version FROM CloudDriveFileVersion version WHERE version.baseFileId=:baseFileId ORDER BY version.fileVersionId");
		query.setParameter("baseFileId", baseFileId);
		return query.getResultList();
	}

	/**
	 * Null when no version has that base file.
	 */
	@Override
	public Integer getMaxVersionId(String baseFileId) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		Query query = entityManager.createQuery("SELECT MAX(version.fileVersionId) FROM CloudDriveFileVersion version WHERE version.baseFileId=:baseFileId");
		query.setParameter("baseFileId", baseFileId);
		// A caller that computes the next number, where a max of 2 gives 3, has to test for null
		// first.
		return (Integer) query.getSingleResult();
	}
}
