/*
 * Checks the naming policies and the folder policies directly, without the server. The naming
 * policies must keep the parent folder and only the last suffix of the original name. The folder
 * policies 0 to 3 must create ever deeper date folders under a temp root, and any other value must
 * fail.
 */
package bap.plugin.upload.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bap.plugin.upload.utils.filePolicy.FolderPolicy;
import bap.plugin.upload.utils.policy.DateFileNamePolicy;
import bap.plugin.upload.utils.policy.DefaultFileNamePolicy;
import bap.plugin.upload.utils.policy.UUIDFileNamePolicy;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * 文件命名策略与目录策略
 */
public class PolicyTest {

	@Test
	public void namePoliciesKeepFolderAndSuffix() {
		// With a name that has two dots, only the last suffix, .pdf, is expected to survive; UUID
		// names are 36 characters and date names 14 digits.
		File file = new File("folder/report.final.pdf");
		assertTrue(new UUIDFileNamePolicy().reName(file).getPath().matches("folder/[0-9a-f-]{36}\\.pdf"));
		assertTrue(new DateFileNamePolicy().reName(file).getPath().matches("folder/\\d{14}\\.pdf"));
		assertTrue(new DefaultFileNamePolicy().reName(file).getPath().matches("folder/\\d+\\.pdf"));
		// Without a suffix, no dot is expected in the new name.
		File bare = new File("folder/README");
		assertTrue(new UUIDFileNamePolicy().reName(bare).getPath().matches("folder/[0-9a-f-]{36}"));
		assertTrue(new DateFileNamePolicy().reName(bare).getPath().matches("folder/\\d{14}"));
		assertTrue(new DefaultFileNamePolicy().reName(bare).getPath().matches("folder/\\d+"));
	}

	@Test
	public void folderPoliciesNestByDateAndRejectOthers() throws Exception {
		String root = Files.createTempDirectory("bap-folder").toString();
		// Each further policy adds one date level, up to year/month/day for policy 3.
		String[] patterns = { "", "/yyyy", "/yyyy/MM", "/yyyy/MM/dd" };
		for (int policy = 0; policy < patterns.length; policy++) {
			String date = new SimpleDateFormat(patterns[policy]).format(new Date());
			// The policy is passed with a leading space, and the test expects it still to be
			// accepted as that number.
			File folder = FolderPolicy.generateFolderByPolicy(" " + policy, root);
			assertEquals(new File(root + date), folder);
			// The folder must exist on disk as well as match the expected path.
			assertTrue(folder.isDirectory());
		}
		try {
			FolderPolicy.generateFolderByPolicy("4", root);
			// AssertionError is not a RuntimeException, so the catch below does not swallow it
			// when policy 4 is accepted.
			throw new AssertionError("folderPolicy 4 accepted");
		} catch (RuntimeException expected) {
		}
	}
}
