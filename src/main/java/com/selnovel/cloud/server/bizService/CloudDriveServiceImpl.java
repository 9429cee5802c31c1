/*
 * Builds and maintains a tag-based file drive for the current customer and user, reading tag,
 * file, version and share rows through repositories and turning them into a CloudDrive tree that
 * Gson serializes for a tree view. Uploads first save a file row to obtain its generated id, then
 * derive the on-disk name and folder from that id and the tag hierarchy, record a version row and
 * copy the bytes. Current user and customer ids come from runtimeLogInfoHelper on each call, so
 * the service holds no per-request state. When a search URL is configured, background threads tell
 * that service about stored or deleted files.
 */
package com.selnovel.cloud.server.bizService;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.cloud.server.bean.CloudDrive;
import com.selnovel.cloud.server.repository.CloudDriveFileContentTypeRepository;
import com.selnovel.cloud.server.repository.CloudDriveFileSharedRepository;
import com.selnovel.cloud.server.repository.CloudDriveFileVersionRepository;
import com.selnovel.cloud.server.repository.CloudDriveFilesRepository;
import com.selnovel.cloud.server.repository.CloudDriveTagFilesRepository;
import com.selnovel.cloud.server.repository.CloudDriveTagsRepository;
import com.selnovel.cloud.shared.entity.CloudDriveContentType;
import com.selnovel.cloud.shared.entity.CloudDriveFileShared;
import com.selnovel.cloud.shared.entity.CloudDriveFileVersion;
import com.selnovel.cloud.shared.entity.CloudDriveFiles;
import com.selnovel.cloud.shared.entity.CloudDriveTagFiles;
import com.selnovel.cloud.shared.entity.CloudDriveTags;
import com.selnovel.cloud.util.Connection.APICaller;
import com.selnovel.cloud.util.Connection.MultipartAPICaller;
import com.selnovel.config.appsetUp.interfaces.AppConfigurationInterface;
import com.selnovel.server.pluggable.utils.helper.RuntimeLogInfoHelper;
import com.google.gson.Gson;
import com.spartan.server.authenticate.repository.AuthenticateRepository;
import com.spartan.server.interfaces.UserAuthentication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring singleton whose only fields are injected collaborators, so one instance can serve
 * concurrent requests.
 */
@Service
public class CloudDriveServiceImpl implements CloudDriveService {
	
	@Autowired
	CloudDriveTagsRepository cloudDriveTagsRepository;
	@Autowired
	CloudDriveFilesRepository cloudDriveFilesRepository;
	@Autowired
	CloudDriveFileContentTypeRepository cloudDriveFileContentTypeRepository;
	@Autowired
	CloudDriveTagFilesRepository cloudDriveTagFilesRepository;
	@Autowired
	CloudDriveFileVersionRepository cloudDriveFileVersionRepository;
	@Autowired
	CloudDriveFileSharedRepository cloudDriveFileSharedRepository;
	/**
	 * Supplies the base path, drive folder names and search service URL read by getPath and both
	 * copyFileOnServer variants.
	 */
	@Autowired
	AppConfigurationInterface appConfig;
	/**
	 * Source of the current user id and customer id that stamp saved rows and filter the tree
	 * queries.
	 */
	@Autowired
	RuntimeLogInfoHelper runtimeLogInfoHelper;
	/**
	 * Used only by fileVersionDetails to resolve the first name of each version's updater.
	 */
	@Autowired
	private AuthenticateRepository authenticateRepository;

	

	/**
	 * Produces the root node of the drive tree: one node per default tag, each carrying its files,
	 * shared files for tag "-1", and its nested child tags.
	 */
	@Override
	public JSONObject getDriveList() throws Exception {
		List<CloudDrive> drivelst = new ArrayList<CloudDrive>();
		try {
			List<CloudDriveTags> cloudDriveTagsList = cloudDriveTagsRepository.getDefaultTags();
			CloudDrive cdrive = null;
			for (CloudDriveTags driveTags : cloudDriveTagsList) {
				List<CloudDrive> lst;
				// Tag "-2" takes its files from a repository query filtered by the current user
				// instead of the tag's own file associations.
				if (driveTags.getTagId().equalsIgnoreCase("-2")) {
					lst = getDefaultTagFileList(driveTags);
					
				} else {

					lst = getTagFileList(driveTags);
				}

				// Node keys are prefixed "dt" for default tags, "t" for child tags and "f" for
				// files, so keys stay distinct across node kinds in one tree.
				cdrive = new CloudDrive(driveTags.getTagId(), driveTags.getTagName(), driveTags.getTagImage(), driveTags.getTagHierarchy(), false, new ArrayList<CloudDrive>(), lst,"dt"+driveTags.getTagId());
				
				// shared files
				if (driveTags.getTagId().equalsIgnoreCase("-1")) {
					getSharedFileList(driveTags, cdrive);
				}	
					drivelst.add(cdrive);
				// Children are attached after the node is added to drivelst; the list holds the
				// same object, so the later additions still appear in the result.
				getTagChildList(cdrive, String.valueOf(runtimeLogInfoHelper.getRuntimeLogInfo().getCustomerId()),runtimeLogInfoHelper.getRuntimeLogInfo().getUserId());

			}
		} catch (Exception e) {
			// A failure stops the loop but does not propagate; nodes built before it are still
			// returned.
			e.printStackTrace();
		}
		// The CloudDrive list is serialized with Gson and reparsed into a JSONArray so it can sit
		// under a root object marked expanded and non-leaf.
		Gson gson = new Gson();
		String drivelist = gson.toJson(drivelst);
		
		JSONObject data = new JSONObject();
		data.put("text", "root");
		data.put("expanded", true);
        data.put("leaf", false);
        data.put("children",new JSONArray(drivelist));
		return data;
	}

	/**
	 * Places child under the node whose dotted hierarchy is exactly one segment shorter than
	 * hierachy, recursing into deeper nodes; e.g. for "1.2.5" a node "1" matches prefix "1." with
	 * a difference of two and is searched, while its child "1.2" matches with a difference of one
	 * and receives the node. If no ancestor is found, the child is not added anywhere.
	 */
	private Boolean setChildToDocDrive(CloudDrive child, List<CloudDrive> driveList, String hierachy) {

		for (int x = 0; x < driveList.size(); x++) {

			if (driveList.get(x).equals(hierachy)) {

				driveList.get(x).getChildren().add(child);
			}

			// finding parent. if equal then add it to parent child list
			else if (hierachy.startsWith(driveList.get(x).getHierarchy() + ".")) {

				if ((hierachy.split("\\.").length - driveList.get(x).getHierarchy().split("\\.").length) == 1) {

					driveList.get(x).getChildren().add(child);

				} else
					setChildToDocDrive(child, driveList.get(x).getChildren(), hierachy);
			}

		}

		return false;
	}

	/**
	 * Loads the tags under parentTag for the customer and user, gives each its files, and nests it
	 * by hierarchy. A deep tag is placed only if its parent node is already in the tree, so the
	 * repository's ordering decides whether nesting succeeds.
	 */
	private void getTagChildList(CloudDrive parentTag, String _appCreatorId, String _userId) throws Exception {

		List<CloudDriveTags> list = cloudDriveTagsRepository.getTags(parentTag, _appCreatorId, _userId);
		CloudDrive d = null;
		for (CloudDriveTags tag : list) {
			List<CloudDrive> filelst = new ArrayList<>();
			String tagHierachy = tag.getTagHierarchy();
			String[] hierachy = tagHierachy.split("\\.");
			d = new CloudDrive(tag.getTagId(), tag.getTagName(), tag.getTagImage(), tagHierachy, false, new ArrayList<CloudDrive>(), new ArrayList<CloudDrive>(), "t"+tag.getTagId());
			filelst = getTagFileList(tag);
			if (filelst != null)
				d.getFiles().addAll(filelst);

			// E.g. "1.4" splits into two segments and becomes a direct child of parentTag, while
			// "1.4.7" has three and is searched for beneath parentTag's existing children.
			if (hierachy.length > 2) {
				
				setChildToDocDrive(d, parentTag.getChildren(), d.getHierarchy());

			} else
				parentTag.getChildren().add(d);

		}
		
	}

	/**
	 * Turns the tag's file associations into leaf nodes; exceptions are printed and the files
	 * converted so far are returned.
	 */
	private List<CloudDrive> getTagFileList(CloudDriveTags tag) {
		List<CloudDrive> fileList = new ArrayList<>();
		try {
			// Copying into a LinkedHashSet drops duplicate associations (by their equals) while
			// keeping their order.
			Set<CloudDriveTagFiles> tagFiles = new LinkedHashSet<>(tag.getCloudDriveTagFiles());
			CloudDrive d;
			for (CloudDriveTagFiles tagfile : tagFiles) {
				CloudDriveFiles file = tagfile.getFile();
				// The icon condition reduces to a non-null, non-empty content-type image,
				// otherwise "fileIcon.png"; null extension, application type and mime type become
				// "", and file nodes get an empty hierarchy and leaf true.
				d = new CloudDrive(file.getFileId(), file.getFileName(), ((file.getContentType().getImage() != null && (file.getContentType().getImage() == null || file.getContentType().getImage().length() != 0)) ? file.getContentType().getImage() : "fileIcon.png"), "", true, file.getSize(), "", "", (file.getContentType().getExtension() == null) ? "" : file.getContentType().getExtension(), (file.getFileApplicationType() == null) ? "" : file.getFileApplicationType(), (file.getContentType().getFileMimeType() == null) ? "" : file.getContentType().getFileMimeType(),"f"+file.getFileId());
				fileList.add(d);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileList;

	}

	/**
	 * Order matters: the file row is saved first to get its id, the system name and path are built
	 * from that id, the row is updated, version 1 is recorded, and only then are the bytes
	 * written.
	 */
	@Override
	public void uploadNewFiles(MultipartFile _uploadFile, CloudDrive _parentTag, String userId,String _mimetype, String baseUrl) throws Exception {
		String customerId = String.valueOf(runtimeLogInfoHelper.getRuntimeLogInfo().getCustomerId());

		try {

			CloudDriveContentType contentType = cloudDriveFileContentTypeRepository.findContentType(_mimetype);

			// defaultTagId begins as the parent's id and is replaced by the drive id from
			// getDriveTagId only when that id is non-empty; getPath then uses it to choose the
			// folder.
			String defaultTagId = _parentTag.getFtId();
			
			CloudDriveTags tag = cloudDriveTagsRepository.findByTagId(_parentTag.getFtId());
			if (_parentTag.getFtId() != null && !_parentTag.getFtId().isEmpty()) {
				defaultTagId = getDriveTagId(tag);
			}

			// The system path and name are saved empty because both depend on the generated file
			// id and are filled in by the update below.
			CloudDriveFiles file = saveFileInformation(_uploadFile.getOriginalFilename(), userId, "", "", contentType,tag, _uploadFile.getSize());

			String systemFileName = getFileName(_uploadFile.getOriginalFilename(), file.getFileId());

			String systemFilePath = getPath(customerId,userId, systemFileName, defaultTagId);
			file.setSystemPath(systemFilePath);
			file.setSystemName(systemFileName);
			cloudDriveFilesRepository.update(file);

			// A base id equal to the file's own id with version 1 starts a new version chain that
			// uploadRevisionFiles later extends.
			saveFileVersionInfo( file.getFileId(), file.getFileId(), 1);
			// The copy runs last, so a disk or transfer failure surfaces after the rows were
			// saved.
			copyFileOnServer(_uploadFile, systemFilePath, file.getFileId(),userId,baseUrl);

		} catch (Exception e) {
			throw e;

		}

	}

	/**
	 * Chooses the folder from the drive id: "-3" goes to the user's folder under the
	 * getPublicDrive name, "-2" under the getPrivateDrive name, anything else straight into the
	 * drive folder. E.g. base " /data ", drive "drive", user "u7", public folder "pub" gives
	 * "/data/drive/u7/pub/<name>" after trimming.
	 */
	private String getPath(String _customerId,String _userId, String _systemName, String _parentId) {
		
		if (_parentId.equalsIgnoreCase("-3"))
			return appConfig.getPathConfig().getBasePath().trim() + "/" + appConfig.getDriveProperties().getDrive() + "/" + _userId + "/"+appConfig.getDriveProperties().getPublicDrive()+"/" + _systemName;
		else if (_parentId.equalsIgnoreCase("-2"))
			return appConfig.getPathConfig().getBasePath().trim() + "/" + appConfig.getDriveProperties().getDrive() + "/" + _userId + "/"+appConfig.getDriveProperties().getPrivateDrive()+"/" + _systemName;
		else
			return appConfig.getPathConfig().getBasePath().trim() + "/" + appConfig.getDriveProperties().getDrive() +  "/" + _systemName;
	}

	/**
	 * Result is the file id, then day, zero-based month, year, 12-hour hour, minute and second
	 * concatenated unpadded, then "_1" and the last extension; "report.v2.pdf" keeps ".pdf" and
	 * "README" gets none. The fields are unpadded, so uniqueness rests on the id prefix.
	 */
	private String getFileName(String fileName, String fileId) {
		GregorianCalendar date = new GregorianCalendar();
		String[] name = fileName.split("\\.");
		return fileId + "" + date.get(Calendar.DAY_OF_MONTH) + date.get(Calendar.MONTH) +date.get(Calendar.YEAR) + date.get(Calendar.HOUR) + date.get(Calendar.MINUTE) + date.get(Calendar.SECOND)+ "_" + 1 + ((name.length > 1) ? "."+name[name.length - 1] : "");
	}

	/**
	 * Maps the first character of the hierarchy to a drive id: "1" to "-3", "2" to "-2", "3" to
	 * "-1", else "". A null tag throws, which is logged and rethrown.
	 */
	private String getDriveTagId(CloudDriveTags tag) throws Exception {

		String tagId = "";
		try {
			if (tag.getTagHierarchy().startsWith("1")) {
				tagId = "-3";
			} else if (tag.getTagHierarchy().startsWith("2")) {
				tagId = "-2";
			} else	if (tag.getTagHierarchy().startsWith("3")) {
				tagId = "-1";
			}
		} catch (Exception e) {
			System.out.println("Exception occure in  while fetching Tag hierachy information:" + e.getMessage());
			throw e;
		}
		return tagId;
	}

	/**
	 * Stamps creator, updater and customer from the runtime context; callers read getFileId right
	 * after, so they rely on save having set the generated id on this instance.
	 */
	private CloudDriveFiles saveFileInformation(String name, String userId, String _systemFilePath, String _systemFileName, CloudDriveContentType _contentType,CloudDriveTags tag, long sizeOfFile) throws Exception {
		CloudDriveFiles file = null;
		try {
			file = new CloudDriveFiles(name, _systemFileName, _systemFilePath,sizeOfFile, '0', _contentType,tag);
			file.setCreatedBy(runtimeLogInfoHelper.getRuntimeLogInfo().getUserId());
			file.setUpdatedBy(runtimeLogInfoHelper.getRuntimeLogInfo().getUserId());
			file.setAppCreatorId(String.valueOf(runtimeLogInfoHelper.getRuntimeLogInfo().getCustomerId()));

			cloudDriveFilesRepository.save(file);
		} catch (Exception ex) {
			throw ex;
		}
		return file;

	}

	/**
	 * Creates missing parent folders, writes the upload to the target path and, if a search URL is
	 * set, posts the stored file with metadata from a new thread. Failures in that thread are only
	 * printed and never reach the caller.
	 */
	private void copyFileOnServer(MultipartFile _uploadFile, String _serverFileLoc, String fileId, String userId, String baseUrl) throws Exception {

		try {
			File newFile = new File(_serverFileLoc);
			if (!newFile.getParentFile().exists())
				newFile.getParentFile().mkdirs();
			
			_uploadFile.transferTo(newFile);
			 
			String seURL = appConfig.getSearchEngineConfig().getSearchAppURL();
			if(seURL.length()>0){
				Thread searchThread = new Thread(new Runnable(){
					@Override
					public void run(){
						String requestURL = seURL+"secure/SearchEngineController/uploadNewFile";
						String charset = "UTF-8";
						MultipartAPICaller multipart;
						try {
							multipart = new MultipartAPICaller(requestURL, charset,setParamToFile(_uploadFile.getOriginalFilename(),fileId, userId, _serverFileLoc, baseUrl));
							multipart.addFilePart("file", newFile);
							multipart.finish();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
				searchThread.start();
			}
		} catch (Exception e) {

			// Any failure is rethrown as a plain Exception carrying only the original message, not
			// the cause.
			throw new Exception("Error in copying file:" + e.getMessage());
		}

	}
	
	/**
	 * Builds the form fields sent with a file to the search service, keyed by the database id,
	 * author, stored location and caller's base URL.
	 */
	private Map<String, String> setParamToFile(String fileName,String fileId,String userId, String _serverFileLoc,String baseUrl){
			
		Map<String, String> oMap = new HashMap<String, String>();

		oMap.put("literal.id", fileName);

		oMap.put("literal.actualfileid", ""+fileId);

		oMap.put("literal._author", ""+userId);

		oMap.put("literal._serverFileLoc", ""+_serverFileLoc);

		oMap.put("baseUrl", ""+baseUrl);

		oMap.put("literal.reportId", "-1");

		oMap.put("uprefix", "attr_");

		oMap.put("fmap.content", "attr_content");

		// With no dot, lastIndexOf gives -1 and the start becomes 0, so the whole name is treated
		// as the extension.
		int extStartindex = fileName.lastIndexOf(".") + 1;

		// E.g. "report.docx" gives start 7, so file_type_ext is "docx.png" and file_type, limited
		// to three characters, is "doc"; "README" gives "README.png" and "REA".
		oMap.put("literal.file_type_ext", fileName.substring(extStartindex) + ".png");

		oMap.put("literal.file_type", fileName.substring(extStartindex, Math.min(extStartindex + 3, fileName.length())));

		// Pattern uses the 12-hour hh with no AM/PM marker.
		SimpleDateFormat format = new SimpleDateFormat("dd-M-yyyy hh:mm:ss");

		oMap.put("literal._last_save_date", format.format(new Date()));

		return oMap;
	
	}


	/**
	 * Links a file to a tag referenced only by id, through a CloudDriveTags built from that id
	 * rather than loaded; failures are rewrapped with the message prefix used for copy errors.
	 */
	public void saveTagFileData(CloudDriveFiles _file, String _tagId) throws Exception {
		try {
			CloudDriveTags tag = new CloudDriveTags(_tagId);
			CloudDriveTagFiles tagFiles = new CloudDriveTagFiles(_file, tag);
			cloudDriveTagFilesRepository.save(tagFiles);

		} catch (Exception ex) {
			throw new Exception("Error in copying file:" + ex.getMessage());
		}
	}

	@Override
	public CloudDriveFiles getDownloadFile(String _fileId) throws Exception {

		return cloudDriveFilesRepository.findByFileId(_fileId);

	}

	/**
	 * Stamps customer, creator and updater on the new tag; placing it under parentTag is left to
	 * the repository.
	 */
	@Override
	public void saveTagInformation(CloudDriveTags newTag, CloudDrive parentTag,String userId) throws Exception {
		newTag.setAppCreatorId(String.valueOf(runtimeLogInfoHelper.getRuntimeLogInfo().getCustomerId()));
		newTag.setUpdatedBy(runtimeLogInfoHelper.getRuntimeLogInfo().getUserId());
		newTag.setCreatedBy(runtimeLogInfoHelper.getRuntimeLogInfo().getUserId());
		cloudDriveTagsRepository.saveTagInformation(newTag, parentTag,userId);
	}

	/**
	 * The file is referenced through an entity holding only its id; the version number is narrowed
	 * from long to int.
	 */
	private void saveFileVersionInfo(String baseFileId, String fileId, long fileVersionId) throws Exception {
		CloudDriveFileVersion fileVersion = new CloudDriveFileVersion();
		fileVersion.setCreatedBy(runtimeLogInfoHelper.getRuntimeLogInfo().getUserId());
		fileVersion.setUpdatedBy(runtimeLogInfoHelper.getRuntimeLogInfo().getUserId());
		fileVersion.setBaseFileId(baseFileId);
		CloudDriveFiles files = new CloudDriveFiles();
		files.setFileId(fileId);
		fileVersion.setFile(files);
		fileVersion.setFileVersionId((int) fileVersionId);
		cloudDriveFileVersionRepository.save(fileVersion);
	}

	/**
	 * isFileTag 0 removes a file's tag link, version rows and share rows, leaving its own row; 1
	 * marks a tag inactive; other values delete nothing. The search service is notified in every
	 * case when a URL is configured.
	 */
	@Override
	public void deleteTagsFile(String _fileTagid, int isFileTag,String userId, String baseUrl) throws Exception {

		if(isFileTag ==0){
			try {
				cloudDriveTagFilesRepository.deleteFileId(_fileTagid);
				cloudDriveFileVersionRepository.delete(_fileTagid);
				cloudDriveFileSharedRepository.deleteByFileId(_fileTagid);
			} catch (Exception ex) {
				throw new Exception("Exception occure while deleting  file information" + ex.getMessage());
			}
			
		}else if(isFileTag == 1){
			try {
				deleteTagFiles(_fileTagid);
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new Exception("Exception occure while deleting  tag information" + ex.getMessage());
			}	
		}
		
		// The same id is sent for files and tags, on a new thread whose errors are only printed.
		String seURL = appConfig.getSearchEngineConfig().getSearchAppURL();
		if(seURL.length()>0){
			Thread searchThread = new Thread(new Runnable(){
				@Override
				public void run(){
					try {
						APICaller apiCaller = new APICaller(seURL+"secure/SearchEngineController/deleteFileId",
								"POST");
						apiCaller.sendPayLoad(_fileTagid);
						// The response is read and its message discarded.
						apiCaller.getResponse().getMessage();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			searchThread.start();
		}
		
	}

	/**
	 * Soft delete: the tag is flagged inactive and updated; its files and child tags are not
	 * touched here.
	 */
	private void deleteTagFiles(String tagId) throws Exception {
		try {
			CloudDriveTags tag = cloudDriveTagsRepository.findByTagId(tagId);		
		   tag.setActiveStatus(false);
		   cloudDriveTagsRepository.update(tag);
			
		} catch (Exception e) {
			throw new Exception("Exception occure while deleting tag files"+e.getMessage());
		}
		
		
	}

		@Override
	
	public void renameFile(String fileId, String newFileName) throws Exception {		
		try {
			// Only the display name changes; the stored system name and path, derived from the id
			// at upload, stay as they are.
			cloudDriveFilesRepository.updateFileName(fileId,newFileName);
		} catch (Exception e) {
			throw new Exception("Exception occure while renaming files"+e.getMessage());
		}
		
	}


	/**
	 * Same steps as the multipart upload except that only a null id skips drive-id mapping, the
	 * name and size come from the File, and the bytes are copied before the row is updated with
	 * its path.
	 */
	@Override
	public void uploadNewFiles(File _uploadFile, CloudDrive _parentTag, String userId,
			String _mimetype, String baseUrl) throws Exception {

		String customerId = String.valueOf(runtimeLogInfoHelper.getRuntimeLogInfo().getCustomerId());

		try {

			CloudDriveContentType contentType = cloudDriveFileContentTypeRepository.findContentType(_mimetype);

			String defaultTagId = _parentTag.getFtId();
			CloudDriveTags tag = cloudDriveTagsRepository.findByTagId(_parentTag.getFtId());
			
			if (_parentTag.getFtId() != null) {
				defaultTagId = getDriveTagId(tag);
			}

			CloudDriveFiles file = saveFileInformation(_uploadFile.getName(), userId, "", "", contentType,tag, _uploadFile.length());

			String systemFileName = getFileName(_uploadFile.getName(), file.getFileId());

			String systemFilePath = getPath(customerId,userId, systemFileName, defaultTagId);

			copyFileOnServer(_uploadFile, systemFilePath, file.getFileId(),userId,baseUrl);

			file.setSystemPath(systemFilePath);
			file.setSystemName(systemFileName);
			cloudDriveFilesRepository.update(file);

			saveFileVersionInfo( file.getFileId(), file.getFileId(), 1);

		} catch (Exception e) {
			throw e;

		}
	
	}

	/**
	 * Clearing the id before save is what lets the loaded entity be stored as a new row named
	 * "Copy_" plus the old name. The copy keeps the same system path, so both rows point at the
	 * same stored bytes, gets no tag link here, and starts its own version chain at 1.
	 */
	@Override
	public void copyFile(String fileId, String userId) throws Exception {
		try {
			CloudDriveFiles cloudfiles = cloudDriveFilesRepository.findByFileId(fileId);
		    cloudfiles.setFileId(null);
		    cloudfiles.setFileName("Copy_"+cloudfiles.getFileName());
		    cloudDriveFilesRepository.save(cloudfiles);
			saveFileVersionInfo( cloudfiles.getFileId(), cloudfiles.getFileId(), 1);
			
			 
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Exception occure while copying files"+e.getMessage());
		}
	}
	

	@Override
	public JSONArray getTagNameByHierarchy() throws Exception {		
		
		List<CloudDriveTags> tags = cloudDriveTagsRepository.getAllTagsByHierarchy();
		JSONArray jsonArray = new JSONArray();
		
		for (CloudDriveTags cloudDriveTag : tags) {
			// Each tag's toJSON string is parsed back into a JSONObject.
			jsonArray.add(new JSONObject(cloudDriveTag.toJSON()));
		}
		return jsonArray;
	}

	@Override
	public void moveFile(String fileId, String tagId) throws Exception {
		try {
			cloudDriveTagFilesRepository.updateTagId(fileId,tagId);
		} catch (Exception e) {
			throw new Exception("Exception occure while renaming files"+e.getMessage());
		}		
	}



	/**
	 * Looks up the version row of the given file to find its base id, then lists every version in
	 * that chain, adding each updater's first name through one user lookup per row.
	 */
	@Override
	public JSONArray fileVersionDetails(String fileId) throws Exception {
		
		CloudDriveFileVersion cloudDriveFilesVersion = cloudDriveFileVersionRepository.findByFileId(fileId);
	    List<CloudDriveFileVersion> cloudFileversion = cloudDriveFileVersionRepository.findByBaseId(cloudDriveFilesVersion.getBaseFileId());
	    JSONArray jsonArray = new JSONArray();
	    for (CloudDriveFileVersion fileVersion : cloudFileversion) {
	    	UserAuthentication userAuth =  authenticateRepository.findByUserId(fileVersion.getUpdatedBy());
		jsonArray.add(new JSONObject(fileVersion.toJSONWithUpdatedByFName(userAuth.getCoreContacts().getFirstName())));
	    }
	     
	       return jsonArray;
	}

	/**
	 * Like the multipart upload, but the new file joins the chain of baseFileId: e.g. existing
	 * versions 1 and 2 give a max of 2, so this one is saved as 3. Removing oldFileId's tag link
	 * afterwards leaves only the new revision in the tree, while the old file and version rows
	 * remain listable through fileVersionDetails.
	 */
	@Override
	public void uploadRevisionFiles(MultipartFile _uploadFile, CloudDrive _parentTag, String userId, String _mimetype, String baseUrl, String baseFileId, String oldFileId) throws Exception {
		String customerId = String.valueOf(runtimeLogInfoHelper.getRuntimeLogInfo().getCustomerId());

		try {

			CloudDriveContentType contentType = cloudDriveFileContentTypeRepository.findContentType(_mimetype);

			String defaultTagId = _parentTag.getFtId();
			
			CloudDriveTags tag = cloudDriveTagsRepository.findByTagId(_parentTag.getFtId());
			if (_parentTag.getFtId() != null && !_parentTag.getFtId().isEmpty()) {
				defaultTagId = getDriveTagId(tag);
			}

			CloudDriveFiles file = saveFileInformation(_uploadFile.getOriginalFilename(), userId, "", "", contentType,tag, _uploadFile.getSize());

			String systemFileName = getFileName(_uploadFile.getOriginalFilename(), file.getFileId());

			String systemFilePath = getPath(customerId,userId, systemFileName, defaultTagId);
			
			copyFileOnServer(_uploadFile, systemFilePath, file.getFileId(),userId,baseUrl);
			
			file.setSystemPath(systemFilePath);
			file.setSystemName(systemFileName);
			cloudDriveFilesRepository.update(file);
			long fileVersionId = cloudDriveFileVersionRepository.getMaxVersionId(baseFileId).intValue();

			saveFileVersionInfo( baseFileId, file.getFileId(), fileVersionId+1);
			
			cloudDriveTagFilesRepository.deleteFileId(oldFileId);
			
		} catch (Exception e) {
			throw e;

		}
		
		
	}

	/**
	 * Same as the multipart variant but copies from a file on disk with FileCopyUtils, which
	 * leaves the source in place.
	 */
	private void copyFileOnServer(File _uploadFile, String _serverFileLoc, String fileId, String userId,String baseUrl) throws Exception {
		try {
			File newFile = new File(_serverFileLoc);
			if (!newFile.getParentFile().exists())
				newFile.getParentFile().mkdirs();

			FileCopyUtils.copy(_uploadFile, newFile);
			
			String seURL = appConfig.getSearchEngineConfig().getSearchAppURL();
			if(seURL.length()>0){
				Thread searchThread = new Thread(new Runnable(){
					@Override
					public void run(){
						String requestURL = seURL+"secure/SearchEngineController/uploadNewFile";
						String charset = "UTF-8";
						MultipartAPICaller multipart;
						try {
							multipart = new MultipartAPICaller(requestURL, charset,setParamToFile(_uploadFile.getName(),fileId, userId, _serverFileLoc, baseUrl));
							multipart.addFilePart("file", newFile);
							multipart.finish();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
				searchThread.start();
			}
			
			
		} catch (Exception e) {

			throw new Exception("Error in copying file:" + e.getMessage());
		}

		
	}
	/**
	 * Files for tag "-2", fetched by tag id and current user and converted exactly as in
	 * getTagFileList; errors are printed and the partial list returned.
	 */
	private List<CloudDrive> getDefaultTagFileList(CloudDriveTags tag) {
		List<CloudDrive> fileList = new ArrayList<>();
		try {
			List<CloudDriveTagFiles> tagfiles = cloudDriveTagsRepository.getTagFiles(tag.getTagId(),runtimeLogInfoHelper.getRuntimeLogInfo().getUserId());
			CloudDrive d;
			for (CloudDriveTagFiles tagfile : tagfiles) {
				CloudDriveFiles file = tagfile.getFile();
				d = new CloudDrive(file.getFileId(), file.getFileName(), ((file.getContentType().getImage() != null && (file.getContentType().getImage() == null || file.getContentType().getImage().length() != 0)) ? file.getContentType().getImage() : "fileIcon.png"), "", true, file.getSize(), "", "", (file.getContentType().getExtension() == null) ? "" : file.getContentType().getExtension(), (file.getFileApplicationType() == null) ? "" : file.getFileApplicationType(), (file.getContentType().getFileMimeType() == null) ? "" : file.getContentType().getFileMimeType(),"f"+file.getFileId());
				fileList.add(d);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileList;
	}

	/**
	 * Expects a JSON array of objects with fileId and sharedUserId, saving a share only when no
	 * row exists for that pair. The returned message reflects only the last element: for a new
	 * share followed by a duplicate it reports the duplicate although the first was saved; an
	 * empty array returns null.
	 */
	@Override
	public String saveSharedFileToUser(String jsonData) throws Exception {
		  String message = null;
		  
		  JSONArray jsonArray = new JSONArray(jsonData);
		  for (Object object : jsonArray) {
			  
			  CloudDriveFileShared cloudfileshared = new CloudDriveFileShared();
			  JSONObject result =(JSONObject) object;
			  CloudDriveFiles file = cloudDriveFilesRepository.findByFileId(result.getString("fileId"));
			 List<CloudDriveFileShared> cloudDriveFileSharedList = cloudDriveFileSharedRepository.findDuplicateEntry(result.getString("fileId"), result.getString("sharedUserId"));			 		  
			  // A null result from the duplicate lookup is treated like a duplicate.
			  if(cloudDriveFileSharedList!= null && cloudDriveFileSharedList.isEmpty()){
				  cloudfileshared.setFile(file);
				  cloudfileshared.setSharedUserId(result.getString("sharedUserId"));
				  cloudfileshared.setCreatedBy(runtimeLogInfoHelper.getRuntimeLogInfo().getUserId());
				  cloudDriveFileSharedRepository.save(cloudfileshared);
				  message = "File Shared Successfully.";
			  }
			  else 
				  message = "Duplicate File Cannot be shared";
			}
		  return message;
	}

	
	/**
	 * Groups files shared with the current user by the sharer's id, then adds one folder node per
	 * sharer under the shared tag.
	 */
	private void getSharedFileList(CloudDriveTags tag, CloudDrive sharedtag) {
		try {
			HashMap<String, ArrayList<CloudDrive>> userDocs = new HashMap<String,ArrayList<CloudDrive>>();
			List<CloudDriveFileShared> tagfiles = cloudDriveFileSharedRepository.getSharedFiles(runtimeLogInfoHelper.getRuntimeLogInfo().getUserId());
			CloudDrive d;
			for (CloudDriveFileShared sharedfile : tagfiles) {
				CloudDriveFiles file = sharedfile.getFile();
				d = new CloudDrive(file.getFileId(), file.getFileName(), ((file.getContentType().getImage() != null && (file.getContentType().getImage() == null || file.getContentType().getImage().length() != 0)) ? file.getContentType().getImage() : "fileIcon.png"), "", true, file.getSize(), "", "", (file.getContentType().getExtension() == null) ? "" : file.getContentType().getExtension(), (file.getFileApplicationType() == null) ? "" : file.getFileApplicationType(), (file.getContentType().getFileMimeType() == null) ? "" : file.getContentType().getFileMimeType(),"f"+file.getFileId());
				if(userDocs.containsKey(sharedfile.getCreatedBy())){
					userDocs.get(sharedfile.getCreatedBy()).add(d);
				}else{
					userDocs.put(sharedfile.getCreatedBy(), new ArrayList<CloudDrive>());
					userDocs.get(sharedfile.getCreatedBy()).add(d);
				}
			}
			
			for(Map.Entry<String, ArrayList<CloudDrive>> entry:userDocs.entrySet()){
				// If several name rows come back the last one wins; none leaves both parts null.
				List<Object[] > list = cloudDriveTagsRepository.getLoggedInUserName(entry.getKey());
				String fName = null;
				String lName = null;
				for(Object[] result : list){
					fName = (String)result[0];
					lName = (String)result[1];
				}
				
				// The label joins first and last name with no separator, and every sharer folder
				// gets id "0" and hierarchy "3"; HashMap iteration means folder order is not
				// fixed.
				d = new CloudDrive("0", fName+lName , "folder.png", "3",false,new ArrayList<CloudDrive>(), entry.getValue(), "t"+entry.getKey());
				sharedtag.getChildren().add(d);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Lists users except the current one, reading each row as loginId, userId, firstName,
	 * lastName.
	 */
	@Override
	public JSONArray getUsers() throws  Exception {
		List<Object[]> list = cloudDriveTagsRepository.findAllUser();
		JSONObject jsonObj;
		JSONArray jsonArray = new JSONArray();
		for(Object[] result : list){
		    if(!result[1].equals(runtimeLogInfoHelper.getRuntimeLogInfo().getUserId())){
			jsonObj = new JSONObject();
			jsonObj.put("loginId",result[0]);
			jsonObj.put("userId", result[1]);
			jsonObj.put("firstName",result[2]);
			jsonObj.put("lastName",result[3]); 
			jsonArray.add(jsonObj);
		    }
		}
		
		return jsonArray;
	}
	

	 
}
