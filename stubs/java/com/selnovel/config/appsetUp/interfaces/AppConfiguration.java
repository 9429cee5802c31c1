package com.selnovel.config.appsetUp.interfaces;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's settings, bound from the app.* entries of application.properties.
 */
@Component
@ConfigurationProperties(prefix = "app")
public class AppConfiguration implements AppConfigurationInterface {

	private final PathConfig pathConfig = new PathConfig();

	private final DriveProperties driveProperties = new DriveProperties();

	private final SearchEngineConfig searchEngineConfig = new SearchEngineConfig();

	@Override
	public PathConfig getPathConfig() {
		return pathConfig;
	}

	@Override
	public DriveProperties getDriveProperties() {
		return driveProperties;
	}

	@Override
	public SearchEngineConfig getSearchEngineConfig() {
		return searchEngineConfig;
	}
}
