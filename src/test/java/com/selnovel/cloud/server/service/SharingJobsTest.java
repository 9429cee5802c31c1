/*
 * Exercises the sharing and import jobs over HTTP. It covers listing other users, sharing an
 * uploaded file, listing My Drive folders by number, and bulkUpload. bulkUpload copies a folder
 * tree from disk into My Drive and sends each file to the search application, whose received
 * requests the test reads from searchRequests.
 */
package com.selnovel.cloud.server.service;

import static org.hamcrest.Matchers.is;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class SharingJobsTest extends DriveTestSupport {

	@Test
	void getUsersAnswersTheOtherActiveUsers() throws Exception {
		// alice's list holds only bob, because the signed-in user is left out.
		call(signIn("alice"), "getUsers").andExpect(jsonPath("$.data", is(
				List.of(Map.of("loginId", "bob", "userId", "U2", "firstName", "Bob", "lastName", "Jones")))));
	}

	@Test
	void aSharedFileShowsUnderItsSharerInSharedWithMeAndOnlyOnce() throws Exception {
		MockHttpSession alice = signIn("alice");
		String fileId = upload(alice, "-2", "report.txt", "shared bytes");
		// A JSON array of fileId and sharedUserId pairs, where U2 is bob's user id.
		String share = "[{\"fileId\":\"" + fileId + "\",\"sharedUserId\":\"U2\"}]";
		call(alice, "saveFileSharedToUser", share).andExpect(content().json("{'message':'File Shared Successfully.'}"));
		// Sharing the same file with the same user again is refused.
		call(alice, "saveFileSharedToUser", share).andExpect(content().json("{'message':'Duplicate File Cannot be shared'}"));
		// queryForObject needs exactly one row, so the refused duplicate added none. That row
		// records alice, U1, as the sharer.
		assertEquals("U1", jdbc.queryForObject("SELECT created_by FROM cloud_drive_file_shared", String.class));
		MockHttpSession bob = signIn("bob");
		Map<String, Object> shared = node(driveList(bob), "Shared with me");
		// Shared files are grouped under the sharer's first and last names, joined without a
		// space.
		assertEquals(List.of("AliceSmith"), texts(shared, "children"));
		assertEquals(List.of("report.txt"), texts(node(shared, "AliceSmith"), "files"));
		mvc.perform(get("/cloudDriveController/downloadFile").param("fileId", fileId).session(bob))
				.andExpect(content().string("shared bytes"));
	}

	@Test
	void getTagNameByHierarchyListsTheActiveFoldersUnderMyDrive() throws Exception {
		MockHttpSession alice = signIn("alice");
		String top = saveTag(alice, "Top", "-2", "2");
		saveTag(alice, "Inner", top, "2.1");
		saveTag(alice, "Open", "-3", "1");
		// Open sits under Public and is left out. Each folder shows its own number, not the parent
		// number that was passed to saveTag.
		call(alice, "getTagNameByHierarchy").andExpect(jsonPath("$.data[*].tagName", is(List.of("Top", "Inner"))))
				.andExpect(jsonPath("$.data[*].tagHierarchy", is(List.of("2.1", "2.1.1"))));
	}

	@Test
	void bulkUploadImportsAFolderTreeIntoMyDrive() throws Exception {
		// Folders under target/import are imported, while the test below shows that target/outside
		// is refused with 403.
		Path dir = Path.of("target/import");
		Files.createDirectories(dir.resolve("Books/Novels"));
		Files.writeString(dir.resolve("Books/list.txt"), "list");
		Files.writeString(dir.resolve("Books/Novels/one.txt"), "one");
		MockHttpSession alice = signIn("alice");
		// The answer's status is not checked; the tree and the tables show the result.
		mvc.perform(post("/cloudDriveController/bulkUpload").param("sourceDir", dir.resolve("Books").toString()).session(alice));
		Map<String, Object> books = node(driveList(alice), "My Drive", "Books");
		assertEquals(List.of("list.txt"), texts(books, "files"));
		// Books is the only folder in alice's My Drive, so it is 2.1, and Novels, its first child,
		// is 2.1.1.
		assertEquals("2.1.1", node(books, "Novels").get("hierarchy"));
		assertEquals(List.of("one.txt"), texts(node(books, "Novels"), "files"));
		String fileId = jdbc.queryForObject("SELECT file_id FROM cloud_drive_files WHERE file_name='one.txt'", String.class);
		mvc.perform(get("/cloudDriveController/downloadFile").param("fileId", fileId)).andExpect(content().string("one"));
		String sent;
		// Requests for list.txt and any others are skipped until one has a multipart part whose
		// body is exactly one.txt. Each wait lasts up to ten seconds.
		do {
			sent = searchRequests.poll(10, TimeUnit.SECONDS);
		} while (!sent.contains("\r\n\r\none.txt\r\n"));
		// That same request carries a text baseUrl part naming this server on port 80.
		assertTrue(sent.contains("name=\"baseUrl\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nhttp://localhost:80\r\n"), sent);
	}

	@Test
	void bulkUploadRefusesAFolderOutsideTheImportFolder() throws Exception {
		Path outside = Files.createDirectories(Path.of("target/outside/Secrets"));
		Files.writeString(outside.resolve("key.txt"), "key");
		mvc.perform(post("/cloudDriveController/bulkUpload").param("sourceDir", outside.toString()).session(signIn("alice")))
				.andExpect(status().isForbidden());
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM cloud_drive_files", Integer.class));
	}

	@Test
	void bulkUploadWithoutASessionStillImports() throws Exception {
		Path dir = Path.of("target/import");
		Files.createDirectories(dir.resolve("Archive"));
		Files.writeString(dir.resolve("Archive/a.txt"), "a");
		mvc.perform(post("/cloudDriveController/bulkUpload").contentType("application/x-www-form-urlencoded")
				.content("sourceDir=" + dir.resolve("Archive")));
		// With no session and only a form body naming the folder, the import still lands: alice's
		// My Drive list shows Archive as its only folder.
		call(signIn("alice"), "getTagNameByHierarchy").andExpect(jsonPath("$.data[*].tagName", is(List.of("Archive"))));
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM cloud_drive_files WHERE file_name='a.txt'", Integer.class));
	}
}
