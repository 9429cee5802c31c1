/*
 * Persists and queries file-share rows through the entity manager that the resource helper
 * supplies. Each method runs in a transaction from the class-level annotation and joins the
 * caller's transaction when there is one. The delete and finder queries go from a share to its
 * file, so they match on the file's id rather than on the share's own key.
 */
package com.selnovel.cloud.server.repository;

import com.selnovel.cloud.shared.entity.CloudDriveFileShared;
import com.selnovel.server.pluggable.utils.helper.ResourceFactoryManagerHelper;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Repository
public class CloudDriveFileSharedRepositoryImpl implements CloudDriveFileSharedRepository {

	@Autowired
	private ResourceFactoryManagerHelper emfResource;

	@Override
	public void save(CloudDriveFileShared entity) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		entityManager.persist(entity);
	}

	@Override
	public void deleteByFileId(String fileId) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		// A bulk JPQL delete goes straight to the database and skips entities already loaded in
		// the persistence context. A share read earlier in the same transaction therefore still
		// looks present in memory.
		Query query = entityManager.createQuery("DELETE FROM CloudDriveFileShared shared WHERE shared.file.fileId=:fileId");
		query.setParameter("fileId", fileId);
		query.executeUpdate();
	}

	/**
	 * The shares of the file with that user; empty when there is none.
	 */
	@Override
	public List<CloudDriveFileShared> findDuplicateEntry(String fileId, String sharedUserId) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		Query query = entityManager.createQuery("SELECT shared FROM CloudDriveFileShared shared WHERE shared.file.fileId=:fileId and shared.sharedUserId=:sharedUserId");
		query.setParameter("fileId", fileId);
		query.setParameter("sharedUserId", sharedUserId);
		return query.getResultList();
	}

	/**
	 * The files shared with the user.
	 */
	@Override
	public List<CloudDriveFileShared> getSharedFiles(String sharedUserId) throws Exception {
		EntityManager entityManager = emfResource.getResource();
		Query query = entityManager.createQuery("SELECT shared FROM CloudDriveFileShared shared WHERE shared.sharedUserId=:sharedUserId");
		// No ordering is applied, so rows come back in whatever order the database returns them.
		query.setParameter("sharedUserId", sharedUserId);
		return query.getResultList();
	}
}
