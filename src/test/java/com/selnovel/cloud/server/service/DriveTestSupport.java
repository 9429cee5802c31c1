/*
 * Base for integration tests that run the full application against a test MariaDB schema, with
 * stored files under target. Tests drive the application through MockMvc, and the sign-in is held
 * in a session. A local HTTP server's port is written into the search application URL property,
 * and the server records each request body. Before each test, dependent rows are cleared ahead of
 * the files they point at. Helpers read new ids back from the database and parse the drive listing
 * into maps for path lookups.
 */
package com.selnovel.cloud.server.service;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The whole program on the test database, called as a signed-in user calls it; every test starts
 * with only the three drives and the users. What it sends to the search application is kept in
 * searchRequests.
 */
@SpringBootTest(properties = { "spring.datasource.url=jdbc:mariadb://localhost:3306/clouddrive_test",
		"app.path-config.base-path=${user.dir}/target/test-drive",
		"app.path-config.bulk-upload-path=${user.dir}/target/import" })
@AutoConfigureMockMvc
abstract class DriveTestSupport {

	@Autowired
	MockMvc mvc;

	@Autowired
	JdbcTemplate jdbc;

	// The queue is static because the server is created in a static method before any test
	// instance exists. No code shown clears it, so entries from earlier tests remain unless
	// drained.
	static final BlockingQueue<String> searchRequests = new LinkedBlockingQueue<>();

	// @DynamicPropertySource runs before the application context is built, so the port chosen here
	// reaches the configuration.
	@DynamicPropertySource
	static void searchApplication(DynamicPropertyRegistry registry) throws IOException {
		// Port 0 lets the system pick a free port, which getAddress reads back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			searchRequests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// Answers 200 with no body (length -1).
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		registry.add("app.search-engine-config.search-app-url", () -> "http://localhost:" + server.getAddress().getPort() + "/");
	}

	@BeforeEach
	void onlyTheDrives() {
		// Shares, versions and folder links refer to files, so they are cleared before
		// cloud_drive_files.
		for (String table : List.of("cloud_drive_file_shared", "cloud_drive_file_versions", "cloud_drive_tags_file",
				"cloud_drive_files")) {
			jdbc.update("DELETE FROM " + table);
		}
		// Folders the tests created are dropped; the drive folders with ids -1, -2 and -3 stay.
		jdbc.update("DELETE FROM cloud_drive_tags WHERE tag_id NOT IN ('-1', '-2', '-3')");
	}

	MockHttpSession signIn(String loginId) throws Exception {
		MockHttpSession session = new MockHttpSession();
		// Later calls pass the same session object, so the sign-in made here goes with them.
		mvc.perform(post("/signIn").param("loginId", loginId).session(session)).andExpect(status().isOk());
		return session;
	}

	/** A POST to the controller with a JSON body and the given name, value pairs as parameters. */
	ResultActions call(MockHttpSession session, String job, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post("/cloudDriveController/" + job).session(session)
				.contentType("application/json").content(job.equals("saveFileSharedToUser") ? params[0] : "{}");
		// A trailing unpaired value is ignored. With three params, i=0 adds one pair, and at i=2
		// the test 3 < 3 fails.
		for (int i = 0; i + 1 < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request);
	}

	String saveTag(MockHttpSession session, String name, String parentId, String parentHierarchy) throws Exception {
		call(session, "saveTags", "tagName", name, "tagImage", "folder.png", "parentId", parentId, "parentHierachy",
				parentHierarchy).andExpect(status().isOk());
		// The new id is read back by name, taking the greatest id when several folders share that
		// name.
		return jdbc.queryForObject("SELECT MAX(tag_id) FROM cloud_drive_tags WHERE tag_name=?", String.class, name);
	}

	String upload(MockHttpSession session, String parentId, String name, String content) throws Exception {
		mvc.perform(multipart("/cloudDriveController/uploadNewFile")
				.file(new MockMultipartFile("uploadFile", name, "text/plain", content.getBytes())).param("parentId", parentId)
				.param("parentHierachy", "").session(session)).andExpect(status().isOk());
		return jdbc.queryForObject("SELECT MAX(file_id) FROM cloud_drive_files WHERE file_name=?", String.class, name);
	}

	Map<String, Object> driveList(MockHttpSession session) throws Exception {
		String body = call(session, "getDriveList").andExpect(status().isOk()).andReturn().getResponse()
				.getContentAsString();
		// The tree sits under the data key of the JSON answer.
		return (Map<String, Object>) new ObjectMapper().readValue(body, Map.class).get("data");
	}

	/** The node reached from the root by these folder names, or null. */
	static Map<String, Object> node(Map<String, Object> tree, String... path) {
		Map<String, Object> node = tree;
		for (String text : path) {
			// Each step searches only the current node's children list, never its files.
			node = ((List<Map<String, Object>>) node.get("children")).stream().filter(c -> text.equals(c.get("text")))
					.findFirst().orElse(null);
			if (node == null) {
				return null;
			}
		}
		return node;
	}

	static List<Object> texts(Map<String, Object> node, String list) {
		// The list argument names the key, children or files, and the entries' text values come
		// back in order.
		return ((List<Map<String, Object>>) node.get(list)).stream().map(c -> c.get("text")).toList();
	}
}
