/*
 * Keeps file version records; each ties a file to a base file id and a version number, so
 * revisions can be listed and numbered.
 */
package com.selnovel.cloud.server.repository;

import com.selnovel.cloud.shared.entity.CloudDriveFileVersion;

import java.util.List;

public interface CloudDriveFileVersionRepository {

	void save(CloudDriveFileVersion entity) throws Exception;

	void delete(String fileId) throws Exception;

	CloudDriveFileVersion findByFileId(String fileId) throws Exception;

	List<CloudDriveFileVersion> findByBaseId(String baseFileId) throws Exception;

	Integer getMaxVersionId(String baseFileId) throws Exception;
}
