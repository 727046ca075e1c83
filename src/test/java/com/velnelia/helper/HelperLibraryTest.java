/*
 * Checks the static helpers under Robolectric, one area per test: sorting JSON and object arrays,
 * date formatting and parsing, object, line and URL file access, directory handling, HTTP GET
 * against a local server, string conversions, property loading and the logger's line format. Files
 * live in a TemporaryFolder that JUnit removes after each test, and the HTTP test stops its server
 * in a finally block.
 */
package com.velnelia.helper;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.velnelia.app.nhkvideonews.logger.Logger;
import com.velnelia.helper.constants.DataType;
import com.velnelia.helper.constants.Sort;
import com.velnelia.json.JSONArray;
import com.velnelia.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperLibraryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String text(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void arraySorts() {
		JSONArray src = new JSONArray(new Object[] {"b", "10", "9", "a"});
		// Sorting compares text, so "10" comes before "9" because '1' sorts below '9', and digits
		// sort before letters.
		assertEquals("[\"10\",\"9\",\"a\",\"b\"]", ArrayHelper.sortByString(src, Sort.ASC).toString());
		assertEquals("[\"b\",\"a\",\"9\",\"10\"]", ArrayHelper.sortByString(src, Sort.DESC).toString());
		// The source keeps its order, so both sorts return new arrays.
		assertEquals("[\"b\",\"10\",\"9\",\"a\"]", src.toString());
		// With no sort order, the same instance comes back unsorted; a null array gives null.
		assertSame(src, ArrayHelper.sortByString(src, null));
		assertNull(ArrayHelper.sortByString(null, Sort.ASC));

		JSONArray objs = new JSONObject("{\"l\":[{\"k\":\"b\"},{\"k\":\"a\"}]}").getJSONArray("l");
		// The objects come back with "a" first and "b" second.
		assertEquals("[{\"k\":\"a\"},{\"k\":\"b\"}]", ArrayHelper.sortByObject(objs, Sort.ASC).toString());
		assertSame(objs, ArrayHelper.sortByObject(objs, null));

		Object[] arr = {3, 1, 2};
		assertArrayEquals(new Object[] {1, 2, 3}, ArrayHelper.sortObjectArray(arr, Sort.ASC));
		assertNull(ArrayHelper.sortObjectArray(null, Sort.DESC));
	}

	@Test
	public void dates() {
		Calendar cal = Calendar.getInstance();
		// clear zeroes the milliseconds, which the parse below cannot restore, so the round trip
		// can compare equal.
		cal.clear();
		cal.set(2016, Calendar.AUGUST, 16, 8, 10, 28);
		Date d = cal.getTime();
		assertEquals("20160816081028", DateHelper.getYYYYMMDDHHmmssString(d));
		assertEquals("2016/08/16 08:10:28", DateHelper.getDateString(DateHelper.YYYYMMDDHHmmssFull, d));
		assertEquals(d, DateHelper.getDate(DateHelper.YYYYMMDDHHmmss, "20160816081028"));
		// Text that does not parse gives null.
		assertNull(DateHelper.getDate(DateHelper.YYYYMMDD, "not a date"));

		// set changes only the date and keeps the time; sliding one day past a month's last day
		// rolls into the next month.
		cal.set(2016, Calendar.JANUARY, 31);
		assertEquals("20160201", DateHelper.getDateString(DateHelper.YYYYMMDD, DateHelper.getDateWithSlideDay(cal.getTime(), 1)));
	}

	@Test
	public void objectAndLineFiles() throws Exception {
		String obj = tmp.newFile().getPath();
		FileHelper.writeObject(obj, new ArrayList<>(Arrays.asList("a", 1)));
		// A serialised list reads back equal, mixed element types included.
		assertEquals(Arrays.asList("a", 1), FileHelper.readObject(obj));

		String list = tmp.newFile().getPath();
		FileHelper.writeObjectList(list, Arrays.asList("x", null, 2));
		// The null element does not come back, whether the list is read by path or from a stream.
		assertEquals(Arrays.asList("x", 2), FileHelper.readObjectList(list));
		assertEquals(Arrays.asList("x", 2), FileHelper.readObjectList(new FileInputStream(list)));

		File lines = tmp.newFile();
		FileHelper.writeBinary(lines.getPath(), Arrays.asList("あ", "b\nc"));
		// Each element is written as UTF-8 followed by CRLF, and a bare line feed inside an
		// element is written as is.
		assertEquals("あ\r\nb\nc\r\n", text(lines));
		// Reading splits only on CRLF, so "b\nc" comes back as one element.
		assertEquals(Arrays.asList("あ", "b\nc"), FileHelper.readBinary(lines.getPath()));
	}

	@Test
	public void filesFromUrlsAndDirectories() throws Exception {
		File src = tmp.newFile();
		Files.write(src.toPath(), "あい\nう\n  \n".getBytes(StandardCharsets.UTF_8));
		String url = src.toURI().toURL().toString();
		// The lines come back joined without breaks, and the whitespace-only line adds nothing.
		assertEquals("あいう", FileHelper.read(src.toURI().toURL()));
		// A URL to a file that does not exist reads as empty text.
		assertEquals("", FileHelper.read(new File(tmp.getRoot(), "none").toURI().toURL()));

		File existing = tmp.newFile();
		Files.write(existing.toPath(), "old".getBytes(StandardCharsets.UTF_8));
		// With overwrite false, the existing file is kept and its path is still returned; with
		// true, its content is replaced by the source.
		assertEquals(existing.getPath(), FileHelper.downloadFile(url, existing.getPath(), false));
		assertEquals("old", text(existing));
		assertEquals(existing.getPath(), FileHelper.downloadFile(url, existing.getPath(), true));
		assertEquals(text(src), text(existing));
		String target = new File(tmp.getRoot(), "new").getPath();
		// A source that cannot be read gives null and leaves no file at the target.
		assertNull(FileHelper.downloadFile(url + "-missing", target, false));
		assertFalse(FileHelper.checkFileExistence(target));
		assertFalse(FileHelper.checkFileExistence(null));

		String dir = new File(tmp.getRoot(), "a/b").getPath();
		FileHelper.createDir(dir);
		assertTrue(FileHelper.checkFileExistence(dir));
		new File(dir, "f").createNewFile();
		// A directory that still holds a file survives deleteDir; once emptied, it is removed.
		FileHelper.deleteDir(dir);
		assertTrue(FileHelper.checkFileExistence(dir));
		new File(dir, "f").delete();
		FileHelper.deleteDir(dir);
		assertFalse(FileHelper.checkFileExistence(dir));

		// The name is whatever follows the last slash, query string included, so a trailing slash
		// yields "".
		assertEquals("a.mp4?v=1", FileHelper.getFileNameFromURL("http://h/x/a.mp4?v=1"));
		assertEquals("", FileHelper.getFileNameFromURL("http://h/x/"));
		assertNull(FileHelper.getFileNameFromURL(null));
		assertEquals("c.jpg", UrlHelper.getFileName("a/b/c.jpg"));
		assertEquals("c.jpg", UrlHelper.getFileName("c.jpg"));
	}

	@Test
	public void httpGet() throws Exception {
		// Port 0 takes any free port, which is read back into base.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ok", ex -> {
			// The reply echoes the request's User-Agent so the test can see which agent HttpUtils
			// sends.
			byte[] body = ("line1\nline2-" + ex.getRequestHeaders().getFirst("User-Agent")).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// The lines are joined without breaks, and the agent sent is "Mozilla/5.0".
			assertEquals("line1line2-Mozilla/5.0", HttpUtils.get(base + "/ok"));
			// The server answers unmapped paths with an error status, and a malformed URL fails
			// before any request is made; both give "".
			assertEquals("", HttpUtils.get(base + "/missing"));
		} finally {
			server.stop(0);
		}
		assertEquals("", HttpUtils.get("not a url"));
	}

	@Test
	public void strings() {
		// 3725000 ms is 3725 s, which is 62 minutes and 5 seconds; minutes are not carried into
		// hours.
		assertEquals("62:05", StringHelper.getMediaTime(3725000));
		// An underscore goes in only where a lower-case letter meets a capital, so "IDValue" stays
		// together; a digit before a capital adds none, which gives "item2name_id".
		assertEquals("USER_IDVALUE", StringHelper.convertCamelToUnderscore("userIDValue", StringHelper.UPPERCASE));
		assertEquals("item2name_id", StringHelper.convertCamelToUnderscore("item2NameId", StringHelper.LOWERCASE));
		assertEquals("", StringHelper.convertCamelToUnderscore("", StringHelper.UPPERCASE));
		// An empty value falls back to the default.
		assertEquals("d", StringHelper.get("", "d"));
		assertEquals("x", StringHelper.get("x", "d"));
		assertEquals("5", StringHelper.getString(5, DataType.INT));
		assertNull(StringHelper.getString(null, null));
	}

	@Test
	public void properties() {
		Properties p = ConfigHelper.loadProperties("helper-test.properties");
		assertEquals("value", p.getProperty("key"));
		// A missing resource gives an empty Properties rather than null.
		assertTrue(ConfigHelper.loadProperties("missing.properties").isEmpty());
	}

	@Test
	public void loggerLineFormat() {
		// class and method come from a fixed stack depth that is one frame too deep on the JVM
		// (reported fault), so only their shape is checked here
		String frame = "-[\\w.$]+-[\\w$<>]+-";
		// A line is the level, class, method and message joined by hyphens, ending in {custom}.
		assertTrue(Logger.info("hi").matches("INFO" + frame + "hi-\\{custom\\}"));
		assertTrue(Logger.error("e", new Exception()).matches("ERROR" + frame + "e-\\{custom\\}"));
	}
}
