/*
 * Exercises each upload endpoint over HTTP against the module running in the shared embedded
 * server. Upload answers are split on "@" into the attachment id and the name stored on disk. The
 * tests then check the filesystem under webRoot, the con_attach and con_attach_entity tables, and
 * the download, check, preview and cancel endpoints. Several tests put disk files under
 * webRoot/upload and depend on that folder being created by the upload itself.
 */
package bap.plugin.upload;

import static bap.plugin.upload.WebappServer.count;
import static bap.plugin.upload.WebappServer.open;
import static bap.plugin.upload.WebappServer.read;
import static bap.plugin.upload.WebappServer.upload;
import static bap.plugin.upload.WebappServer.uploadToDatabase;
import static bap.plugin.upload.WebappServer.webRoot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * UploadController各接口，经由嵌入式Tomcat中运行的本模块
 */
public class UploadControllerTest {

	/**
	 * Starts the server once; later calls from other test classes return at once.
	 */
	@BeforeClass
	public static void start() throws Exception {
		WebappServer.start();
	}

	/**
	 * Uploads with saveType "1" (disk) and folderPolicy "0", using the field name "plicyType" for
	 * the naming policy, and returns the id and stored name.
	 */
	private static String[] uploadToDisk(String fileName, String content, String folder, String policyType)
			throws Exception {
		return read(upload(fileName, content, "saveType", "1", "folder", folder, "plicyType", policyType,
				"folderPolicy", "0")).split("@");
	}

	private static String fileContent(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void uploadToDiskWritesNamedFileUnderFolder() throws Exception {
		String[] answer = uploadToDisk("a.txt", "on disk", "/upload", "uuid");
		// A 32-character id matches the key format of IdEntity; the stored name is a 36-character
		// UUID plus the original suffix.
		assertEquals(32, answer[0].length());
		assertTrue(answer[1], answer[1].matches("[0-9a-f-]{36}\\.txt"));
		assertEquals("on disk", fileContent(new File(webRoot, "upload/" + answer[1])));
	}

	@Test
	public void uploadWithoutSuffixOrFolderAndScriptSuffixIsKeptApartAndDownloaded() throws Exception {
		// With no suffix, the stored name is the bare UUID, and the download still returns the
		// bytes.
		String[] bare = uploadToDisk("README", "no suffix", "", "uuid");
		assertTrue(bare[1], bare[1].matches("[0-9a-f-]{36}"));
		assertEquals("no suffix", read(open("/base/download?dbid=" + bare[0])));
		String[] page = uploadToDisk("page.jsp", "a page", "/upload", "uuid");
		// A .jsp upload is expected to be stored with an underscore after the suffix, and the
		// download still returns the original bytes.
		assertTrue(page[1], page[1].endsWith(".jsp_"));
		assertEquals("a page", read(open("/base/download?dbid=" + page[0])));
	}

	@Test
	public void uploadToDatabaseAnswersIdAndNull() throws Exception {
		String[] answer = read(upload("b.txt", "in db", "saveType", "0")).split("@");
		assertEquals(32, answer[0].length());
		// Database storage has no name on disk, so the part after "@" is the text "null".
		assertEquals("null", answer[1]);
		assertEquals(1, count("con_attach", "id", answer[0]));
	}

	@Test
	public void downloadGivesBytesBackFromBothStorages() throws Exception {
		String diskId = uploadToDisk("disk.txt", "disk bytes", "/upload", "")[0];
		// The database upload is always named db.txt by uploadToDatabase, which is why the
		// expected file name differs for that id.
		for (String id : new String[] { diskId, uploadToDatabase("db bytes") }) {
			HttpURLConnection c = open("/base/download?dbid=" + id);
			String name = id.equals(diskId) ? "disk.txt" : "db.txt";
			assertEquals("attachment; filename=" + name, c.getHeaderField("Content-disposition"));
			// Content-Length is the byte count: "disk bytes" is 10 bytes and "db bytes" is 8.
			assertEquals(id.equals(diskId) ? "10" : "8", c.getHeaderField("Content-Length"));
			assertEquals(id.equals(diskId) ? "disk bytes" : "db bytes", read(c));
		}
	}

	@Test
	public void checkDownloadFollowsFileOnDisk() throws Exception {
		String[] disk = uploadToDisk("c.txt", "check", "/upload", "uuid");
		assertEquals("true", read(open("/base/check_download?dbid=" + disk[0])));
		// check_download follows the file on disk: it answers true, then false after the file is
		// deleted. A database attachment answers true because it has no file.
		assertTrue(new File(webRoot, "upload/" + disk[1]).delete());
		assertEquals("false", read(open("/base/check_download?dbid=" + disk[0])));
		assertEquals("true", read(open("/base/check_download?dbid=" + uploadToDatabase("check"))));
	}

	@Test
	public void previewImgStreamsImageFromBothStorages() throws Exception {
		String diskId = uploadToDisk("p.jpg", "disk image", "/img", "uuid")[0];
		HttpURLConnection c = open("/base/previewImg?imgId=" + diskId);
		// A .jpg upload is expected to be served as image/jpeg.
		assertEquals("image/jpeg", c.getContentType());
		assertEquals("disk image", read(c));
		assertEquals("db image", read(open("/base/previewImg?imgId=" + uploadToDatabase("db image"))));
	}

	@Test
	public void cancelDeletesRowsFilesAndLinks() throws Exception {
		String[] disk = uploadToDisk("d.txt", "to cancel", "/upload", "uuid");
		String dbId = uploadToDatabase("to cancel");
		// Links both attachments to an entity first, so cancel must also remove their
		// con_attach_entity rows.
		UploadStaticUtils.saveAttachRow(UploadControllerTest.class, "cancelled", new String[] { disk[0], dbId });
		assertEquals("true", read(open("/base/cancel?dbid=" + disk[0] + "," + dbId)));
		assertFalse(new File(webRoot, "upload/" + disk[1]).exists());
		for (String id : new String[] { disk[0], dbId }) {
			assertEquals(0, count("con_attach", "id", id));
			assertEquals(0, count("con_attach_entity", "attachmentid", id));
		}
	}

	@Test
	public void invalidSaveTypeFolderAndFolderPolicyAreRejected() throws Exception {
		// HttpURLConnection throws on read for error codes, so these cases are checked with
		// getResponseCode instead of read.
		assertEquals(500, upload("e.txt", "x", "saveType", "2").getResponseCode());
		assertEquals(500, upload("e.txt", "x", "saveType", "1", "folder", "/../outside", "plicyType", "uuid",
				"folderPolicy", "0").getResponseCode());
		// The rejected folder would resolve beside webRoot, so the test also checks that nothing
		// was created there.
		assertFalse(new File(webRoot.getParentFile(), "outside").exists());
		assertEquals(500, upload("e.txt", "x", "saveType", "1", "folder", "/upload", "plicyType", "uuid",
				"folderPolicy", "4").getResponseCode());
	}

	@Test
	public void nameClashOnDiskAddsNumberAndKeepsBothFiles() throws Exception {
		File folder = new File(webRoot, "clash");
		folder.mkdirs();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		long now = System.currentTimeMillis();
		// Pre-creates the yyyyMMddHHmmss names for this second and the next nine, so a date-named
		// upload made within that window clashes and is expected to get "(1)" before the suffix.
		for (int s = 0; s < 10; s++) {
			Files.write(new File(folder, df.format(now + s * 1000L) + ".txt").toPath(), "old".getBytes());
		}
		String[] answer = uploadToDisk("f.txt", "new", "/clash", "date");
		assertTrue(answer[1], answer[1].matches("\\d{14}\\(1\\)\\.txt"));
		assertEquals("new", read(open("/base/download?dbid=" + answer[0])));
	}
}
