/*
 * Maps one uploaded file to a row of con_attach. The row keeps the original name, the name on disk
 * and its path, the size, and a storage type, with "1" for disk and "0" for the database. The file
 * bytes go into the content Blob only for database storage. Each instance sets createTime when
 * constructed, and IdEntity supplies the generated key. The class has no getter or setter for
 * createTime, so that value is written only from its initializer.
 */
package bap.plugin.upload.domain;

import bap.core.annotation.Description;
import bap.core.domain.IdEntity;

import java.sql.Blob;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * 附件实体
 * 
 */
@Description("附件表")
@Entity
@Table(name = "con_attach")
public class Attach extends IdEntity {

	/* 原始文件名 */
	@Description("原始文件名")
	@Column(length = 200)
	private String name;

	/* 磁盘上的文件名 */
	@Description("真实文件名")
	@Column(length = 200)
	private String physicalName;

	/* 相对web目录的文件路径 */
	@Description("文件路径")
	@Column(length = 500)
	private String filePath;

	/* 存储类型 1：磁盘 0：数据库 */
	@Description("存储类型")
	@Column(length = 1)
	private String type;

	/* 文件大小 */
	@Description("文件大小")
	private long size;

	/* 存入数据库时的文件内容 */
	@Description("文件内容")
	@Lob
	private Blob content;

	/* 创建时间 */
	@Description("创建时间")
	private Date createTime = new Date();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhysicalName() {
		return physicalName;
	}

	public void setPhysicalName(String physicalName) {
		this.physicalName = physicalName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public Blob getContent() {
		return content;
	}

	public void setContent(Blob content) {
		this.content = content;
	}

}
