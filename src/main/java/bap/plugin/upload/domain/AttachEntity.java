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
@Description("\u9644\u4ef6\u4e2d\u95f4\u8868")
@Entity
@Table(name = "con_attach_entity")
public class AttachEntity extends IdEntity {

	/* 实体主键id */
	@Description("\u5b9e\u4f53\u7c7b\u4e3b\u952e\u7f16\u7801")
	@Column(length = 32, name = "entityId")
	private String entityId;

	/* 附件编号 */
	@Description("\u9644\u4ef6\u7f16\u7801")
	@Column(length = 32, name = "attachmentid")
	private String attachmentId;

	/* 实体类名称 */
	@Description("\u5b9e\u4f53\u7c7b\u5168\u540d\u79f0")
	@Column(length = 200, name = "entityName")
	private String entityName;
	
	/*实体类字段*/
	@Description("\u5b9e\u4f53\u7c7b\u5b57\u6bb5")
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

	public String getEntityField() {
		return entityField;
	}

	public void setEntityField(String entityField) {
		this.entityField = entityField;
	}
	
}
