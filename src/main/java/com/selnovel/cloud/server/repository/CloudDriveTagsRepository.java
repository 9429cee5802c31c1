/*
 * Declares folder storage. It saves, updates, deletes and finds folders, lists them for a parent
 * and a user, and lists a folder's file links. It also has two user queries that return untyped
 * column rows.
 */
package com.selnovel.cloud.server.repository;

import com.selnovel.cloud.server.bean.CloudDrive;
import com.selnovel.cloud.shared.entity.CloudDriveTagFiles;
import com.selnovel.cloud.shared.entity.CloudDriveTags;

import java.util.List;

public interface CloudDriveTagsRepository {

	List<CloudDriveTags> getTags(CloudDrive parentTag, String _appCreatorId, String _userId) throws Exception;

	CloudDriveTags findByTagId(String tagId) throws Exception;

	void saveTagInformation(CloudDriveTags newTag, CloudDrive parentTag, String userId) throws Exception;

	void save(CloudDriveTags entity) throws Exception;

	void deleteTag(CloudDriveTags tag) throws Exception;

	List<CloudDriveTags> getAllTagsByHierarchy() throws Exception;

	List<CloudDriveTags> getDefaultTags() throws Exception;

	List<CloudDriveTagFiles> getTagFiles(String tagId, String userId) throws Exception;

	void update(CloudDriveTags entity) throws Exception;

	/**
	 * Each Object[] is one result row of columns, not an entity.
	 */
	List<Object[]> getLoggedInUserName(String userId) throws Exception;

	List<Object[]> findAllUser() throws Exception;
}
