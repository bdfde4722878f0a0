/*
 * Base class for entities whose attachments are reached through the link table rather than through
 * a mapped column.
 */
package bap.plugin.upload.domain;

import bap.core.annotation.AttachField;
import bap.core.annotation.Description;
import bap.core.domain.IdEntity;
import bap.plugin.upload.UploadStaticUtils;

import java.util.List;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * 带附件的实体基类，通过附件中间表查询附件
 * 
 */
@MappedSuperclass
public abstract class AbsAttach extends IdEntity {
	@AttachField
	@Description("附件")
	@Transient
	private List<Attach> attach;


	/**
	 * Each call queries again for the links of this class and id whose entityField is "attach",
	 * and overwrites the transient field.
	 */
	public List<Attach> getAttach() {
		attach = UploadStaticUtils.getAttachmentList(this.getClass(),
				"attach", this.getId());
		return attach;
	}
}
