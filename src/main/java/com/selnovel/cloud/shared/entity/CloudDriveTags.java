/*
 * Maps one row of the cloud_drive_tags table as a JPA entity with audit properties inherited from
 * its base class. It holds a tag's id, hierarchy, name, image and creator id, and the file links
 * that point back to it. With alwaysRefresh set, EclipseLink refreshes cached instances from the
 * database when they are queried. toJSON writes only the five scalar fields as a JSON string.
 */
package com.selnovel.cloud.shared.entity;

import atg.taglib.json.util.JSONException;
import atg.taglib.json.util.JSONObject;

import com.selnovel.shared.pluggable.entity.AuditPropertiesEntity;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.eclipse.persistence.annotations.Cache;

@Entity
@Table(name = "cloud_drive_tags")
@Cache(alwaysRefresh=true)
public class CloudDriveTags  extends AuditPropertiesEntity implements   Serializable {

	/**
	 * The id is required, and the generator named "UUIDGenerator" fills it on persist, so the
	 * four-argument constructor leaves it null until then.
	 */
	@Id
	@Basic(optional = false)
	@GeneratedValue(generator="UUIDGenerator")
	@Column(name = "tag_id")
	private String tagId;
	
	@Column(name = "tag_hierachy")
	private String tagHierarchy;
	
	
	@Column(name = "tag_name")
	private String tagName;

	@Column(name = "tag_image")
	private String tagImage;
	
	
    

	/**
	 * The "-1" default survives only the no-argument and id constructors; the four-argument
	 * constructor overwrites it, even with null.
	 */
	@Column(name="app_creator_id")
	private String appCreatorId="-1";
	
	/**
	 * The CloudDriveTagFiles "tags" field owns this relation, so the links load eagerly with the
	 * tag and persist, merge and remove cascade to them.
	 */
	@OneToMany(mappedBy = "tags", fetch = FetchType.EAGER,cascade=CascadeType.ALL)
	private List<CloudDriveTagFiles> cloudDriveTagFiles;
	

	public CloudDriveTags() {
		
	}
	
	public CloudDriveTags(String _tagId) {
		this.tagId = _tagId;
	}
	

	public CloudDriveTags(String _tagName,String _tagHierarchy,String _tagImage,String appCreatorId) {
		this.tagName=_tagName;
		this.tagHierarchy=_tagHierarchy;
		this.tagImage=_tagImage;
		this.appCreatorId=appCreatorId;
	}

	
	
	public List<CloudDriveTagFiles> getCloudDriveTagFiles() {
		return cloudDriveTagFiles;
	}

	public void setCloudDriveTagFiles(
			List<CloudDriveTagFiles> cloudDriveTagFiles) {
		this.cloudDriveTagFiles = cloudDriveTagFiles;
	}

	
	public String getAppCreatorId() {
		return appCreatorId;
	}

	public void setAppCreatorId(String appCreatorId) {
		this.appCreatorId = appCreatorId;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getTagHierarchy() {
		return tagHierarchy;
	}

	public void setTagHierarchy(String tagHierarchy) {
		this.tagHierarchy = tagHierarchy;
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

	

	/**
	 * Returns the same value as getTagId.
	 */
	public Object getPrimaryKey() {
		return tagId;
	}
	
	 @SuppressWarnings("unchecked")
	 
	 /**
	  * Convert the tag properties into json
	  * @return the tag as a json string
	  */
	    public String toJSON() {
	    	// Leaves out cloudDriveTagFiles and the inherited audit fields, so the output covers
	    	// only this class's five columns.
	    	JSONObject json = new JSONObject();
	         try {
	             json.put("tagId", tagId);
	             json.put("tagHierarchy", tagHierarchy);
	            json.put("tagName", tagName);
	            json.put("tagImage", tagImage);
	            json.put("appCreatorId", appCreatorId);
	         } catch (JSONException e) {
	              
	         }     
	         return json.toString();
	    }
	    
	

}
