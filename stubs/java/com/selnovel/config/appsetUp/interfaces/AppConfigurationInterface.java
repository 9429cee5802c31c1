package com.selnovel.config.appsetUp.interfaces;

/**
 * Stand-in for the platform's settings: the storage folder, the folder that bulkUpload may import
 * from, the drives' folder names and the search application's URL, read from the app.* entries of
 * application.properties by AppConfiguration.
 */
public interface AppConfigurationInterface {

	PathConfig getPathConfig();

	DriveProperties getDriveProperties();

	SearchEngineConfig getSearchEngineConfig();

	class PathConfig {

		private String basePath;

		private String bulkUploadPath;

		public String getBasePath() {
			return basePath;
		}

		public void setBasePath(String basePath) {
			this.basePath = basePath;
		}

		public String getBulkUploadPath() {
			return bulkUploadPath;
		}

		public void setBulkUploadPath(String bulkUploadPath) {
			this.bulkUploadPath = bulkUploadPath;
		}
	}

	class DriveProperties {

		private String drive;

		private String publicDrive;

		private String privateDrive;

		public String getDrive() {
			return drive;
		}

		public void setDrive(String drive) {
			this.drive = drive;
		}

		public String getPublicDrive() {
			return publicDrive;
		}

		public void setPublicDrive(String publicDrive) {
			this.publicDrive = publicDrive;
		}

		public String getPrivateDrive() {
			return privateDrive;
		}

		public void setPrivateDrive(String privateDrive) {
			this.privateDrive = privateDrive;
		}
	}

	class SearchEngineConfig {

		private String searchAppURL = "";

		public String getSearchAppURL() {
			return searchAppURL;
		}

		public void setSearchAppURL(String searchAppURL) {
			this.searchAppURL = searchAppURL;
		}
	}
}
