/*
 * Looks up the stored content type entity for a MIME type.
 */
package com.selnovel.cloud.server.repository;

import com.selnovel.cloud.shared.entity.CloudDriveContentType;

public interface CloudDriveFileContentTypeRepository {

	CloudDriveContentType findContentType(String fileMimeType) throws Exception;
}
