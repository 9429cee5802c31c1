package com.selnovel.shared.pluggable.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.eclipse.persistence.annotations.Convert;
import org.eclipse.persistence.annotations.TypeConverter;

/**
 * Stand-in for the platform's audit columns of an entity: who created and last updated a row, when
 * it was created, and whether it is active (a new row is). active_status holds 'true' or 'false'.
 */
@MappedSuperclass
public abstract class AuditPropertiesEntity {

	@Column(name = "created_by")
	private String createdBy;

	@Column(name = "updated_by")
	private String updatedBy;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "created_date")
	private Date createdDate = new Date();

	@TypeConverter(name = "activeStatus", dataType = String.class, objectType = Boolean.class)
	@Convert("activeStatus")
	@Column(name = "active_status")
	private Boolean activeStatus = true;

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setActiveStatus(Boolean activeStatus) {
		this.activeStatus = activeStatus;
	}
}
