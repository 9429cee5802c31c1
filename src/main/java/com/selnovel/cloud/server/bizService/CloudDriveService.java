/*
 * Declares the drive's business operations that a controller calls. They list the drive tree as
 * JSON; upload files and revisions; download; create folders; delete, rename, copy and move; list
 * versions; and share files with users. Ids travel as strings, and a CloudDrive stands for the
 * target folder. Every method declares Exception, so failures pass up to the caller.
 */
package com.selnovel.cloud.server.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.cloud.server.bean.CloudDrive;
import com.selnovel.cloud.shared.entity.CloudDriveFiles;
import com.selnovel.cloud.shared.entity.CloudDriveTags;

import java.io.File;

import org.springframework.web.multipart.MultipartFile;

public interface CloudDriveService {

	JSONObject getDriveList() throws Exception;

	/**
	 * The two overloads accept either a request part or a java.io.File.
	 */
	void uploadNewFiles(MultipartFile _uploadFile, CloudDrive _parentTag, String userId, String _mimetype,
			String baseUrl) throws Exception;

	void uploadNewFiles(File _uploadFile, CloudDrive _parentTag, String userId, String _mimetype, String baseUrl)
			throws Exception;

	CloudDriveFiles getDownloadFile(String _fileId) throws Exception;

	void saveTagInformation(CloudDriveTags newTag, CloudDrive parentTag, String userId) throws Exception;

	void deleteTagsFile(String _fileTagid, int isFileTag, String userId, String baseUrl) throws Exception;

	void renameFile(String fileId, String newFileName) throws Exception;

	void copyFile(String fileId, String userId) throws Exception;

	JSONArray getTagNameByHierarchy() throws Exception;

	void moveFile(String fileId, String tagId) throws Exception;

	JSONArray fileVersionDetails(String fileId) throws Exception;

	void uploadRevisionFiles(MultipartFile _uploadFile, CloudDrive _parentTag, String userId, String _mimetype,
			String baseUrl, String baseFileId, String oldFileId) throws Exception;

	String saveSharedFileToUser(String jsonData) throws Exception;

	JSONArray getUsers() throws Exception;
}
