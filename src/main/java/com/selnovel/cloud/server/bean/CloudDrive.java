package com.selnovel.cloud.server.bean;

import java.util.List;

/**
 * A node of the drive tree that getDriveList writes: a drive or folder (leaf false) with its
 * children and files, or a file (leaf true).
 */
public class CloudDrive {

	private String ftId;

	private String text;

	private String icon;

	private String hierarchy;

	private boolean leaf;

	private List<CloudDrive> children;

	private List<CloudDrive> files;

	private long size;

	private String qtip;

	private String cls;

	private String extension;

	private String fileApplicationType;

	private String fileMimeType;

	private String id;

	/**
	 * A reference to a parent folder, as the controller builds it from the request.
	 */
	public CloudDrive(String _ftId, String _text, String _icon, String _hierarchy, boolean _leaf) {
		this.ftId = _ftId;
		this.text = _text;
		this.icon = _icon;
		this.hierarchy = _hierarchy;
		this.leaf = _leaf;
	}

	public CloudDrive(String _ftId, String _text, String _icon, String _hierarchy, boolean _leaf,
			List<CloudDrive> _children, List<CloudDrive> _files, String _id) {
		this(_ftId, _text, _icon, _hierarchy, _leaf);
		this.children = _children;
		this.files = _files;
		this.id = _id;
	}

	public CloudDrive(String _ftId, String _text, String _icon, String _hierarchy, boolean _leaf, long _size,
			String _qtip, String _cls, String _extension, String _fileApplicationType, String _fileMimeType,
			String _id) {
		this(_ftId, _text, _icon, _hierarchy, _leaf);
		this.size = _size;
		this.qtip = _qtip;
		this.cls = _cls;
		this.extension = _extension;
		this.fileApplicationType = _fileApplicationType;
		this.fileMimeType = _fileMimeType;
		this.id = _id;
	}

	public String getFtId() {
		return ftId;
	}

	public String getHierarchy() {
		return hierarchy;
	}

	public List<CloudDrive> getChildren() {
		return children;
	}

	public List<CloudDrive> getFiles() {
		return files;
	}

	@Override
	public String toString() {
		return ftId;
	}
}
