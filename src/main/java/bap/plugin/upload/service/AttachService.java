/*
 * Creates Attach records in two ways. Type "1" points to a file saved under the web root. Type "0"
 * holds the file content as a database blob. delAttachment removes a record together with its disk
 * file and its link rows. The ServletContext comes through ServletContextAware and is used only to
 * find the web root when deleting.
 */
package bap.plugin.upload.service;

import bap.core.service.BaseService;
import bap.plugin.upload.domain.Attach;

import java.io.File;
import java.io.InputStream;
import java.sql.Blob;

import javax.servlet.ServletContext;

import org.hibernate.Hibernate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.ServletContextAware;

/**
 * 附件service
 * 
 */
@Service
public class AttachService extends BaseService implements ServletContextAware {
	@Autowired
	private AttachEntityService attachEntityService;

	private ServletContext sc;

	/**
	 * 保存附件信息
	 * 
	 * @param name
	 *            原始文件名
	 * @param physicalName
	 *            真实文件名
	 * @param folder
	 *            对应web目录的附件相对路径
	 * @param size
	 *            文件size
	 * @return 附件
	 */
	public Attach saveAttachment(String name, String physicalName,
			String folder, long size) {
		Attach attach = new Attach();
		attach.setName(name);
		attach.setType("1");
		// Backslashes become forward slashes, e.g. folder "upload\img" with name "a.png" gives
		// filePath "upload/img/a.png".
		folder = folder.replaceAll("\\\\", "/");
		attach.setPhysicalName(physicalName);
		attach.setFilePath(folder + "/" + physicalName);// 不同时存在
		attach.setSize(size);
		baseDao.save(attach);

		return attach;
	}

	/**
	 * 保存文件(存入数据库)
	 * 
	 * @param name
	 *            原始文件名
	 * @param input
	 *            文件内容
	 * @return 附件
	 */
	public Attach saveAttachment(String name, InputStream input) {
		Blob fileblob = null;
		Attach attach = new Attach();
		try {
			// The blob length comes from input.available(), the byte count the stream reports as
			// readable without blocking. Any failure is rethrown as a RuntimeException before
			// anything is saved.
			fileblob = Hibernate.getLobCreator(baseDao.getSession())
					.createBlob(input, input.available());
			attach.setSize(fileblob.length());
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		attach.setName(name);
		attach.setType("0");
		attach.setContent(fileblob);
		baseDao.save(attach);
		return attach;

	}

	/**
	 * 删除附件
	 * 
	 * @param attachId
	 *            附件id
	 * @return 是否成功
	 */
	@Transactional
	public boolean delAttachment(String attachId) {
		boolean success = true;
		Attach attach = baseDao.get(Attach.class, attachId);
		if (attach != null) {
			String absolute = attach.getFilePath();
			// Blob-stored attachments have no filePath, so only disk-stored ones reach the file
			// removal.
			if (absolute != null && !"".equals(absolute)) {
				String webpath = sc.getRealPath("/");
				// The web root, with backslashes turned into slashes, is joined to filePath with
				// "/".
				absolute = webpath.replaceAll("\\\\", "/") + "/" + absolute;

				File file = new File(absolute);
				file.delete();
			}
			baseDao.delete(attach);
			// Runs after the Attach row is deleted. The method returns true in every case, whether
			// or not the record existed or the file was removed.
			attachEntityService.deleteAttachEntity(new String[] { attachId });
		}
		return success;
	}

	@Override
	public void setServletContext(ServletContext sc) {
		this.sc = sc;
	}

}
