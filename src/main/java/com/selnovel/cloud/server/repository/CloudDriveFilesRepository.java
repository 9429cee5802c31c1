/*
 * Saves, updates and looks up file records by id, and renames a stored file.
 */
package com.selnovel.cloud.server.repository;

import com.selnovel.cloud.shared.entity.CloudDriveFiles;

public interface CloudDriveFilesRepository {

	void save(CloudDriveFiles entity) throws Exception;

	void update(CloudDriveFiles entity) throws Exception;

	CloudDriveFiles findByFileId(String fileId) throws Exception;

	void updateFileName(String fileId, String newFileName) throws Exception;
}
