/*
 * One row links one attachment id to one entity. The row records the entity's full class name, its
 * id and, optionally, a field name, all in the con_attach_entity table. AttachEntityService
 * creates, queries and deletes these rows.
 */
package bap.plugin.upload.domain;

import bap.core.annotation.Description;
import bap.core.domain.IdEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 附件中间表关联实体
 * 
 */
@Description("附件中间表")
@Entity
@Table(name = "con_attach_entity")
public class AttachEntity extends IdEntity {

	/* 实体主键id */
	@Description("实体类主键编码")
	@Column(length = 32, name = "entityId")
	private String entityId;

	/* 附件编号 */
	@Description("附件编码")
	@Column(length = 32, name = "attachmentid")
	private String attachmentId;

	/* 实体类名称 */
	@Description("实体类全名称")
	@Column(length = 200, name = "entityName")
	private String entityName;
	
	/*实体类字段*/
	@Description("实体类字段")
	@Column(length = 200, name = "entityField")
	private String entityField;

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	/**
	 * A null entityField marks a link saved without a field name. AttachEntityService queries
	 * those links with "is null", so they stay apart from links saved with a field.
	 */
	public String getEntityField() {
		return entityField;
	}

	public void setEntityField(String entityField) {
		this.entityField = entityField;
	}
	
}
