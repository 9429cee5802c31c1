/*
 * Maps a stored file in cloud_drive_files: the user-facing name, the system name and path, size, a
 * one-character scope, the content type and the tags it belongs to. The full constructor copies
 * extension and application type from the content type into the file's own columns and starts the
 * tag list with one tag. Tag membership lives in the cloud_drive_tags_file join table, which
 * CloudDriveTagFiles also maps, so rows written through either mapping appear in the other.
 */
package com.selnovel.cloud.shared.entity;

import com.selnovel.shared.pluggable.entity.AuditPropertiesEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Cache;

@Entity
@Table(name = "cloud_drive_files")
@Cache(alwaysRefresh = true)
public class CloudDriveFiles extends AuditPropertiesEntity implements Serializable {

	/**
	 * The string id is filled by UUIDGenerator when the file is persisted.
	 */
	@Id
	@Basic(optional = false)
	@GeneratedValue(generator = "UUIDGenerator")
	@Column(name = "file_id")
	private String fileId;

	@Column(name = "file_name")
	private String fileName;

	@Column(name = "file_extension")
	private String fileExtension;

	@Column(name = "system_name")
	private String systemName;

	@Column(name = "system_path")
	private String systemPath;

	/**
	 * Stored in column size1. CloudDriveFileVersion divides this value by 1000 and labels the
	 * result Kb.
	 */
	@Column(name = "size1")
	private long size;

	@Column(name = "file_scope")
	private char fileScope;

	@Column(name = "file_application_type")
	private String fileApplicationType;

	public CloudDriveFiles() {

	}

	public CloudDriveFiles(String _fileId) {
		this.fileId = _fileId;
	}

	/**
	 * _contenttype is dereferenced and must be non-null. _tag is added as given, so a null tag
	 * becomes a null list element.
	 */
	public CloudDriveFiles(String _fileName, String _systemName, String _systemPath, long _size, char _fileScope,
			CloudDriveContentType _contenttype, CloudDriveTags _tag) {
		this.fileName = _fileName;
		this.systemName = _systemName;
		this.fileExtension=_contenttype.getExtension();
		this.fileApplicationType=_contenttype.getApplicationType();
		this.systemPath = _systemPath;
		this.contentType=_contenttype;
		this.size = _size;
		this.fileScope=_fileScope;
		tags = new ArrayList<>();
		tags.add(_tag);
	}
	
	/**
	 * Defaults to "-1" unless a caller sets it.
	 */
	@Column(name = "app_creator_id")
	private String appCreatorId = "-1";

	public CloudDriveContentType getContentType() {
		return contentType;
	}
	/**
	 * No setter exists for contentType or tags, so only the full constructor assigns them. Only
	 * REFRESH cascades, so the content type row must already be persisted before a file that
	 * references it is saved.
	 */
	@OneToOne(cascade = { CascadeType.REFRESH})
	@JoinColumn(name = "file_mime_type")
	private CloudDriveContentType contentType;
	

	/**
	 * EAGER loading means each file read also loads its tags through the join table.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "cloud_drive_tags_file", joinColumns = @JoinColumn(name = "file_id",referencedColumnName="file_id"), inverseJoinColumns = @JoinColumn(name = "tag_id",referencedColumnName="tag_id"))
	private List<CloudDriveTags> tags;

	public String getAppCreatorId() {
		return appCreatorId;
	}

	public void setAppCreatorId(String appCreatorId) {
		this.appCreatorId = appCreatorId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getSystemPath() {
		return systemPath;
	}

	public void setSystemPath(String systemPath) {
		this.systemPath = systemPath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public char getFileScope() {
		return fileScope;
	}

	public void setFileScope(char fileScope) {
		this.fileScope = fileScope;
	}

	

	public String getFileApplicationType() {
		return fileApplicationType;
	}

	public void setFileApplicationType(String fileApplicationType) {
		this.fileApplicationType = fileApplicationType;
	}

	public Object getPrimaryKey() {
		return this.fileId;
	}

	
	public String toJson() {
		return null;

	}

}
