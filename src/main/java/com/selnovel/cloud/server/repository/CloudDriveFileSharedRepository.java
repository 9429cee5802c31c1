/*
 * Stores and queries the rows that share a file with another user, keyed by file id and the
 * receiving user's id.
 */
package com.selnovel.cloud.server.repository;

import com.selnovel.cloud.shared.entity.CloudDriveFileShared;

import java.util.List;

public interface CloudDriveFileSharedRepository {

	void save(CloudDriveFileShared entity) throws Exception;

	void deleteByFileId(String fileId) throws Exception;

	List<CloudDriveFileShared> findDuplicateEntry(String fileId, String sharedUserId) throws Exception;

	List<CloudDriveFileShared> getSharedFiles(String sharedUserId) throws Exception;
}
