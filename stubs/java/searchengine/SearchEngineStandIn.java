package searchengine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Stand-in for the separate search application that the drive sends its uploads and deletes to.
 * It runs on the port and path of app.search-engine-config.search-app-url and keeps each received
 * file in a folder (the first argument, else target/search-engine) under its literal.actualfileid,
 * until a delete names that id. It indexes nothing and calls no URL it is sent.
 */
@SpringBootApplication(exclude = DataSourceAutoConfiguration.class)
@RestController
public class SearchEngineStandIn {

	private static File folder;

	public static void main(String[] args) throws IOException {
		Properties settings = new Properties();
		try (InputStream in = SearchEngineStandIn.class.getResourceAsStream("/application.properties")) {
			settings.load(in);
		}
		URL url = new URL(settings.getProperty("app.search-engine-config.search-app-url"));
		folder = new File(args.length > 0 ? args[0] : "target/search-engine").getAbsoluteFile();
		folder.mkdirs();
		SpringApplication.run(SearchEngineStandIn.class, "--spring.config.name=search-engine",
				"--server.port=" + url.getPort(), "--server.servlet.context-path=" + url.getPath().replaceAll("/$", ""),
				"--spring.servlet.multipart.max-file-size=-1", "--spring.servlet.multipart.max-request-size=-1");
	}

	@PostMapping("secure/SearchEngineController/uploadNewFile")
	public String uploadNewFile(@RequestParam("literal.actualfileid") String fileId, @RequestParam MultipartFile file)
			throws IOException {
		file.transferTo(new File(folder, fileId));
		return "stored " + fileId;
	}

	@PostMapping("secure/SearchEngineController/deleteFileId")
	public String deleteFileId(@RequestBody String fileId) {
		return new File(folder, fileId.trim()).delete() ? "deleted " + fileId : "not found " + fileId;
	}
}
