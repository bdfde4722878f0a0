/*
 * Checks linking attachments to entities through the static UploadStaticUtils calls, which reach
 * the beans of the running server. Attachments are first created through the database upload and
 * then linked to a Notice by id, either for the entity as a whole or under a named field. The
 * tests read the links back with getAttachmentList and the row counts in con_attach_entity and
 * con_attach.
 */
package bap.plugin.upload;

import static bap.plugin.upload.WebappServer.count;
import static bap.plugin.upload.WebappServer.uploadToDatabase;
import static org.junit.Assert.assertEquals;

import bap.core.domain.IdEntity;
import bap.plugin.upload.domain.AbsAttach;
import bap.plugin.upload.domain.Attach;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 实体与附件的关联，经由运行中模块的spring上下文
 */
public class UploadStaticUtilsTest {

	/** 其他模块中带附件的实体 */
	static class Notice extends AbsAttach {
	}

	@BeforeClass
	public static void start() throws Exception {
		// The static utilities need the Spring context of the running webapp, so the shared server
		// must start first.
		WebappServer.start();
	}

	private static List<String> ids(List<Attach> attaches) {
		List<String> ids = new ArrayList<String>();
		for (Attach attach : attaches) {
			ids.add(attach.getId());
		}
		return ids;
	}

	@Test
	public void linkedAttachmentsAreListedNewestFirstAndKeptApartByField() throws Exception {
		String older = uploadToDatabase("older");
		// The pause makes createTime differ, so the newest-first order of the two links is well
		// defined.
		Thread.sleep(5);
		String newer = uploadToDatabase("newer");
		String field = uploadToDatabase("field");
		UploadStaticUtils.saveAttachRow(Notice.class, "n1", new String[] { older, newer });
		// A link saved under field "files" must not show up in the entity-level list, and the
		// reverse holds as well.
		UploadStaticUtils.saveAttachRow(Notice.class, "files", "n1", new String[] { field });
		assertEquals(Arrays.asList(newer, older), ids(UploadStaticUtils.getAttachmentList(Notice.class, "n1")));
		assertEquals(Arrays.asList(field), ids(UploadStaticUtils.getAttachmentList(Notice.class, "files", "n1")));
	}

	@Test
	public void updateMovesAttachmentsToEntityWithoutDuplicates() throws Exception {
		String moved = uploadToDatabase("moved");
		UploadStaticUtils.saveAttachRow(Notice.class, "n2", new String[] { moved });
		// Updating for n3 moves the link away from n2 rather than copying it.
		UploadStaticUtils.updateAttachRow(Notice.class, "n3", new String[] { moved });
		assertEquals(0, UploadStaticUtils.getAttachmentList(Notice.class, "n2").size());
		assertEquals(Arrays.asList(moved), ids(UploadStaticUtils.getAttachmentList(Notice.class, "n3")));

		String kept = uploadToDatabase("kept");
		UploadStaticUtils.saveAttachRow(Notice.class, "files", "n3", new String[] { kept });
		// Updating the same field of the same entity with an id it already has leaves a single
		// link row.
		UploadStaticUtils.updateAttachRow(Notice.class, "files", "n3", new String[] { kept });
		assertEquals(1, count("con_attach_entity", "attachmentid", kept));
	}

	@Test
	public void deleteUnlinksAndDeletesAttachmentsOnlyWhenAsked() throws Exception {
		String kept = uploadToDatabase("kept");
		String deleted = uploadToDatabase("deleted");
		UploadStaticUtils.saveAttachRow(Notice.class, "n4", new String[] { kept });
		UploadStaticUtils.saveAttachRow(Notice.class, "files", "n4", new String[] { deleted });
		// Deleting for field "files" with true removes only that field's links and its attachment
		// rows, so the entity-level link to kept survives.
		UploadStaticUtils.deleteAttachRow(new String[] { "n4" }, Notice.class, "files", true);
		assertEquals(1, count("con_attach_entity", "entityId", "n4"));
		assertEquals(0, count("con_attach", "id", deleted));
		// Deleting without a field and with false removes the remaining links but keeps the
		// con_attach row.
		UploadStaticUtils.deleteAttachRow(new String[] { "n4" }, Notice.class, false);
		assertEquals(0, count("con_attach_entity", "entityId", "n4"));
		assertEquals(1, count("con_attach", "id", kept));
	}

	@Test
	public void absAttachListsAttachmentsOfFieldAttach() throws Exception {
		Notice notice = new Notice();
		// IdEntity has no setter for id, so reflection sets it to reach the links saved under
		// "n5".
		Field id = IdEntity.class.getDeclaredField("id");
		id.setAccessible(true);
		id.set(notice, "n5");
		String attach = uploadToDatabase("attach");
		UploadStaticUtils.saveAttachRow(Notice.class, "attach", "n5", new String[] { attach });
		// getAttach is expected to list the attachments linked under the field name "attach".
		assertEquals(Arrays.asList(attach), ids(notice.getAttach()));
	}
}
