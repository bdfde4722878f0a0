/*
 * Keeps the link rows between attachments and entities and reads attachments through them. Each
 * operation comes in two forms. One form works without a field and leaves entityField null. The
 * other form writes or matches a field name. A save creates one link row per attachment id. An
 * update first deletes existing links for those attachment ids and then saves them again. A delete
 * looks up the links of each entity id and can also delete the linked Attach records.
 */
package bap.plugin.upload.service;

import bap.core.service.BaseService;
import bap.plugin.upload.domain.Attach;
import bap.plugin.upload.domain.AttachEntity;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 附件总表-附件管理
 * 
 */
@Service
public class AttachEntityService extends BaseService {

	/**
	 * 新增附件中间表关联数据，主要用来处理实体中没有注解的字段
	 * 
	 * @param entityClass
	 *            实体类
	 * @param entityId
	 *            实体主键id
	 * @param attachIdArr
	 *            附件id
	 */
	public void saveAttachRelation(Class<?> entityClass,
			String entityId, String[] attachIdArr) {
		// A null array saves nothing. Each element, including a repeated id, becomes its own row.
		if (attachIdArr != null) {
			for (String attachId : attachIdArr) {
				AttachEntity arc = new AttachEntity();
				arc.setAttachmentId(attachId);
				arc.setEntityName(entityClass.getName());
				arc.setEntityId(entityId);
				baseDao.save(arc);
			}
		}
	}

	/**
	 * 新增附件中间表关联数据，主要用来处理实体中有注解的字段
	 * 
	 * @param entityClass
	 *            实体类
	 * @param entityField
	 *            实体字段
	 * @param entityId
	 *            实体主键id
	 * @param attachIdArr
	 *            附件id
	 */
	public void saveAttachRelation(Class<?> entityClass, String entityField,
			String entityId, String[] attachIdArr) {
		if (attachIdArr != null) {
			for (String attachId : attachIdArr) {
				AttachEntity arc = new AttachEntity();
				arc.setAttachmentId(attachId);
				arc.setEntityName(entityClass.getName());
				arc.setEntityId(entityId);
				arc.setEntityField(entityField);
				baseDao.save(arc);
			}
		}
	}

	/**
	 * 
	 * @param entityClass
	 *            实体类
	 * @param entityId
	 *            实体主键
	 * @return 附件list
	 */
	public List<Attach> getAttachList(Class<?> entityClass,
			String entityId) {
		// Only links whose entityField is null match, so links saved with a field are not
		// returned. Results are ordered newest first by createTime.
		return baseDao
				.findByHql(
						"from Attach a where a.id in(select ar.attachmentId from AttachEntity ar where ar.entityName=? and ar.entityId=? and entityField is null) order by a.createTime desc",
						entityClass.getName(), entityId);
	}

	/**
	 * 根据实体类名称（类全名）、实体类字段、实体主键id查询属于该实体的附件
	 * 
	 * @param entityClass
	 *            实体类
	 * @param entityField
	 *            实体字段
	 * @param entityId
	 *            实体id
	 * @return 附件list
	 */
	public List<Attach> getAttachList(Class<?> entityClass, String entityField,
			String entityId) {
		// The entity id is bound before the field name, matching the order of the placeholders.
		return baseDao
				.findByHql(
						"from Attach a where a.id in(select ar.attachmentId from AttachEntity ar where ar.entityName=? and ar.entityId=? and entityField=? ) order by a.createTime desc",
						entityClass.getName(), entityId, entityField);
	}

	/**
	 * 删除关联数据
	 * 
	 * @param attachIdArr
	 *            附件id
	 */
	protected void deleteAttachEntity(String[] attachIdArr) {
		// Removes every link of each attachment id, whatever the entity. AttachService calls this
		// after deleting an Attach.
		if (attachIdArr != null) {
			for (String attachId : attachIdArr) {
				String deleteHQL = "delete AttachEntity ar where ar.attachmentId = ?";
				baseDao.execNoResultHql(deleteHQL,attachId);
			}
		}
	}

	/**
	 * 删除关联数据
	 * 
	 * @param entityIdArr
	 *            实体id
	 * @param entityClass
	 *            实体类
	 * @param isDelAttach
	 *            是否删除附件
	 */
	public void deleteAttachEntity(String[] entityIdArr,
			Class<?> entityClass, boolean isDelAttach) {
		if (entityIdArr != null) {
			for (String entityId : entityIdArr) {
				// Rows match on entity id and class name only, with no condition on entityField.
				// This removes links saved with a field as well.
				String hql = "from AttachEntity ar where ar.entityId=? and ar.entityName=?";
				List<AttachEntity> ars = baseDao.findByHql(hql, entityId,
						entityClass.getName());
				for (AttachEntity ar : ars) {
					// When isDelAttach is set, the Attach record is deleted before its link row.
					// Otherwise only the link goes and the attachment record stays.
					if (isDelAttach) {
						baseDao.delete(Attach.class, ar
								.getAttachmentId());
					}
					baseDao.delete(ar);
				}
			}
		}
	}

	/**
	 * 删除关联数据
	 * 
	 * @param entityIdArr
	 *            实体id
	 * @param entityClass
	 *            实体类
	 * @param entityField
	 *            实体字段
	 * @param isDelAttach
	 *            是否删除附件
	 */
	public void deleteAttachEntity(String[] entityIdArr,
			Class<?> entityClass, String entityField,
			boolean isDelAttach) {
		if (entityIdArr != null) {
			for (String entityId : entityIdArr) {
				// Same steps as the overload above, but limited to links carrying this field name.
				String hql = "from AttachEntity ar where ar.entityId=? and ar.entityName=? and entityField=?";
				List<AttachEntity> ars = baseDao.findByHql(hql, entityId,
						entityClass.getName(), entityField);
				for (AttachEntity ar : ars) {
					if (isDelAttach) {
						baseDao.delete(Attach.class, ar
								.getAttachmentId());
					}
					baseDao.delete(ar);
				}
			}
		}

	}

	/**
	 * 根据主键id更新关联数据信息
	 * 
	 * @param clazz
	 *            实体类
	 * @param attachIdArr
	 *            附件主键id
	 * @param entityId
	 *            实体主键id
	 */
	public void updateAttachEntity(Class<?> clazz, String[] attachIdArr,
			String entityId) {
		if (attachIdArr != null) {
			for (String attachId : attachIdArr) {
				// Deletes every link of each attachment id, whatever the entity, then saves them
				// without a field for this entity. Links of this entity to attachments not in the
				// array stay as they are.
				String deleteHQL = "delete AttachEntity ar where ar.attachmentId = ?";
				baseDao.execNoResultHql(deleteHQL,attachId);
				
			}
			saveAttachRelation(clazz, entityId, attachIdArr);
		}
	}

	/**
	 * 根据实体字段、实体主键id更新关联数据信息
	 * 
	 * @param clazz
	 *            实体类
	 * @param entityField
	 *            实体字段
	 * @param attachIdArr
	 *            附件主键id
	 * @param entityId
	 *            实体主键id
	 */
	public void updateAttachEntity(Class<?> clazz, String entityField,
			String[] attachIdArr, String entityId) {
		if (attachIdArr != null) {
			for (String attachId : attachIdArr) {
				// Deletion here is also limited by entityId, so links of the same attachment to
				// other entities survive. The class and the field are not part of the condition.
				String deleteHQL = "delete AttachEntity ar where ar.attachmentId = ? and entityId=?";
				baseDao.execNoResultHql(deleteHQL,attachId,entityId);
			}
			saveAttachRelation(clazz, entityField, entityId, attachIdArr);
		}
	}

}
