/*
 * Records that a file is shared with a user: each cloud_drive_file_shared row links a file through
 * file_id to a shared user id, with audit fields inherited from the base class. toJSON renders
 * that pair for callers.
 */
package com.selnovel.cloud.shared.entity;

import com.selnovel.shared.pluggable.entity.AuditPropertiesEntity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Cache;

@Entity
@Table(name = "cloud_drive_file_shared")
@Cache(alwaysRefresh = true)
public class CloudDriveFileShared extends AuditPropertiesEntity implements Serializable {

	@Id
	@Basic(optional = false)
	@GeneratedValue(generator = "UUIDGenerator")

	private String id;


	/**
	 * Only REFRESH cascades, so the file must already be persisted before a share referencing it
	 * is saved.
	 */
	@OneToOne(cascade = { CascadeType.REFRESH })
	@JoinColumn(name = "file_id")
	private CloudDriveFiles file;


	@Column(name = "shared_user_id")
	private String sharedUserId;


	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public CloudDriveFiles getFile() {
		return file;
	}

	public void setFile(CloudDriveFiles files) {
		this.file = files;
	}

	public String getSharedUserId() {
		return sharedUserId;
	}
	
	public void setSharedUserId(String sharedUserId) {
		this.sharedUserId = sharedUserId;
	}
	
	
	/**
	 * Output looks like {"userId":"u1","fileId":"f1"}. A null file throws NullPointerException
	 * here, and a null user id prints as the text null inside the quotes.
	 */
	public String toJSON() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		stringBuilder.append("\"userId\":\"" + sharedUserId + "\",");
		stringBuilder.append("\"fileId\":\"" + file.getFileId() + "\"");
		
		stringBuilder.append("}");
		return stringBuilder.toString();
	}
}
