package bap.plugin.upload;

import bap.core.config.util.spring.SpringContextHolder;
import bap.plugin.upload.domain.Attach;
import bap.plugin.upload.service.AttachEntityService;

import java.util.List;

/**
 * 附件上传的一些静态公共工具方法
 * 
 * 
 */

public class UploadStaticUtils {


	/**
	 * 新增实体后的附件关联关系表操作（总表attach_entity）
	 * 
	 * @param entityClass
	 *            实体类
	 * @param entityId
	 *            实体id
	 * @param attachId
	 *            附件id
	 */
	public static void saveAttachRow(Class<?> entityClass, String entityId,
			String[] attachId) {
		// The service is looked up from the Spring context on every call, so these static helpers
		// work only once the application context is running. Entity classes can call them without
		// injection.
		AttachEntityService attachEntityService = SpringContextHolder
				.getBean(AttachEntityService.class);
		// No field name is stored here, so these rows are found only by the getAttachmentList
		// overload without classField, which matches entityField null.
		attachEntityService.saveAttachRelation(entityClass, entityId,
				attachId);
	}

	/**
	 * 新增实体后附件关联关系表操作（总表attach_entity）
	 * 
	 * @param entityClass
	 *            实体类
	 * @param classField
	 *            实体类的字段名称
	 * @param entityId
	 *            实体id
	 * @param attachId
	 *            附件id
	 */
	public static void saveAttachRow(Class<?> entityClass, String classField,
			String entityId, String[] attachId) {
		AttachEntityService attachEntityService = SpringContextHolder
				.getBean(AttachEntityService.class);
		// The rows store classField, so they are found, updated and deleted only by the overloads
		// given the same field name.
		attachEntityService.saveAttachRelation(entityClass, classField,
				entityId, attachId);
	}

	/**
	 * 修改实体后附件关联关系表操作（总表attach_entity）
	 * 
	 * @param entityClass
	 *            实体类
	 * @param entityId
	 *            实体id
	 * @param attachId
	 *            附件id
	 */
	public static void updateAttachRow(Class<?> entityClass, String entityId,
			String[] attachId) {
		AttachEntityService attachEntityService = SpringContextHolder
				.getBean(AttachEntityService.class);
		// The service takes attachId before entityId, which is the reverse of this method's
		// parameters.
		attachEntityService.updateAttachEntity(entityClass, attachId, entityId);
	}

	/**
	 * 修改实体后附件关联关系表操作（总表attach_entity）
	 * 
	 * @param entityClass
	 *            实体类
	 * @param classField
	 *            实体类中的字段名称
	 * @param entityId
	 *            实体类id
	 * @param attachId
	 *            附件id
	 */
	public static void updateAttachRow(Class<?> entityClass, String classField,
			String entityId, String[] attachId) {
		AttachEntityService attachEntityService = SpringContextHolder
				.getBean(AttachEntityService.class);
		attachEntityService.updateAttachEntity(entityClass, classField,
				attachId, entityId);
	}

	/**
	 * 删除实体后附件关联关系表操作（总表attach_entity）
	 * 
	 * @param entityIdArr
	 *            实体主键id数组
	 * @param clazz
	 *            实体类
	 * @param isDelAttach
	 *            是否删除附件
	 */
	public static void deleteAttachRow(String[] entityIdArr,
			Class<?> clazz, boolean isDelAttach) {
		AttachEntityService attachEntityService = SpringContextHolder
				.getBean(AttachEntityService.class);
		// When isDelAttach is true, the Attach records are deleted as well as the relation rows.
		attachEntityService
				.deleteAttachEntity(entityIdArr, clazz, isDelAttach);
	}

	/**
	 * 删除实体后附件关联关系表操作（总表attach_entity）
	 * 
	 * @param entityIdArr
	 *            实体id数组
	 * @param clazz
	 *            实体类
	 * @param classField
	 *            实体类字段
	 * @param isDelAttach
	 *            是否删除附件
	 */
	public static void deleteAttachRow(String[] entityIdArr,
			Class<?> clazz, String classField,
			boolean isDelAttach) {
		AttachEntityService attachEntityService = SpringContextHolder
				.getBean(AttachEntityService.class);
		// Only rows with this classField are removed. Rows saved without a field are left in
		// place.
		attachEntityService.deleteAttachEntity(entityIdArr, clazz, classField,
				isDelAttach);
	}

	/**
	 * 根据实体类主键id查询属于该实体的附件
	 * 
	 * @param entityClass
	 *            实体类
	 * @param entityId
	 *            实体id
	 * @return 附件list
	 */
	public static List<Attach> getAttachmentList(Class<?> entityClass,
			String entityId) {
		AttachEntityService attachEntityService = SpringContextHolder
				.getBean(AttachEntityService.class);
		// The list is newest first by createTime, and it is empty when nothing is linked.
		return attachEntityService.getAttachList(entityClass,
				entityId);
	}

	/**
	 * 根据实体类主键id查询属于该实体的附件
	 * 
	 * @param entityClass
	 *            实体类
	 * @param classField
	 *            实体字段
	 * @param entityId
	 *            实体id
	 * @return 附件list
	 */
	public static List<Attach> getAttachmentList(Class<?> entityClass,
			String classField, String entityId) {
		AttachEntityService attachEntityService = SpringContextHolder
				.getBean(AttachEntityService.class);
		return attachEntityService.getAttachList(entityClass, classField,
				entityId);
	}

}
