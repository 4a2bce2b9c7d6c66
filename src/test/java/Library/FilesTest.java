/*
 * Robolectric tests for the Files helpers, each working under a fresh JUnit TemporaryFolder so no
 * test sees another's files. They cover storage-state messages, path and directory helpers, file
 * size and modified time, copy, move and retried delete, whole and positioned writes, fragment
 * reads, trace lines and Android logging, shell commands, serialization to a file and to a string,
 * listings, and pruning of empty directories. Listings come back as one string in which SEP3
 * separates entries and SEP2 separates each entry's relative name, yyyyMMddHHmmss modified date
 * and length.
 */
package Library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.text.SimpleDateFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

	/**
	 * SEP2 separates the fields inside one listing entry, and SEP3 below separates the entries, as
	 * the listings test splits and builds them.
	 */
	private static final String SEP2 = "" + (char)255;
	private static final String SEP3 = "" + (char)254;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Resolves a name under the per-test root, so nested names such as "a/b" give absolute paths
	 * that do not exist yet.
	 */
	private String path(String name) {
		return new File(folder.getRoot(), name).getAbsolutePath();
	}

	/**
	 * A set is compared because the order of recursive listings is not asserted; duplicate entries
	 * would collapse into one.
	 */
	private static Set<String> entries(String listing) {
		return new HashSet<>(Arrays.asList(listing.split(SEP3)));
	}

	@Test
	public void storageStateGivesItsMessageAndTheRoot() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted storage gives an empty message, read-only storage a warning, and each unusable
		// state an error.
		assertEquals("", Files.comprobarSDCard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertTrue(Files.comprobarSDCard().startsWith("Warning"));
		Set<String> lcstrErrors = new HashSet<>();
		for (String lcstrState : new String[] {Environment.MEDIA_NOFS, Environment.MEDIA_REMOVED, Environment.MEDIA_SHARED,
				Environment.MEDIA_UNMOUNTABLE, Environment.MEDIA_UNMOUNTED}) {
			ShadowEnvironment.setExternalStorageState(lcstrState);
			assertTrue(Files.comprobarSDCard().startsWith("Error"));
			lcstrErrors.add(Files.comprobarSDCard());
		}
		// Five distinct strings in the set prove that each failing state has its own message.
		assertEquals(5, lcstrErrors.size());
		assertEquals(Environment.getExternalStorageDirectory(), Files.GetExternalStorageDirectory());
	}

	@Test
	public void pathsAndDirectories() {
		assertEquals(path("dir/name"), Files.GetAbsolutePath(path("dir"), "name"));
		assertEquals(path("dir"), Files.GetPath(path("dir/file.txt")));

		String lcstrDir = path("a/b");
		assertFalse(Files.DirectoryExists(lcstrDir));
		assertTrue(Files.DirectoryCreate(lcstrDir));
		assertTrue(Files.DirectoryExists(lcstrDir));
		// Creating a directory that already exists reports false.
		assertFalse(Files.DirectoryCreate(lcstrDir));
		assertTrue(Files.DirectoryRemove(lcstrDir));
		assertFalse(Files.DirectoryExists(lcstrDir));
	}

	@Test
	public void fileFacts() {
		String lcstrFile = path("facts.txt");
		assertFalse(Files.FileExist(lcstrFile));
		// For a missing file the length is 0, the modified time is the epoch, and setting the time
		// fails.
		assertEquals(0, Files.FileLen(lcstrFile));
		assertEquals(new Date(0L), Files.FileModifiedGet(lcstrFile));
		assertFalse(Files.FileModifiedSet(lcstrFile, new Date()));

		Files.FileWrite(lcstrFile, "12345");
		assertTrue(Files.FileExist(lcstrFile));
		// "12345" is five bytes, so the length is 5.
		assertEquals(5, Files.FileLen(lcstrFile));
		Date lcdatMod = new Date(1500000000000L);
		assertTrue(Files.FileModifiedSet(lcstrFile, lcdatMod));
		assertEquals(lcdatMod, Files.FileModifiedGet(lcstrFile));
	}

	@Test
	public void copyMoveAndDelete() {
		String lcstrSource = path("source.txt");
		String lcstrCopy = path("copy.txt");
		String lcstrMoved = path("moved.txt");
		Files.FileWrite(lcstrSource, "content");
		// The copy target starts with longer text, so reading back exactly "content" shows the old
		// tail was truncated.
		Files.FileWrite(lcstrCopy, "a longer old content");
		assertTrue(Files.FileCopy(lcstrSource, lcstrCopy));
		assertEquals("content", Files.FileLoad(lcstrCopy));

		Files.FileWrite(lcstrMoved, "old");
		// Moving onto an existing file replaces it and removes the source; the second move fails
		// because the source is gone.
		assertTrue(Files.FileMove(lcstrCopy, lcstrMoved));
		assertFalse(Files.FileExist(lcstrCopy));
		assertEquals("content", Files.FileLoad(lcstrMoved));
		assertFalse(Files.FileMove(lcstrCopy, lcstrMoved));

		assertTrue(Files.FileDelete(lcstrMoved));
		assertFalse(Files.FileDelete(lcstrMoved));
		// The overload with two numbers retries the delete, which the busy folder below relies on.
		Files.FileDelete(lcstrSource, 2, 10);
		assertFalse(Files.FileExist(lcstrSource));

		// a folder can be deleted only once the file in it is gone: the retries wait for that
		final String lcstrFolderFile = path("busy/file.txt");
		Files.FileWrite(lcstrFolderFile, "x");
		// The thread empties the folder after about 100 ms, so the folder is gone only if
		// FileDelete keeps retrying past that point.
		new Thread(() -> { try { Thread.sleep(100); } catch (InterruptedException er) {} new File(lcstrFolderFile).delete(); }).start();
		Files.FileDelete(path("busy"), 20, 50);
		assertFalse(Files.DirectoryExists(path("busy")));
	}

	@Test
	public void fileWriteWholeAndAtPosition() {
		// The parent directories do not exist yet, so FileWrite has to create them.
		String lcstrFile = path("new/dir/write.txt");
		Files.FileWrite(lcstrFile, "año");
		assertEquals("año", Files.FileLoad(lcstrFile));
		// "año" is three characters and three bytes, so FileWrite stores one byte per character.
		assertEquals(3, Files.FileLen(lcstrFile));
		// Position -1 appends, a position of 0 or more overwrites in place without truncating
		// ("año123" becomes "aXY123"), and -2 replaces the whole content.
		Files.FileWrite(lcstrFile, -1, "123");
		assertEquals("año123", Files.FileLoad(lcstrFile));
		Files.FileWrite(lcstrFile, 1, "XY");
		assertEquals("aXY123", Files.FileLoad(lcstrFile));
		Files.FileWrite(lcstrFile, -2, "new");
		assertEquals("new", Files.FileLoad(lcstrFile));
	}

	@Test
	public void fileImageWrite() {
		String lcstrFile = path("img/image.png");
		// A 4x4 bitmap saved as PNG into a directory that did not exist must produce a non-empty
		// file.
		Files.FileImageWrite(lcstrFile, Bitmap.CompressFormat.PNG, 100, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		assertTrue(Files.FileLen(lcstrFile) > 0);
	}

	@Test
	public void fileLoadFragmentReadsFromItsPosition() {
		String lcstrFile = path("load.txt");
		Files.FileWrite(lcstrFile, "0123456789");
		StringBuilder lcstrError = new StringBuilder();
		// From "0123456789", offset 3 with length 4 gives "3456"; offset 8 with length 10 is
		// clipped to "89"; offset 10 is the end and gives "".
		assertEquals("3456", Files.FileLoad(lcstrFile, 3, 4, lcstrError));
		assertEquals("89", Files.FileLoad(lcstrFile, 8, 10, lcstrError));
		assertEquals("", Files.FileLoad(lcstrFile, 10, 1, lcstrError));
		assertEquals("", lcstrError.toString());
		assertEquals("", Files.FileLoad(path("missing.txt"), 0, 1, lcstrError));
		// The error builder stays empty on successful reads and receives the message when the file
		// is missing; the one-argument load returns "" in that case.
		assertEquals("File doesn't exist.", lcstrError.toString());
		assertEquals("", Files.FileLoad(path("missing.txt")));
	}

	@Test
	public void traceAppendsTimedLinesAndLogsGoToTheLog() {
		String lcstrFile = path("trace.log");
		Files.Trace(lcstrFile, "first");
		Files.TraceError(lcstrFile, "second");
		// Trace and TraceError append lines ended by CRLF, each prefixed with the time of day to a
		// fraction of a second and a space.
		String[] lcstrLines = Files.FileLoad(lcstrFile).split("\r\n");
		assertEquals(2, lcstrLines.length);
		assertTrue(lcstrLines[0], lcstrLines[0].matches("\\d\\d:\\d\\d:\\d\\d\\.\\d+ first"));
		assertTrue(lcstrLines[1], lcstrLines[1].matches("\\d\\d:\\d\\d:\\d\\d\\.\\d+ second"));

		Files.DEBUG("FilesTest", "debug message");
		Files.ERROR("FilesTest", "error message");
		// DEBUG and ERROR go to the Android log under the given tag, at debug and error level and
		// in call order.
		List<ShadowLog.LogItem> lcclsLogs = ShadowLog.getLogsForTag("FilesTest");
		assertEquals(Log.DEBUG, lcclsLogs.get(0).type);
		assertEquals("debug message", lcclsLogs.get(0).msg);
		assertEquals(Log.ERROR, lcclsLogs.get(1).type);
		assertEquals("error message", lcclsLogs.get(1).msg);
	}

	@Test
	public void commandsRun() throws Exception {
		// ReadLog runs the command and returns its output with every line ended by CRLF.
		assertEquals("hola\r\nadios\r\n", Files.ReadLog("printf hola\\nadios\\n"));
		File lcclsFile = new File(path("touched"));
		new Files().WriteLogToDisk("touch " + lcclsFile.getAbsolutePath());
		// WriteLogToDisk may return before the command finishes, so the test polls up to 100 times
		// 50 ms for the touched file.
		for (int lcintI = 0; lcintI < 100 && !lcclsFile.exists(); lcintI++) Thread.sleep(50);
		assertTrue(lcclsFile.exists());
	}

	/**
	 * The non-ASCII element checks that serialization keeps characters outside ASCII.
	 */
	private static final ArrayList<String> lcobjList = new ArrayList<>(Arrays.asList("uno", "dos", "ñandú"));

	@Test
	public void serializeToANewFileRoundTrips() {
		String lcstrFile = path("object.bin");
		Files.Serialize(lcstrFile, lcobjList);
		assertEquals(lcobjList, Files.Deserialize(lcstrFile));
		// A missing file deserializes to a bare Object rather than null, and DeserializeM("") does
		// the same.
		assertEquals(Object.class, Files.Deserialize(path("missing.bin")).getClass());
	}

	@Test
	public void serializeToAStringRoundTrips() {
		assertEquals(lcobjList, Files.DeserializeM(Files.SerializeM(lcobjList)));
		assertEquals(Object.class, Files.DeserializeM("").getClass());
	}

	@Test
	public void listings() throws Exception {
		String lcstrRoot = folder.getRoot().getAbsolutePath() + "/";
		Files.FileWrite(lcstrRoot + "a/x.txt", "xx");
		Files.FileWrite(lcstrRoot + "y.log", "y");
		Files.FileWrite(lcstrRoot + "z.txt", "zzz");
		Files.DirectoryCreate(lcstrRoot + "a/b");
		Date lcdatMod = new Date(1500000000000L);
		// The modified times are set after every write so each file entry carries the same known
		// date.
		for (String lcstrName : new String[] {"a/x.txt", "y.log", "z.txt"}) new File(lcstrRoot + lcstrName).setLastModified(lcdatMod.getTime());
		String lcstrDate = new SimpleDateFormat("yyyyMMddHHmmss").format(lcdatMod);

		// GetFilesRec lists files in all subfolders whose names end with the filter, as relative
		// names with date and length; y.log is left out. The root is given here without a trailing
		// slash.
		assertEquals(new HashSet<>(Arrays.asList("a/x.txt" + SEP2 + lcstrDate + SEP2 + 2, "z.txt" + SEP2 + lcstrDate + SEP2 + 3)),
				entries(Files.GetFilesRec(folder.getRoot().getAbsolutePath(), ".txt")));
		// GetFiles returns plain names of the files directly in the folder, and an empty filter
		// matches every file.
		assertEquals(new HashSet<>(Arrays.asList("y.log", "z.txt")), new HashSet<>(Arrays.asList(Files.GetFiles(lcstrRoot, ""))));
		// GetDirectoriesRec lists every nested directory, with 0 in both the date and the length
		// fields.
		assertEquals(new HashSet<>(Arrays.asList("a" + SEP2 + 0 + SEP2 + 0, "a/b" + SEP2 + 0 + SEP2 + 0)),
				entries(Files.GetDirectoriesRec(lcstrRoot)));
		// GetDirectory is not recursive and its order is checked: directory a, with zero fields,
		// comes before z.txt, and y.log is filtered out.
		assertArrayEquals(new String[] {"a" + SEP2 + 0 + SEP2 + 0, "z.txt" + SEP2 + lcstrDate + SEP2 + 3},
				Files.GetDirectory(lcstrRoot, ".txt").split(SEP3));
	}

	@Test
	public void deleteEmptyDirectoriesKeepsThoseWithFiles() {
		String lcstrRoot = folder.getRoot().getAbsolutePath() + "/";
		Files.DirectoryCreate(lcstrRoot + "e/f/g");
		Files.FileWrite(lcstrRoot + "a/b/x.txt", "x");
		// The whole empty chain e/f/g goes, while a/b stays because it holds a file, and the root
		// itself is kept.
		Files.DeleteEmptyDirectories(lcstrRoot);
		assertFalse(Files.DirectoryExists(lcstrRoot + "e"));
		assertTrue(Files.FileExist(lcstrRoot + "a/b/x.txt"));
		assertNotEquals(0, folder.getRoot().list().length);
		Files.DirectoryCreate(lcstrRoot + "h/i");
		// A root given without a trailing slash is pruned the same way.
		Files.DeleteEmptyDirectories(folder.getRoot().getAbsolutePath());
		assertFalse(Files.DirectoryExists(lcstrRoot + "h"));
	}
}
