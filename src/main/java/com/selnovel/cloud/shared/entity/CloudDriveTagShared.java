/*
 * Records that a tag is shared with a user: each cloud_drive_tag_shared row links a tag by tag_id
 * to a shared user id, with audit fields inherited from the base class. toJSON renders the user
 * and tag ids, and @Cache(alwaysRefresh = true) makes EclipseLink refresh cached instances from
 * the rows that a query returns.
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
@Table(name = "cloud_drive_tag_shared")
@Cache(alwaysRefresh = true)
public class CloudDriveTagShared extends AuditPropertiesEntity implements Serializable {

	@Id
	@Basic(optional = false)
	@GeneratedValue(generator = "UUIDGenerator")

	private String id;

	/**
	 * Only REFRESH cascades: the tag must already be persisted, and saving or removing a share
	 * leaves the tag alone.
	 */
	@OneToOne(cascade = { CascadeType.REFRESH })
	@JoinColumn(name = "tag_id", referencedColumnName = "tag_id")
	private CloudDriveTags tags;

	@Column(name = "shared_user_id")
	private String sharedUserId;


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public CloudDriveTags getTags() {
		return tags;
	}

	public void setTags(CloudDriveTags tags) {
		this.tags = tags;
	}

	public String getSharedUserId() {
		return sharedUserId;
	}

	public void setSharedUserId(String sharedUserId) {
		this.sharedUserId = sharedUserId;
	}

	/**
	 * Output looks like {"userId":"u1","tagId":"t1"}. A null tag throws NullPointerException here,
	 * and a null user id prints as the text null.
	 */
	public String toJSON() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("{");
		stringBuilder.append("\"userId\":\"" + sharedUserId + "\",");
		stringBuilder.append("\"tagId\":\"" + tags.getTagId() + "\"");		
		stringBuilder.append("}");
		return stringBuilder.toString();
	}
}
