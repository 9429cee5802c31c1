/*
 * Maps one version of a file: each cloud_drive_file_versions row ties a base file id to the file
 * that holds that version's content, under a version number, with audit fields inherited. Both
 * JSON methods render the same fields, and the second also inserts an updater's display name that
 * the caller supplies.
 */
package com.selnovel.cloud.shared.entity;

import com.selnovel.shared.pluggable.entity.AuditPropertiesEntity;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Cache;

@Entity
@Table(name = "cloud_drive_file_versions")
@Cache(alwaysRefresh = true)
public class CloudDriveFileVersion extends  AuditPropertiesEntity implements Serializable{

	@Column(name = "base_file_id")
	private String baseFileId;
	
	
	/**
	 * Only REFRESH cascades, so the version's file must be persisted before the version row is
	 * saved.
	 */
	@OneToOne(cascade = {CascadeType.REFRESH })
	@JoinColumn(name = "file_id")
	private CloudDriveFiles file;
	
	/**
	 * fileVersionId alone is the primary key, so a number can occur only once in the whole table,
	 * not once per baseFileId. It has no generator, so the caller assigns it, and an unset value
	 * is 0.
	 */
	@Id
	@Column(name = "file_version_id")
	private int fileVersionId;

	
	public String getBaseFileId() {
		return baseFileId;
	}

	public void setBaseFileId(String baseFileId) {
		this.baseFileId = baseFileId;
	}

	public CloudDriveFiles getFile() {
		return file;
	}

	public void setFile(CloudDriveFiles files) {
		this.file = files;
	}

	public int getFileVersionId() {
		return fileVersionId;
	}

	public void setFileVersionId(int fileVersionId) {
		this.fileVersionId = fileVersionId;
	}
	
	/**
	 * file must be non-null, or getFileId throws NullPointerException.
	 */
	public String toJSON() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		stringBuilder.append("\"baseFileId\":\"" + baseFileId + "\",");
		stringBuilder.append("\"fileId\":\"" + file.getFileId() + "\",");
		// The size is divided by 1000 as a double, so a size of 2048 prints as "2.048 Kb", written
		// as a quoted string.
		stringBuilder.append("\"fileSize\":\"" + ((double)file.getSize()/1000)+" Kb" + "\",");
		stringBuilder.append("\"fileVersionId\":\"" + fileVersionId + "\",");
		stringBuilder.append("\"createdDate\":\"" + super.getCreatedDate() + "\",");
		stringBuilder.append("\"updatedBy\":\"" + super.getUpdatedBy() + "\"");
		stringBuilder.append("}");
		return stringBuilder.toString();
	}
	
	/**
	 * Produces the same output as toJSON, with updatedByFname inserted before createdDate. fname
	 * is used as given, so null prints as the text null.
	 */
	public String toJSONWithUpdatedByFName(String fname) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		stringBuilder.append("\"baseFileId\":\"" + baseFileId + "\",");
		stringBuilder.append("\"fileId\":\"" + file.getFileId() + "\",");
		stringBuilder.append("\"fileSize\":\"" + ((double)file.getSize()/1000)+" Kb" + "\",");
		stringBuilder.append("\"fileVersionId\":\"" + fileVersionId + "\",");
		stringBuilder.append("\"updatedByFname\":\"" + fname + "\",");
		stringBuilder.append("\"createdDate\":\"" + super.getCreatedDate() + "\",");
		stringBuilder.append("\"updatedBy\":\"" + super.getUpdatedBy() + "\"");
		stringBuilder.append("}");
		return stringBuilder.toString();
	}
	
	
	
}
