/*
 * Links files to folders, and deletes or repoints those links by file id.
 */
package com.selnovel.cloud.server.repository;

import com.selnovel.cloud.shared.entity.CloudDriveTagFiles;

public interface CloudDriveTagFilesRepository {

	void save(CloudDriveTagFiles entity) throws Exception;

	void deleteFileId(String fileId) throws Exception;

	void updateTagId(String fileId, String tagId) throws Exception;
}
