/*
 * Stores files from a multipart request and records them through AttachService; it also deletes
 * attachments, streams them back for download and checks that their files exist. upload hands the
 * request to saveFiles, which parses every part, reads the saveType, folder, plicyType and
 * folderPolicy fields, and then sends the file parts to saveFile2Disk (saveType "1") or
 * saveFile2DataBase (saveType "0"). The disk path picks a FileNamePolicy, lets FolderPolicy create
 * the target subfolder, and lets reName avoid overwriting an existing file. download and check
 * load an Attach by id and read its type the same way: "0" means the content is in the database,
 * "1" means a file under the web root.
 */
package bap.plugin.upload.utils.builder;

import bap.core.service.BaseService;
import bap.plugin.upload.domain.Attach;
import bap.plugin.upload.service.AttachService;
import bap.plugin.upload.utils.filePolicy.FolderPolicy;
import bap.plugin.upload.utils.policy.DateFileNamePolicy;
import bap.plugin.upload.utils.policy.DefaultFileNamePolicy;
import bap.plugin.upload.utils.policy.FileNamePolicy;
import bap.plugin.upload.utils.policy.UUIDFileNamePolicy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** 文件上传辅助类 */
@Service
public class FileUploadUtils extends BaseService {

	@Autowired
	AttachService attachmentService;

	/** 文件上传 */
	public Attach upload(HttpServletRequest request, HttpServletResponse response) throws Exception {
		return saveFiles(request, response);
	}
	
	/** 取消文件上传 */
	public void cancelFileUpload(HttpServletResponse response, String dbids) {
		// Any exception, including one from getWriter, turns the reply into false; if getWriter
		// itself fails, pw stays null and nothing is written.
		PrintWriter pw = null;
		boolean success = true;
		try {
			pw = response.getWriter();
			// dbids is a comma-separated id list; if one delete throws, the ids before it have
			// already been passed to delAttachment.
			String[] idArr = dbids.split(",");
			for (int i = 0; i < idArr.length; i++) {
				attachmentService.delAttachment(idArr[i]);
			}
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}
		if (pw != null) {
			pw.print(success);
			pw.close();
		}
	}

	/** 保存文件 */
	private Attach saveFiles(HttpServletRequest request, HttpServletResponse response) throws Exception {
		List<File> fileList = new ArrayList<File>();
		DiskFileItemFactory factory = new DiskFileItemFactory();
		// Parts larger than 1024 bytes are buffered by commons-fileupload in temporary files
		// rather than kept in memory.
		factory.setSizeThreshold(1024);
		ServletFileUpload sfu = new ServletFileUpload(factory);
		List<FileItem> fileItems = sfu.parseRequest(request);
		String pathName = "";
		String policyType = "";
		String saveType = "";
		String folderPolicy = "";
		// All control fields are read before any file is written, so their position in the form
		// does not matter; a repeated field keeps its last value.
		for (int j = 0; j < fileItems.size(); j++) {
			FileItem item = fileItems.get(j);
			String fieldName = item.getFieldName();
			if (fieldName.equals("saveType")) 
				saveType = item.getString();
			if (fieldName.equals("folder")) 
				pathName = item.getString();
			if (fieldName.equals("plicyType")) 
				policyType = item.getString();
			if (fieldName.equals("folderPolicy")) 
				folderPolicy = item.getString();
		}
		// Backslashes become slashes and the last character, the trailing separator, is cut, so
		// folder is expected to start with "/": a root of "C:\app\" becomes "C:/app", and folder
		// "/upload" then gives "C:/app/upload".
		String webRealPath = request.getSession().getServletContext().getRealPath("/").replaceAll("\\\\", "/");
		webRealPath= webRealPath.substring(0, webRealPath.length()-1);
		// For disk saves, folder must still lie under the web root once "." and ".." are resolved;
		// "/../x" normalizes to a path outside it and is rejected.
		if ("1".equals(saveType) && !Paths.get(webRealPath + pathName).normalize().startsWith(Paths.get(webRealPath)))
			throw new RuntimeException("无效的保存目录，参数folder须在web根目录下。");
		Attach att = null;
		if ("1".equals(saveType)) /** 存放文件服务器 */
			att = saveFile2Disk(fileItems, webRealPath + pathName, policyType, fileList, pathName, folderPolicy);
		else if ("0".equals(saveType)) /** 存放数据库 */
			att = saveFile2DataBase(fileItems);
		else
			throw new RuntimeException("无效的保存类型，参数saveType。");
		return att;
	}

	/** 重命名 */
	private File reName(File file, String savePath) {
		// Inserts a "(n)" counter before the extension until the name is free: if "a.txt" and
		// "a(1).txt" exist, it tries "a(1).txt" and then "a(2).txt". Any name containing both
		// parentheses loses everything from its last "(" onward, so an existing "b(x).txt" becomes
		// "b(1).txt".
		String fileName = file.getName();
		String realName = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
		String suffixName = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
		int i = 1;
		while (file.exists()) {
			if (realName.contains("(") && realName.contains(")")) {
				realName = realName.substring(0, realName.lastIndexOf("("));
			}
			realName += "(" + i + ")";
			file = new File(savePath + "/" + realName + suffixName);
			i++;
		}
		return file;
	}

	/** 保存到文件系统 */
	private Attach saveFile2Disk(List<FileItem> fileItems, String webRealPath , String policyType , List<File> fileList, String pathName, String folderPolicy) throws Exception {
		FileNamePolicy namePolicy = null;
		if (policyType.equalsIgnoreCase("uuid"))
			namePolicy = new UUIDFileNamePolicy();
		else if(policyType.equalsIgnoreCase("date"))
			namePolicy = new DateFileNamePolicy();
		else
			namePolicy = new DefaultFileNamePolicy();
		int rootLength = webRealPath.length() - pathName.length();
		File filemk = FolderPolicy.generateFolderByPolicy(folderPolicy,webRealPath);
		webRealPath = filemk.getAbsolutePath();
		webRealPath = webRealPath.replaceAll("\\\\", "/");
		pathName = webRealPath.substring(rootLength);
		Attach att = null;
		for (int i = 0; i < fileItems.size(); i++) {
			FileItem item = fileItems.get(i);
			// 只保存文件，不保存表单
			if (!item.isFormField()) { 
				String name = item.getName();
				if (name != null&&!"".equals(name)) {
					File newFile  = new File(name);
					newFile = namePolicy.reName(newFile);
					String newName = newFile.getName();
					// For example, "page.JSP" is stored as "page.JSP_".
					if (newName.matches("(?i).*\\.jspx?")) // 容器会执行的后缀不保留
						newName += "_";
					File file = new File(webRealPath + "/" + newName);
					file = reName(file, webRealPath);
					fileList.add(file);
					item.write(file);
					// Each file gets its own record, holding the client name without its path, the
					// stored name and the relative folder; only the last record is returned.
					att = attachmentService.saveAttachment(getRealName(name), file.getName(), pathName, file.length());
				}
			}
		}
		return att;
	}

	/** 保存到数据库 */
	private Attach saveFile2DataBase(List<FileItem> fileItems) throws Exception {
		Attach att = null;
		for (int i = 0; i < fileItems.size(); i++) {
			FileItem item = fileItems.get(i);
			// 只保存文件，不保存表单
			if (!item.isFormField()) {
				String name = item.getName();
				// The content is passed as a stream; as on the disk path, only the last record is
				// returned, and the result is null when no file part has a name.
				if (name != null&&!"".equals(name))
					att = attachmentService.saveAttachment(getRealName(name), item.getInputStream());
			}
		}
		return att;
	}

	/** 获取文件名（不含路径） */
	private String getRealName(String name) {
		// Both separator kinds are handled, so a full client path such as "C:\docs\a.txt" yields
		// "a.txt".
		name = name.replaceAll("\\\\", "/");
		if (name.lastIndexOf("/") != -1)
			name = name.substring(name.lastIndexOf("/") + 1, name.length());
		return name;
	}

	//下载文件
	@SuppressWarnings("unused")
	public void download(String attachId, HttpServletResponse response, HttpServletRequest request) {
		response.setCharacterEncoding("utf-8");
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		String webpath = request.getSession().getServletContext().getRealPath("/");
		Attach at = baseDao.get(Attach.class, attachId);
		try {
			long fileLength = at.getSize();
			response.setContentType("application/x-msdownload;");

			// The GBK bytes of the name are carried one-to-one as ISO8859-1 characters, so the
			// header sends those raw bytes.
			String fileName = new String(at.getName().getBytes("GBK"), "ISO8859-1");
			response.setHeader("Content-disposition", "attachment; filename=" + fileName);
			// The length comes from the stored size, not from the bytes actually streamed.
			response.setHeader("Content-Length", String.valueOf(fileLength));

			if ("0".equals(at.getType())) {
				//数据库存储的情况
				bis = new BufferedInputStream(at.getContent().getBinaryStream());
			} else if ("1".equals(at.getType())) {
				//文件系统存储的情况
				bis = new BufferedInputStream(new FileInputStream(webpath + "/" + at.getFilePath()));
			}
			bos = new BufferedOutputStream(response.getOutputStream());

			byte[] buff = new byte[2048];
			int bytesRead;
			// Copies in 2 KB chunks until read reports end of stream; exceptions are only printed,
			// and finally closes both streams, ignoring any close failure.
			while (0 < (bytesRead = bis.read(buff))) {
				bos.write(buff, 0, bytesRead);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bis != null)
				try {
					bis.close();
				} catch (IOException e) {
				}
			if (bos != null)
				try {
					bos.close();
				} catch (IOException e) {
				}
		}
	}

	//检测附件是否存在真实地址
	public boolean check(String id, String webPath) {
		Attach at = baseDao.get(Attach.class, id);
		boolean res = true;
		// Only disk-stored attachments of type "1" are checked; every other type counts as
		// present.
		if ("1".equals(at.getType()))
			res = new File(webPath + "/" + at.getFilePath()).exists();
		return res;
	}

}
