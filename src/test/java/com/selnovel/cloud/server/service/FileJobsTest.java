/*
 * Runs the file jobs end to end: upload, download, rename, copy, move, delete, revisions and error
 * answers. Each test signs in and builds folders and files through the base helpers. It then
 * checks the listing tree, the stored rows and the bytes on disk.
 */
package com.selnovel.cloud.server.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;

class FileJobsTest extends DriveTestSupport {

	/**
	 * Runs a count query with the file id as its only parameter.
	 */
	private int count(String sql, String fileId) {
		return jdbc.queryForObject(sql, Integer.class, fileId);
	}

	@Test
	void uploadStoresTheBytesListsTheFileAndRecordsVersionOne() throws Exception {
		MockHttpSession alice = signIn("alice");
		// Parent -2 with hierarchy "2" puts the new folder under the drive listed as My Drive.
		String folder = saveTag(alice, "Docs", "-2", "2");
		String first = upload(alice, "-2", "a.txt", "first");
		String second = upload(alice, folder, "b.txt", "second");
		// Drive -3 is listed as Public, so c.txt appears there.
		upload(alice, "-3", "c.txt", "third");
		String path = jdbc.queryForObject("SELECT system_path FROM cloud_drive_files WHERE file_id=?", String.class, second);
		// A private upload is stored under the signed-in user's folder inside drive, which is U1
		// for this login.
		assertTrue(path.contains("/drive/U1/private/"));
		assertEquals("second", Files.readString(Path.of(path)));
		Map<String, Object> tree = driveList(alice);
		assertEquals(List.of("a.txt"), texts(node(tree, "My Drive"), "files"));
		assertEquals(List.of("b.txt"), texts(node(tree, "My Drive", "Docs"), "files"));
		assertEquals(List.of("c.txt"), texts(node(tree, "Public"), "files"));
		assertEquals("text/plain", ((List<Map<String, Object>>) node(tree, "My Drive").get("files")).get(0).get("fileMimeType"));
		// A new upload gets version 1, with its own id as base_file_id.
		assertEquals(1, count("SELECT COUNT(*) FROM cloud_drive_file_versions WHERE file_version_id=1 AND base_file_id=?", first));
	}

	@Test
	void downloadAnswersTheStoredBytesWithTypeAndName() throws Exception {
		MockHttpSession alice = signIn("alice");
		String fileId = upload(alice, "-2", "note.txt", "the note");
		// GET answers with the bytes, the stored MIME type and the original name as an attachment.
		// The form POST variant answers with the same body.
		mvc.perform(get("/cloudDriveController/downloadFile").param("fileId", fileId)).andExpect(content().string("the note"))
				.andExpect(header().string("Content-Type", "text/plain"))
				.andExpect(header().string("Content-Disposition", "attachment; filename=\"note.txt\""));
		mvc.perform(post("/cloudDriveController/downloadFilePost").contentType("application/x-www-form-urlencoded")
				.param("fileId", fileId)).andExpect(content().string("the note"));
	}

	@Test
	void aFileUploadedUnderSharedWithMeDownloads() throws Exception {
		MockHttpSession alice = signIn("alice");
		String fileId = upload(alice, "-1", "mine.txt", "kept");
		String path = jdbc.queryForObject("SELECT system_path FROM cloud_drive_files WHERE file_id=?", String.class, fileId);
		// An upload under -1, listed as Shared with me, is stored directly in the drive folder,
		// with no user or private subfolder.
		assertEquals(Path.of("target/test-drive/drive").toAbsolutePath(), Path.of(path).getParent());
		mvc.perform(get("/cloudDriveController/downloadFile").param("fileId", fileId)).andExpect(content().string("kept"));
	}

	@Test
	void renameCopyAndMoveShowInTheNextListing() throws Exception {
		MockHttpSession alice = signIn("alice");
		String folder = saveTag(alice, "Other", "-2", "2");
		String fileId = upload(alice, "-2", "old.txt", "body");
		call(alice, "renameFile", "fileId", fileId, "newFileName", "new.txt").andExpect(status().isOk());
		call(alice, "copyFile", "fileId", fileId).andExpect(status().isOk());
		// The copy's name gets the Copy_ prefix, and it follows the original in the listing:
		// new.txt, then Copy_new.txt.
		assertEquals(List.of("new.txt", "Copy_new.txt"), texts(node(driveList(alice), "My Drive"), "files"));
		String copy = jdbc.queryForObject("SELECT file_id FROM cloud_drive_files WHERE file_name='Copy_new.txt'", String.class);
		// The copy gets its own version row, with itself as base.
		assertEquals(1, count("SELECT COUNT(*) FROM cloud_drive_file_versions WHERE base_file_id=?", copy));
		call(alice, "moveFile", "fileId", fileId, "tagId", folder).andExpect(status().isOk());
		Map<String, Object> tree = driveList(alice);
		assertEquals(List.of("Copy_new.txt"), texts(node(tree, "My Drive"), "files"));
		// Moving changes only the moved file's folder link, so the copy stays in My Drive.
		assertEquals(List.of("new.txt"), texts(node(tree, "My Drive", "Other"), "files"));
	}

	@Test
	void jobsOnAFileOrFolderThatDoesNotExistAnswerTheirErrorAlarm() throws Exception {
		MockHttpSession alice = signIn("alice");
		String fileId = upload(alice, "-2", "x.txt", "x");
		// Each job on an unknown id answers with its own alarm id rather than an HTTP error.
		call(alice, "renameFile", "fileId", "none", "newFileName", "y").andExpect(content().json("{'alarmId':'DVICD242901500'}"));
		call(alice, "copyFile", "fileId", "none").andExpect(content().json("{'alarmId':'DVICD242932500'}"));
		call(alice, "moveFile", "fileId", "none", "tagId", "-2").andExpect(content().json("{'alarmId':'DVICD242902500'}"));
		// An unknown target folder is not mapped to an alarm and comes back as status 500.
		call(alice, "moveFile", "fileId", fileId, "tagId", "none").andExpect(status().isInternalServerError());
		call(alice, "deleteTagsFile", "fileId", "none", "isFileTag", "0").andExpect(content().json("{'alarmId':'DVICD242903500'}"));
		// An upload to an unknown parent answers with the same alarm id as a failed copy.
		mvc.perform(multipart("/cloudDriveController/uploadNewFile").file(new MockMultipartFile("uploadFile", "z.txt",
				"text/plain", "z".getBytes())).param("parentId", "none").param("parentHierachy", "").session(alice))
				.andExpect(content().json("{'alarmId':'DVICD242932500'}"));
		// The listing still holds only x.txt after all the failing jobs.
		assertEquals(List.of("x.txt"), texts(node(driveList(alice), "My Drive"), "files"));
	}

	@Test
	void deletingAFileDropsItsLinksVersionsAndSharesOnly() throws Exception {
		MockHttpSession alice = signIn("alice");
		String folder = saveTag(alice, "Box", "-2", "2");
		String gone = upload(alice, folder, "gone.txt", "1");
		upload(alice, folder, "stays.txt", "2");
		// The body is a JSON array of file id and receiving user id pairs.
		call(alice, "saveFileSharedToUser", "[{'fileId':'" + gone + "','sharedUserId':'U2'}]");
		assertEquals(1, count("SELECT COUNT(*) FROM cloud_drive_file_shared WHERE file_id=?", gone));
		// Success also comes back as an alarm id, distinct from the failure ids.
		call(alice, "deleteTagsFile", "fileId", gone, "isFileTag", "0").andExpect(content().json("{'alarmId':'DVICD222903200'}"));
		assertEquals(List.of("stays.txt"), texts(node(driveList(alice), "My Drive", "Box"), "files"));
		// The second user's Shared with me folder shows no children once the file is gone.
		assertEquals(List.of(), texts(node(driveList(signIn("bob")), "Shared with me"), "children"));
		// The deleted file's version rows go too, while the sibling file and the folder remain.
		assertEquals(0, count("SELECT COUNT(*) FROM cloud_drive_file_versions WHERE file_id=?", gone));
	}

	@Test
	void aRevisionTakesTheOldFilesPlaceAndIsListedWithItsVersions() throws Exception {
		MockHttpSession alice = signIn("alice");
		String folder = saveTag(alice, "Drafts", "-2", "2");
		String base = upload(alice, folder, "draft.txt", "v1");
		// The revision names the first upload as both the old file and the base, which makes it
		// version 2 of that base.
		mvc.perform(multipart("/cloudDriveController/uploadRevisionFile")
				.file(new MockMultipartFile("uploadFile", "draft2.txt", "text/plain", "v2".getBytes())).param("parentId", folder)
				.param("parentHierachy", "2.1").param("oldFileId", base).param("baseFileId", base).session(alice))
				.andExpect(status().isOk());
		// Only the revision is listed; the old file no longer appears in the folder.
		assertEquals(List.of("draft2.txt"), texts(node(driveList(alice), "My Drive", "Drafts"), "files"));
		String revision = jdbc.queryForObject("SELECT file_id FROM cloud_drive_files WHERE file_name='draft2.txt'", String.class);
		// Asking for the new file's revisions lists the whole chain from version 1, each entry
		// with the uploader's first name.
		call(alice, "getFileRevision", "fileId", revision).andExpect(content().json(
				"{'data':[{'fileId':'" + base + "','fileVersionId':'1','updatedByFname':'Alice'},{'fileId':'" + revision
						+ "','fileVersionId':'2','updatedByFname':'Alice'}]}"));
	}
}
