/*
 * Serves the attachment endpoints under /base: upload, cancel, download and the pre-download check
 * hand the work to the injected FileUploadUtils, while previewImg loads the Attach record itself
 * through baseDao and streams its bytes. An Attach of type "1" is read from a file under the web
 * root at its filePath. Any other type is read from the database blob in its content.
 */
package bap.plugin.upload.controller;

import bap.core.controller.BaseController;
import bap.plugin.upload.domain.Attach;
import bap.plugin.upload.utils.builder.FileUploadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 附件控制器
 * 
 * 
 */
@Controller
@RequestMapping("/base")
public class UploadController extends BaseController {

	@Autowired
	FileUploadUtils utils;

	private static final long serialVersionUID = -507476752175792501L;

	@RequestMapping("/upload")
	public void upload(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		Attach attach = utils.upload(request, response);
		PrintWriter pw = response.getWriter();
		pw.print(attach.getId() + "@" + attach.getPhysicalName());// dbid@filename
	}

	@RequestMapping("/cancel")
	public void cancel(String dbid, HttpServletResponse response)
			throws Exception {
		// A null or empty dbid makes the request do nothing and return an empty body.
		if (dbid != null && !"".equals(dbid)) {
			utils.cancelFileUpload(response, dbid);
		}
	}

	@RequestMapping("/download")
	public void download(String  dbid, HttpServletResponse response, HttpServletRequest request)
			throws Exception {
		utils.download(dbid, response, request);
	}

	/** 先检查无法下载的文件，则不往下执行 */
	@RequestMapping("/check_download")
	public void check_download(String dbid, PrintWriter pw,
			HttpServletRequest request) throws Exception {
		// check receives the real filesystem path of the web root together with the id, and
		// whatever it returns is printed as the response body.
		String webPath = request.getSession().getServletContext()
				.getRealPath("/");// 获取项目的web路径
		pw.print(utils.check(dbid, webPath));
	}

	/**
	 * 预览图片
	 * 
	 * @param imgId
	 *            图片id
	 */
	@RequestMapping("/previewImg")
	public void previewImg(String imgId, HttpServletResponse response,
			HttpServletRequest request) throws Exception {
		response.setContentType("image/jpeg");// 浏览器直接读取图片
		String webpath = request.getSession().getServletContext()
				.getRealPath("/");
		// Drops the last character of the real path so that filePath can be appended directly to
		// the web root directory.
		webpath = webpath.substring(0, webpath.length() - 1);
		Attach attach = baseDao.get(Attach.class, imgId);
		// An unknown imgId leaves an empty body with the image/jpeg content type already set.
		if (attach != null) {
			String type = attach.getType();
			OutputStream os = response.getOutputStream();
			InputStream is = null;
			// 储存在磁盘中
			if ("1".equals(type)) {
				// A missing disk file only prints a message to standard output and ends the
				// request with nothing written.
				if (!(new File(webpath + attach.getFilePath()).exists())) {
					System.out.println("图片文件不存在!");
					return;
				}
				is = new FileInputStream(webpath + attach.getFilePath());
			}
			// 储存在数据库中，使用二进制读取
			else {
				is = attach.getContent().getBinaryStream();
			}
			byte[] buff = new byte[512];
			int bytesRead = 0;
			// Copies in 512-byte chunks until read returns a count that is not positive, which
			// includes -1 at end of stream.
			while ((bytesRead = is.read(buff)) > 0) {
				os.write(buff, 0, bytesRead);
			}

			// 关闭流
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
		}
	}

}
