/*
 * Exposes cloud drive operations as Spring REST endpoints under "cloudDriveController". Most
 * handlers first read the session, then call CloudDriveService with request parameters and the
 * current user id from RuntimeLogInfoHelper, and wrap the outcome in a ResponseBean. The save,
 * new-upload, delete, rename, copy and move handlers look up an AppAlarm by ID from the shared
 * LogManager, format its message with a request value, and use its alarm status as the HTTP
 * status. The list handlers always answer 200 with a success flag, plus data converted by Jackson
 * from JSON library types into plain Java collections. Downloads stream a stored file to the
 * response, and bulkUpload walks a server directory recursively, turning folders into tags and
 * files into uploads.
 */
package com.selnovel.cloud.server.service;

import atg.taglib.json.util.JSONArray;
import atg.taglib.json.util.JSONObject;

import com.selnovel.cloud.server.bean.CloudDrive;
import com.selnovel.cloud.server.bizService.CloudDriveService;
import com.selnovel.cloud.shared.entity.CloudDriveFiles;
import com.selnovel.cloud.shared.entity.CloudDriveTags;
import com.selnovel.config.appsetUp.interfaces.AppConfigurationInterface;
import com.selnovel.server.pluggable.utils.AppLoggerConstant;
import com.selnovel.server.pluggable.utils.bean.ResponseBean;
import com.selnovel.server.pluggable.utils.helper.RuntimeLogInfoHelper;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.spartan.pluggable.exception.core.AppBaseException;
import com.spartan.pluggable.logger.alarms.AppAlarm;
import com.spartan.pluggable.logger.api.LogManager;
import com.spartan.pluggable.logger.api.LogManagerFactory;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.activation.MimetypesFileTypeMap;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("cloudDriveController")
public class CloudDriveController {

	/**
	 * Performs every drive operation; the handlers here only adapt HTTP input to its calls and
	 * shape the replies.
	 */
	@Autowired
	CloudDriveService cloudDriveService;

	/**
	 * Supplies the current user id passed to the service and the request header bean attached to
	 * each log line.
	 */
	@Autowired
	private RuntimeLogInfoHelper runtimeLogInfoHelper;

	/**
	 * Read for the search application URL in deleteTagsFile and for the bulk upload root in
	 * bulkUpload.
	 */
	@Autowired
	private AppConfigurationInterface appConfig;

	/**
	 * Shared logger: Log.out writes lines keyed by alarm ID, and getAlarm returns the AppAlarm
	 * whose message and status shape the replies.
	 */
	private LogManager Log = LogManagerFactory.getInstance(AppLoggerConstant.LOGGER_ID);

	/**
	 * Returns the drive listing as a Map under "data"; the request body is accepted but not read.
	 * The status stays 200 even on failure, so clients must check "success", which becomes "false"
	 * with a fixed message when the service or the conversion throws.
	 */
	@RequestMapping(value = "getDriveList", method = RequestMethod.POST, consumes = { "application/json",
			"application/xml" })
	public HttpEntity<ResponseBean> getDriveList(@RequestBody String jsonData, HttpSession session,
			HttpServletRequest request, HttpServletResponse response) {

		ResponseBean responseBean = new ResponseBean();

		// Precondition shared by most handlers: the session must hold "usidHash". If it is
		// missing, toString throws before the try block, so the error escapes to Spring instead of
		// producing a "success" false reply. The looked-up value itself is not kept.
		session.getAttribute(session.getAttribute("usidHash").toString());

		HttpStatus httpStatus = HttpStatus.OK;
		try {
			responseBean.add("success", "true");
			// "success" is added as "true" before the fetch; the catch branches add "false" under
			// the same key afterwards.
			responseBean.add("data", convertJSONObjectToHashMap(cloudDriveService.getDriveList()));
		} catch (AppBaseException e) {
			try {
				responseBean.add("success", "false");
				responseBean.add("message", "Failed to fetch data");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			responseBean.add("success", "false");
			responseBean.add("message", "Failed to fetch data");
		}
		return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
	}

	/**
	 * Creates a new tag under parentId. The tag name, image, parent id and hierarchy come from
	 * request parameters, not from the body.
	 */
	@RequestMapping(value = "/saveTags", method = RequestMethod.POST, consumes = { "application/json",
			"application/xml" })
	public HttpEntity<ResponseBean> saveTags(@RequestBody String jsonData, HttpSession session,
			HttpServletRequest request, HttpServletResponse response, @RequestParam String tagName,
			@RequestParam String tagImage, @RequestParam String parentId, @RequestParam String parentHierachy) {
		CloudDriveTags newTag = null;

		ResponseBean responseBean = new ResponseBean();

		session.getAttribute(session.getAttribute("usidHash").toString());

		Log.out.println("DVICD222900100", runtimeLogInfoHelper.getRequestHeaderBean(), "CloudDriveController",
				"saveTags", new Object[] { tagName });
		try {
			// The new tag gets tagName, an empty second field, tagImage and "-1". The parent
			// reference carries only its id and hierarchy, with its other text fields empty.
			newTag = new CloudDriveTags(tagName, "", tagImage, "-1");
			CloudDrive parentTag = new CloudDrive(parentId, "", "", parentHierachy, false);
			cloudDriveService.saveTagInformation(newTag, parentTag,
					runtimeLogInfoHelper.getRuntimeLogInfo().getUserId());

			// Once the service returns, this alarm supplies the reply message, formatted with
			// tagName through String.format, and the HTTP status. HttpStatus.valueOf throws
			// IllegalArgumentException if the alarm status matches no HTTP code.
			AppAlarm appAlarm = Log.getAlarm("DVICD222900200");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), tagName));

			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"CloudDriveController", "saveTags", new Object[] { tagName });
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		} catch (AppBaseException e) {
			AppAlarm appAlarm = Log.getAlarm("DVICD242900500");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), tagName));

			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"CloudDriveController", "saveTags", new Object[] { tagName });
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		} catch (Exception ex) {
			AppAlarm appAlarm = Log.getAlarm("DVICD242900500");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), tagName));

			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"CloudDriveController", "saveTags", new Object[] { tagName });
			ex.printStackTrace();
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		}
	}

	/**
	 * Uploads one multipart file into the tag parentId.
	 */
	@RequestMapping(value = "/uploadNewFile", method = RequestMethod.POST, consumes = { "application/json",
			"application/xml", "multipart/form-data" })
	public HttpEntity<ResponseBean> uploadNewFile(HttpServletRequest request, HttpServletResponse response,
			HttpSession session, @RequestParam String parentId, @RequestParam String parentHierachy,
			@RequestParam MultipartFile uploadFile) throws Exception {
		response.setContentType("application/json; charset=UTF-8");
		ResponseBean responseBean = new ResponseBean();
		session.getAttribute(session.getAttribute("usidHash").toString());

		try {
			// The parent is built from its id only, with empty lists and "0" for the remaining
			// fields.
			CloudDrive parentTag = new CloudDrive(parentId, "", "", "", false, new ArrayList(), new ArrayList(), "0");
			String userId = runtimeLogInfoHelper.getRuntimeLogInfo().getUserId();
			// The alarm is fetched before the null check, so its status sets the response code
			// even when no file arrived. In that case the body carries neither the alarm nor a
			// message.
			AppAlarm appAlarm = Log.getAlarm("DVICD222932200");
			if (uploadFile != null) {
				responseBean.addAlarm(appAlarm);
				// Passes the client-declared content type and the base URL derived from the
				// request (see getBaseURL).
				cloudDriveService.uploadNewFiles(uploadFile, parentTag, userId, uploadFile.getContentType(),
						getBaseURL(request));
				// The message is formatted with the CloudDrive object itself, so the %s
				// placeholder receives its toString.
				responseBean.add("message", String.format(appAlarm.getMessage(), parentTag));
				Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
						"CloudDriveController", "UploadNewFile", new Object[] { parentTag });
			}
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		} catch (AppBaseException e) {
			// Failure replies format the message with the raw parentId instead of the parent
			// object.
			AppAlarm appAlarm = Log.getAlarm("DVICD242932500");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), parentId));
			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"CloudDriveController", "UploadNewFile", new Object[] { parentId });
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		} catch (Exception ex) {
			AppAlarm appAlarm = Log.getAlarm("DVICD242932500");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), parentId));
			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"CloudDriveController", "UploadNewFile", new Object[] { parentId });
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		}
	}

	private String getBaseURL(HttpServletRequest request) {
		String scheme = request.getScheme();
		String serverName = request.getServerName();
		int serverPort = request.getServerPort();
		String contextPath = request.getContextPath();

		return scheme + "://" + serverName + ":" + serverPort + contextPath;
	}

	/**
	 * fileId binds from the request parameter of that name. Both headers are set before any body
	 * byte is written, because headers cannot change once output starts. The content type comes
	 * from the file's stored type record.
	 */
	@RequestMapping(value = "/downloadFile", method = RequestMethod.GET)
	public void downloadFile(HttpServletRequest request, HttpServletResponse response, String fileId) throws Exception {

		CloudDriveFiles fileInfo = cloudDriveService.getDownloadFile(fileId);
		response.setContentType(fileInfo.getContentType().getFileMimeType());
		response.setHeader("Content-Disposition", "attachment; filename=\"" + fileInfo.getFileName() + "\"");

		// Copies one byte per read until read returns -1. The input stream is closed by
		// try-with-resources and the output stream explicitly. Errors such as a missing file
		// propagate to Spring.
		try (FileInputStream fileInputStream = new FileInputStream(fileInfo.getSystemPath())) {
			ServletOutputStream outputStream = response.getOutputStream();
			int i;
			while ((i = fileInputStream.read()) != -1) {
				outputStream.write(i);
			}

			outputStream.close();
		}
	}

	/**
	 * Performs the same download through POST, accepting form-encoded, text, JSON or XML
	 * submissions; fileId still binds from the request parameter.
	 */
	@RequestMapping(value = "/downloadFilePost", method = RequestMethod.POST, consumes = { "application/json",
			"application/xml", "text/html", "application/x-www-form-urlencoded" })
	public void downloadFilePost(HttpServletRequest request, HttpServletResponse response, String fileId)
			throws Exception {
		downloadFile(request, response, fileId);
	}

	/**
	 * Deletes the item fileId. isFileTag is passed to the service unchanged, together with the
	 * user id and the search application URL from configuration.
	 */
	@RequestMapping(value = "/deleteTagsFile", method = RequestMethod.POST, consumes = { "application/json",
			"application/xml" })
	public HttpEntity<ResponseBean> deleteTagsFile(@RequestBody String jsonData, HttpSession session,
			HttpServletRequest request, HttpServletResponse response, @RequestParam String fileId,
			@RequestParam int isFileTag) throws Exception {

		ResponseBean responseBean = new ResponseBean();

		session.getAttribute(session.getAttribute("usidHash").toString());

		Log.out.println("DVICD222903100", runtimeLogInfoHelper.getRequestHeaderBean(), "CloudDriveController",
				"deleteTagsFile", new Object[] { fileId });
		try {
			cloudDriveService.deleteTagsFile(fileId, isFileTag,
					runtimeLogInfoHelper.getRuntimeLogInfo().getUserId(),
					appConfig.getSearchEngineConfig().getSearchAppURL());
			AppAlarm appAlarm = Log.getAlarm("DVICD222903200");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), fileId));

			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"CloudDriveController", "deleteTagsFile", new Object[] { fileId });
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		} catch (AppBaseException e) {
			// Failure log lines record the exception message, while the reply message is still
			// formatted with fileId.
			AppAlarm appAlarm = Log.getAlarm("DVICD242903500");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), fileId));
			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"CloudDriveController", "deleteTagsFile", new Object[] { e.getMessage() });
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		} catch (Exception ex) {
			AppAlarm appAlarm = Log.getAlarm("DVICD242903500");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), fileId));
			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"CloudDriveController", "deleteTagsFile", new Object[] { ex.getMessage() });
			ex.printStackTrace();
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		}
	}

	/**
	 * Renames fileId to newFileName. The same alarm ID is logged before the call and is then used
	 * as the result alarm.
	 */
	@RequestMapping(value = "/renameFile", method = RequestMethod.POST, consumes = { "application/json",
			"application/xml" })
	public HttpEntity<ResponseBean> renameFile(@RequestBody String jsonData, HttpSession session,
			HttpServletRequest request, HttpServletResponse response, @RequestParam String fileId,
			@RequestParam String newFileName) throws Exception {
		ResponseBean responseBean = new ResponseBean();
		session.getAttribute(session.getAttribute("usidHash").toString());

		Log.out.println("DVICD222901200", runtimeLogInfoHelper.getRequestHeaderBean(), "CloudDriveController",
				"renameFile", new Object[] { newFileName });
		try {

			cloudDriveService.renameFile(fileId, newFileName);
			AppAlarm appAlarm = Log.getAlarm("DVICD222901200");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), newFileName));

			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"CloudDriveController", "renameFile", new Object[] { newFileName });
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		} catch (AppBaseException e) {
			AppAlarm appAlarm = Log.getAlarm("DVICD242901500");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), newFileName));

			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"CloudDriveController", "renameFile", new Object[] { newFileName });
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		} catch (Exception ex) {
			AppAlarm appAlarm = Log.getAlarm("DVICD242901500");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), newFileName));

			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"CloudDriveController", "renameFile", new Object[] { newFileName });
			ex.printStackTrace();
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		}
	}

	/**
	 * Copies fileId for the current user, reusing the alarm IDs of uploadNewFile for the success
	 * and failure replies.
	 */
	@RequestMapping(value = "/copyFile", method = RequestMethod.POST, consumes = { "application/json",
			"application/xml" })
	public HttpEntity<ResponseBean> copyFile(@RequestBody String jsonData, HttpSession session,
			HttpServletRequest request, HttpServletResponse response, @RequestParam String fileId) throws Exception {

		ResponseBean responseBean = new ResponseBean();
		session.getAttribute(session.getAttribute("usidHash").toString());

		try {
			cloudDriveService.copyFile(fileId, runtimeLogInfoHelper.getRuntimeLogInfo().getUserId());
			AppAlarm appAlarm = Log.getAlarm("DVICD222932200");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), fileId));

			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"CloudDriveController", "renameFile", new Object[] { fileId });
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		} catch (AppBaseException e) {
			AppAlarm appAlarm = Log.getAlarm("DVICD242932500");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), fileId));

			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"CloudDriveController", "renameFile", new Object[] { fileId });
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		} catch (Exception ex) {
			AppAlarm appAlarm = Log.getAlarm("DVICD242932500");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), fileId));

			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"CloudDriveController", "renameFile", new Object[] { fileId });
			ex.printStackTrace();
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));

		}
	}

	/**
	 * Has the same reply shape as getDriveList, but "data" is a List converted from the service's
	 * JSONArray.
	 */
	@RequestMapping(value = "getTagNameByHierarchy", method = RequestMethod.POST)
	public HttpEntity<ResponseBean> getTagNameByHierarchy(@RequestBody String jsonData, HttpSession session,
			HttpServletRequest request, HttpServletResponse response) {

		ResponseBean responseBean = new ResponseBean();

		session.getAttribute(session.getAttribute("usidHash").toString());

		HttpStatus httpStatus = HttpStatus.OK;
		try {
			responseBean.add("success", "true");
			responseBean.add("data", convertJSONArrayToObjectArray(cloudDriveService.getTagNameByHierarchy()));
		} catch (AppBaseException e) {
			try {
				responseBean.add("success", "false");
				responseBean.add("message", "Failed to fetch data");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			responseBean.add("success", "false");
			responseBean.add("message", "Failed to fetch data");
		}
		return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
	}

	/**
	 * Moves fileId under tagId and replies with the move alarms.
	 */
	@RequestMapping(value = "/moveFile", method = RequestMethod.POST, consumes = { "application/json",
			"application/xml" })
	public HttpEntity<ResponseBean> moveFile(@RequestBody String jsonData, HttpSession session,
			HttpServletRequest request, HttpServletResponse response, @RequestParam String fileId,
			@RequestParam String tagId) throws Exception {

		ResponseBean responseBean = new ResponseBean();
		session.getAttribute(session.getAttribute("usidHash").toString());

		Log.out.println("DVICD222902100", runtimeLogInfoHelper.getRequestHeaderBean(), "CloudDriveController",
				"moveFile", new Object[] { fileId });
		try {
			cloudDriveService.moveFile(fileId, tagId);
			AppAlarm appAlarm = Log.getAlarm("DVICD222902200");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), fileId));

			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"CloudDriveController", "moveFile", new Object[] { fileId });
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		} catch (AppBaseException e) {
			AppAlarm appAlarm = Log.getAlarm("DVICD242902500");

			// Bean updates in this branch sit in their own try, so a failure while building the
			// reply is only printed, and the status still comes from appAlarm.
			try {
				responseBean.addAlarm(appAlarm);
				responseBean.add("message", String.format(appAlarm.getMessage(), fileId));

				Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
						"CloudDriveController", "moveFile", new Object[] { fileId });
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return new ResponseEntity<ResponseBean>(responseBean, HttpStatus.valueOf(appAlarm.getAlarmStatus()));
		} catch (Exception ex) {
			AppAlarm appAlarm = Log.getAlarm("DVICD242902500");
			responseBean.addAlarm(appAlarm);
			responseBean.add("message", String.format(appAlarm.getMessage(), fileId));

			Log.out.println(appAlarm.getAlarmID(), runtimeLogInfoHelper.getRequestHeaderBean(),
					"CloudDriveController", "moveFile", new Object[] { fileId });
			ex.printStackTrace();
			// This branch reads the status back from the alarm stored on the bean by addAlarm, not
			// from the local variable.
			return new ResponseEntity<ResponseBean>(responseBean,
					HttpStatus.valueOf(responseBean.getAlarm().getAlarmStatus()));
		}
	}

	/**
	 * Returns the version details of fileId as a List, with the same success flag and fixed 200
	 * status as the other list handlers.
	 */
	@RequestMapping(value = "/getFileRevision", method = RequestMethod.POST, consumes = { "application/json",
			"application/xml" })
	public HttpEntity<ResponseBean> getFileRevision(@RequestBody String jsonData, HttpSession session,
			HttpServletRequest request, HttpServletResponse response, @RequestParam String fileId) throws Exception {

		ResponseBean responseBean = new ResponseBean();
		session.getAttribute(session.getAttribute("usidHash").toString());

		HttpStatus httpStatus = HttpStatus.OK;
		try {
			responseBean.add("success", "true");
			responseBean.add("data", convertJSONArrayToObjectArray(cloudDriveService.fileVersionDetails(fileId)));
		} catch (AppBaseException e) {
			try {
				responseBean.add("success", "false");
				responseBean.add("message", "Failed to fetch data");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			responseBean.add("success", "false");
			responseBean.add("message", "Failed to fetch data");
		}
		return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
	}

	/**
	 * Uploads a revision without a ResponseBean, passing baseFileId and oldFileId on to the
	 * service. The service call sits outside any try, so its exceptions propagate; only errors
	 * while writing the literal reply are swallowed by the empty catch.
	 */
	@RequestMapping(value = "/uploadRevisionFile", method = RequestMethod.POST, consumes = { "application/json",
			"application/xml", "multipart/form-data" }, produces = { "application/json", "application/xml" })
	public void uploadRevisionFile(HttpServletRequest request, HttpServletResponse response,
			@RequestParam String parentId, @RequestParam String parentHierachy, @RequestParam String oldFileId,
			@RequestParam String baseFileId, @RequestParam MultipartFile uploadFile) throws Exception {

		response.setContentType("application/json; charset=UTF-8");
		CloudDrive parentTag = new CloudDrive(parentId, "", "", "", false, new ArrayList(), new ArrayList(), "0");
		if (uploadFile != null) {
			cloudDriveService.uploadRevisionFiles(uploadFile, parentTag,
					runtimeLogInfoHelper.getRuntimeLogInfo().getUserId(), uploadFile.getContentType(),
					getBaseURL(request), baseFileId, oldFileId);
		}
		try {
			response.getWriter().print("{'success':'true'}");
			response.setContentType("text/html; charset=UTF-8");
		} catch (Exception e) {

		}
	}

	/**
	 * Imports a server-side directory named by the sourceDir parameter. Without that parameter
	 * nothing happens and the response stays empty.
	 */
	@RequestMapping("bulkUpload")
	public void bulkUpload(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String sourceDir = request.getParameter("sourceDir");
		if (sourceDir != null) {
			// Canonicalising resolves ".." and symbolic links before Path.startsWith compares
			// whole name elements. With root "/data/bulk", "/data/bulk/x" passes but "/data/bulkx"
			// and "/data/bulk/../etc" do not, and rejected paths get 403.
			if (!new File(sourceDir).getCanonicalFile().toPath()
					.startsWith(new File(appConfig.getPathConfig().getBulkUploadPath()).getCanonicalPath())) {
				response.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			// The walk starts with parent id "-2" and hierarchy "2", passed as they stand.
			uploadNode(new File(sourceDir), request, response, "-2", "2");
		}
	}

	/**
	 * Walks depth-first. A directory becomes a tag under parentId and its children are uploaded
	 * under that tag; a plain file is uploaded directly under parentId.
	 */
	public void uploadNode(File node, HttpServletRequest request, HttpServletResponse response, String parentId,
			String parentHierachy) throws Exception {
		if (node.isDirectory()) {

			Map oMap = createDirectory(node.getName(), parentId, parentHierachy, request);
			CloudDriveTags newTag = (CloudDriveTags) oMap.get("CloudDriveTags");
			CloudDrive parentTag = (CloudDrive) oMap.get("CloudDrive");
			// File.list returns null when the node cannot be listed. The walk then aborts with an
			// exception, and tags and files created earlier remain. An empty directory still
			// yields a tag, just with no children.
			String[] subNodes = node.list();
			if (subNodes == null) {
				throw new Exception("Cannot list folder " + node);
			}
			// Children are visited in File.list order, which is unspecified. Each child's parent
			// id and hierarchy are read from the newTag object after createDirectory has returned.
			for (String filename : subNodes) {

				uploadNode(new File(node, filename), request, response, newTag.getTagId(), newTag.getTagHierarchy());
			}
		} else {
			// For a plain file only parentId is forwarded; parentHierachy is not passed on.
			fileUpload(node, parentId, request);
		}
	}

	/**
	 * Saves a folder tag with the fixed image "folder.png" and returns both objects in a map.
	 * uploadNode casts the values found under the keys "CloudDrive" and "CloudDriveTags", so those
	 * keys must match.
	 */
	private Map createDirectory(String tagName, String parentId, String parentHierachy, HttpServletRequest request) throws Exception {
		CloudDriveTags newTag = null;
		try {
			CloudDrive parentTag;
			try {
				newTag = new CloudDriveTags(tagName, "", "folder.png", "-1");
				parentTag = new CloudDrive(parentId, "", "", parentHierachy, false);
			} catch (Exception e) {
				// Errors while building the tag or parent are rethrown with a prefix added to the
				// original message.
				throw new Exception("Invalid information of new Folder" + e.getMessage());

			}
			try {
				cloudDriveService.saveTagInformation(newTag, parentTag,
						runtimeLogInfoHelper.getRuntimeLogInfo().getUserId());
				Map<String, Object> oMap = new HashMap<String, Object>();
				oMap.put("CloudDrive", parentTag);
				oMap.put("CloudDriveTags", newTag);
				return oMap;
			} catch (Exception e) {
				throw e;
			}

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Uploads a local file under parentId. MimetypesFileTypeMap guesses the content type from the
	 * file name and falls back to application/octet-stream for unknown extensions.
	 */
	private void fileUpload(File uploadFile, String parentId, HttpServletRequest request) throws Exception {
		CloudDrive parentTag = new CloudDrive(parentId, "", "", "", false, new ArrayList(), new ArrayList(), "0");

		if (uploadFile != null) {
			cloudDriveService.uploadNewFiles(uploadFile, parentTag,
					runtimeLogInfoHelper.getRuntimeLogInfo().getUserId(),
					new MimetypesFileTypeMap().getContentType(uploadFile), getBaseURL(request));
		}
	}

	/**
	 * Constructs the controller with new, so the autowired fields stay null; only sendPost runs,
	 * posting a sourceDir form parameter to the bulkUpload endpoint of a locally running server.
	 */
	public static void main(String[] args) {

		CloudDriveController cloudDriveController = new CloudDriveController();
		cloudDriveController.sendPost(
				"http://localhost:8081/buzzor/secure/buzzorapp/cloudDriveController/bulkUpload",
				"sourceDir=/home/devuser/Projects/Books/");
	}

	// HTTP POST request
	private String sendPost(String baseUrl, String urlParameters) {
		// Posts urlParameters as the raw request body and returns the response body. On any
		// exception it prints the trace and returns whatever had been read, usually the empty
		// string.
		String USER_AGENT = "Mozilla/5.0";
		StringBuffer response = new StringBuffer();
		try {

			URL obj = new URL(baseUrl);
			HttpURLConnection con = (HttpURLConnection) obj.openConnection();

			// add request header
			con.setRequestMethod("POST");
			con.setRequestProperty("User-Agent", USER_AGENT);
			con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

			// Send post request
			con.setDoOutput(true);
			// writeBytes writes only the low byte of each char, so urlParameters must already be
			// ASCII, for example URL-encoded.
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(urlParameters);
			wr.flush();
			wr.close();

			// HttpURLConnection.getInputStream throws IOException for error statuses, which is
			// caught below.
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String inputLine;

			// Lines are concatenated without their line separators.
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();

		} catch (Exception e) {
			e.printStackTrace();

		}
		return response.toString();
	}

	/**
	 * Round-trips through text so the ResponseBean carries plain Java types: the JSONArray
	 * [{"a":1}] becomes a List holding one Map {a=1}.
	 */
	private List convertJSONArrayToObjectArray(JSONArray jsonObject) throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		return mapper.readValue(jsonObject.toString(), List.class);
	}

	/**
	 * Parses the JSONObject text into a Map whose nested objects and arrays become Maps and Lists
	 * in the same way.
	 */
	private Map convertJSONObjectToHashMap(JSONObject jsonObject) throws Exception {

		ObjectMapper mapper = new ObjectMapper();
		return mapper.readValue(jsonObject.toString(), Map.class);
	}

	/**
	 * Passes the raw JSON body to the service and returns the message it produces. This handler
	 * has no session check and no try, so exceptions reach Spring, and "success" is the Boolean
	 * true rather than the string "true" used elsewhere.
	 */
	@RequestMapping(value = "/saveFileSharedToUser", method = RequestMethod.POST, consumes = { "application/json",
			"application/xml" })
	public HttpEntity<ResponseBean> saveFileSharedToUser(@RequestBody String jsonData, HttpSession session,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ResponseBean responseBean = new ResponseBean();

		HttpStatus httpStatus = HttpStatus.OK;

		String msg = cloudDriveService.saveSharedFileToUser(jsonData);
		responseBean.add("success", true);
		responseBean.add("message", msg);
		// Once the service returns, the status is always 201 Created.
		httpStatus = HttpStatus.CREATED;

		return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
	}

	/**
	 * Returns the user list from the service, with the same success flag and fixed 200 status as
	 * the other list handlers.
	 */
	@RequestMapping(value = "/getUsers", method = RequestMethod.POST, consumes = { "application/json",
			"application/xml" })
	public HttpEntity<ResponseBean> getUsers(@RequestBody String jsonData, HttpSession session,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		ResponseBean responseBean = new ResponseBean();
		session.getAttribute(session.getAttribute("usidHash").toString());

		HttpStatus httpStatus = HttpStatus.OK;
		try {
			responseBean.add("success", "true");
			responseBean.add("data", convertJSONArrayToObjectArray(cloudDriveService.getUsers()));
		} catch (AppBaseException e) {
			try {
				responseBean.add("success", "false");
				responseBean.add("message", "Failed to fetch data");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			responseBean.add("success", "false");
			responseBean.add("message", "Failed to fetch data");
		}
		return new ResponseEntity<ResponseBean>(responseBean, httpStatus);
	}
}
