/*
 * Maps cloud_drive_file_content_type rows keyed by MIME type, each holding an application type, an
 * extension and an image. CloudDriveFiles links to these rows through its file_mime_type column
 * and copies the extension and application type when it is built.
 */
package com.selnovel.cloud.shared.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "cloud_drive_file_content_type")
public class CloudDriveContentType implements Serializable {

	@Column(name = "application_type")
	private String applicationType;

	@Id
	@Column(name = "file_mime_type")
	private String fileMimeType;

	@Column(name = "extension")
	private String extension;

	@Column(name = "image")
	private String image;

	
	public CloudDriveContentType() {

	}

	/**
	 * Builds an entry from the MIME type alone: the application type takes the same string and the
	 * extension is set to empty, while image stays null.
	 */
	public CloudDriveContentType(String _fileMimeType) {
		this.fileMimeType = _fileMimeType;
		this.applicationType = _fileMimeType;
		this.extension = "";
	}

	public String getFileMimeType() {
		return fileMimeType;
	}

	public void setFileMimeType(String fileMimeType) {
		this.fileMimeType = fileMimeType;
	}

	public String getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

}
