/*
 * Maps cloud_drive_default_tag rows, each holding a tag id, a hierarchy string, a name and an
 * image. The id is filled by the generator named UUIDGenerator when a row is persisted.
 */
package com.selnovel.cloud.shared.entity;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "cloud_drive_default_tag")

public class CloudDriveDefaultTags {

	@Id
	@Basic(optional = false)
	@GeneratedValue(generator = "UUIDGenerator")
	@Column(name = "tag_id")
	private String tagId;

	/**
	 * JPQL must use the field name tagHierachy as it is spelled here, unlike tagHierarchy in
	 * CloudDriveTags.
	 */
	@Column(name = "tag_hierachy")
	private String tagHierachy;

	@Column(name = "tag_name")
	private String tagName;

	@Column(name = "tag_image")
	private String tagImage;

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getTagHierachy() {
		return tagHierachy;
	}

	public void setTagHierachy(String tagHierachy) {
		this.tagHierachy = tagHierachy;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTagImage() {
		return tagImage;
	}

	public void setTagImage(String tagImage) {
		this.tagImage = tagImage;
	}

	
}
