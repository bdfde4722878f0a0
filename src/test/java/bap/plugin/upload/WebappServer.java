/*
 * Runs the module in embedded Tomcat with the project's own web.xml and an in-memory H2 database,
 * started once per JVM and shared by all test classes. A non-null webRoot marks the server as
 * started. The helper methods then build HTTP requests to the chosen port, encode multipart
 * uploads by hand, read the bodies as UTF-8 and count table rows through the webapp's own
 * DataSource.
 */
package bap.plugin.upload;

import bap.core.config.util.spring.SpringContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.sql.DataSource;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 测试用：在嵌入式Tomcat 9中以项目自身的web.xml运行本模块（内存H2数据库），每次测试运行只启动一次
 */
public class WebappServer {

	/** web根目录（getRealPath("/")） */
	static File webRoot;

	/**
	 * Holds the port the OS assigned, read only after tomcat.start().
	 */
	private static int port;

	/** 启动（已启动时直接返回） */
	static synchronized void start() throws Exception {
		// start is synchronized, so concurrent callers cannot both pass this check and start two
		// servers.
		if (webRoot != null) {
			return;
		}
		// DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive when its last connection closes.
		// The property is set before the webapp starts.
		System.setProperty("jdbc.url", "jdbc:h2:mem:test;DB_CLOSE_DELAY=-1");
		File base = Files.createTempDirectory("bap-tomcat").toFile();
		webRoot = new File(base, "webroot");
		webRoot.mkdirs();
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(base.getAbsolutePath());
		// Port 0 lets the OS choose a free port; the real port is read back at the end of start.
		tomcat.setPort(0);
		// No Tomcat default web.xml is merged in; setAltDDName points the context at the project's
		// own descriptor instead.
		tomcat.setAddDefaultWebXmlToWebapp(false);
		Context ctx = tomcat.addWebapp("", webRoot.getAbsolutePath());
		ctx.setAltDDName(new File("src/main/webapp/WEB-INF/web.xml").getAbsolutePath());
		// In Tomcat 9, getConnector creates the default connector, which must exist before start
		// or no port is opened.
		tomcat.getConnector();
		tomcat.start();
		port = tomcat.getConnector().getLocalPort();
	}

	/** 打开到本模块某路径的连接 */
	static HttpURLConnection open(String path) throws IOException {
		return (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
	}

	/**
	 * 以multipart/form-data向/base/upload上传一个文件
	 * 
	 * @param fields
	 *            表单字段，名称与值交替
	 */
	static HttpURLConnection upload(String fileName, String content, String... fields) throws IOException {
		// A time-based boundary is unlikely to occur in the short text content the tests send.
		String boundary = "bap" + System.nanoTime();
		StringBuilder body = new StringBuilder();
		// Fields are read in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			body.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n");
		}
		// The file part comes last, under the name "file", and the closing boundary ends with
		// "--".
		body.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n");
		HttpURLConnection c = open("/base/upload");
		// setDoOutput makes the request a POST; writing the body sends it, and the caller reads
		// the response.
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		return c;
	}

	/** 读取应答内容 */
	static String read(HttpURLConnection c) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// getInputStream throws an IOException for error status codes, so callers check those with
		// getResponseCode.
		try (InputStream in = c.getInputStream()) {
			byte[] buff = new byte[2048];
			for (int n; (n = in.read(buff)) > 0;) {
				out.write(buff, 0, n);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** 上传到数据库，返回附件id */
	static String uploadToDatabase(String content) throws IOException {
		// Takes only the id before "@"; the file is always named db.txt.
		return read(upload("db.txt", content, "saveType", "0")).split("@")[0];
	}

	/** 表中某列等于给定值的行数 */
	static int count(String table, String column, String value) {
		// Table and column are concatenated into the SQL and only the value is bound; the
		// DataSource comes from the webapp's context, so the server must already be started.
		return new JdbcTemplate(SpringContextHolder.getBean(DataSource.class)).queryForObject(
				"select count(*) from " + table + " where " + column + "=?", Integer.class, value);
	}
}
