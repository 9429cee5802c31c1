/*
 * Drives the folder jobs through DriveTestSupport's helpers: a user signs in, saveTag creates a
 * folder under a parent id and that parent's hierarchy number, and driveList reads back the tree,
 * which node and texts walk by name. Parent id -2 with number 2 is My Drive, and -3 with 1 is
 * Public. The tests check how folders are numbered by their place under a parent, who sees which
 * folders, what deletion removes, and that requests with no sign-in change nothing.
 */
package com.selnovel.cloud.server.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

class FolderJobsTest extends DriveTestSupport {

	@Test
	void getDriveListAnswersTheThreeDrives() throws Exception {
		Map<String, Object> tree = driveList(signIn("alice"));
		assertEquals(List.of("Shared with me", "My Drive", "Public"), texts(tree, "children"));
		// These drive numbers are what saveTag passes as parentHierachy for a folder placed
		// straight under a drive.
		assertEquals("2", node(tree, "My Drive").get("hierarchy"));
		assertEquals("1", node(tree, "Public").get("hierarchy"));
	}

	@Test
	void saveTagsNumbersFoldersUnderTheirParentAtAnyDepth() throws Exception {
		MockHttpSession alice = signIn("alice");
		// saveTag returns the new folder's id, and A1 below uses it as its parent.
		String a = saveTag(alice, "A", "-2", "2");
		saveTag(alice, "B", "-2", "2");
		String a1 = saveTag(alice, "A1", a, "2.1");
		saveTag(alice, "A11", a1, "2.1.1");
		Map<String, Object> tree = driveList(alice);
		assertEquals(List.of("A", "B"), texts(node(tree, "My Drive"), "children"));
		// B is the second folder under My Drive, so it gets 2.2, while A took 2.1.
		assertEquals("2.2", node(tree, "My Drive", "B").get("hierarchy"));
		// A1 is A's first child, so it gets 2.1 plus .1. A11 repeats this one level deeper and
		// gets 2.1.1.1.
		assertEquals("2.1.1", node(tree, "My Drive", "A", "A1").get("hierarchy"));
		assertEquals("2.1.1.1", node(tree, "My Drive", "A", "A1", "A11").get("hierarchy"));
		// My Drive folders belong to the user who made them, so bob sees none of alice's.
		assertEquals(List.of(), texts(node(driveList(signIn("bob")), "My Drive"), "children"));
	}

	@Test
	void aChildOfTheTenthFolderIsNotAlsoShownUnderTheFirst() throws Exception {
		MockHttpSession alice = signIn("alice");
		String tenth = null;
		for (int i = 1; i <= 10; i++) {
			tenth = saveTag(alice, "F" + i, "-2", "2");
		}
		// F10 is numbered 2.10, so Inner gets 2.10.1, whose text starts with 2.1, the number of
		// F1. The check on F1 below shows that children are not matched by that prefix.
		saveTag(alice, "Inner", tenth, "2.10");
		Map<String, Object> tree = driveList(alice);
		assertEquals(List.of("Inner"), texts(node(tree, "My Drive", "F10"), "children"));
		assertEquals(List.of(), texts(node(tree, "My Drive", "F1"), "children"));
	}

	@Test
	void aPublicFolderOfAnotherUserGetsItsOwnNumberAndOnlyItsOwnChildren() throws Exception {
		MockHttpSession alice = signIn("alice");
		String mine = saveTag(alice, "AlicePub", "-3", "1");
		// bob's public folder is made in his own session, yet it lists for alice too, numbered
		// after hers.
		saveTag(signIn("bob"), "BobPub", "-3", "1");
		saveTag(alice, "AliceSub", mine, "1.1");
		Map<String, Object> tree = driveList(alice);
		assertEquals("1.2", node(tree, "Public", "BobPub").get("hierarchy"));
		assertEquals(List.of("AliceSub"), texts(node(tree, "Public", "AlicePub"), "children"));
		assertEquals(List.of(), texts(node(tree, "Public", "BobPub"), "children"));
	}

	@Test
	void aDeletedFolderLeavesEveryListing() throws Exception {
		MockHttpSession alice = signIn("alice");
		String mine = saveTag(alice, "Mine", "-2", "2");
		String open = saveTag(alice, "Open", "-3", "1");
		saveTag(alice, "Kept", "-2", "2");
		call(alice, "deleteTagsFile", "fileId", mine, "isFileTag", "1").andExpect(status().isOk());
		call(alice, "deleteTagsFile", "fileId", open, "isFileTag", "1").andExpect(status().isOk());
		Map<String, Object> tree = driveList(alice);
		assertEquals(List.of("Kept"), texts(node(tree, "My Drive"), "children"));
		assertEquals(List.of(), texts(node(tree, "Public"), "children"));
		// Mine is gone from this list as well, and Open never appears here because it sits under
		// Public.
		call(alice, "getTagNameByHierarchy").andExpect(content().json("{'data':[{'tagName':'Kept'}]}"));
		// Deleting the same folder a second time answers 500.
		call(alice, "deleteTagsFile", "fileId", mine, "isFileTag", "1").andExpect(status().isInternalServerError());
		assertNull(node(tree, "My Drive", "Mine"));
	}

	@Test
	void withoutSignInTheJobsRefuse() throws Exception {
		// carol and an unknown login are both refused with 401.
		mvc.perform(post("/signIn").param("loginId", "carol")).andExpect(status().isUnauthorized());
		mvc.perform(post("/signIn").param("loginId", "nobody")).andExpect(status().isUnauthorized());
		// A session that never signed in makes the call throw instead of answering.
		assertThrows(Exception.class, () -> call(new MockHttpSession(), "getDriveList"));
		assertThrows(Exception.class, () -> call(new MockHttpSession(), "saveTags", "tagName", "X", "tagImage", "",
				"parentId", "-2", "parentHierachy", "2"));
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM cloud_drive_tags WHERE tag_name='X'", Integer.class));
	}
}
