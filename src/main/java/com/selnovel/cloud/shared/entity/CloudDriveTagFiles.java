/*
 * Maps each row of the cloud_drive_tags_file join table as an entity, linking one file to one tag
 * under its own database-generated id. The same table backs the tags list of CloudDriveFiles, and
 * the repository's getTagFiles selects these rows by tag id and by the file's creator.
 */
package com.selnovel.cloud.shared.entity;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Cache;

@Entity
@Table(name = "cloud_drive_tags_file")
@Cache(alwaysRefresh = true)
public class CloudDriveTagFiles implements Serializable {

	/**
	 * IDENTITY lets the database assign the id on insert, so it stays null until the row is
	 * flushed.
	 */
	@Id
	@Basic(optional = false)
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * Only REFRESH cascades: removing this link leaves the file and the tag themselves alone.
	 */
	@OneToOne(cascade = { CascadeType.REFRESH})
	@JoinColumn(name = "file_id")
	private CloudDriveFiles file;

	/**
	 * Joins on the tag_id column of CloudDriveTags; only REFRESH cascades, so the tag must already
	 * be persisted.
	 */
	@OneToOne(cascade = { CascadeType.REFRESH})
	@JoinColumn(name = "tag_id",referencedColumnName="tag_id")
	private CloudDriveTags tags;

	public CloudDriveTagFiles() {

	}

	/**
	 * Leaves id null so the database can assign it.
	 */
	public CloudDriveTagFiles(CloudDriveFiles _file, CloudDriveTags _tags) {
		this.file = _file;
		this.tags = _tags;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public CloudDriveFiles getFile() {
		return file;
	}

	public void setFile(CloudDriveFiles files) {
		this.file = files;
	}

	public CloudDriveTags getTags() {
		return tags;
	}

	public void setTags(CloudDriveTags tags) {
		this.tags = tags;
	}

	
}
