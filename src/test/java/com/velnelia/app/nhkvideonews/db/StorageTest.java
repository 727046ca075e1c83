/*
 * Exercises the article and word tables on a real SQLite database under Robolectric: each test
 * gets a fresh DBHelper in setUp, closed in tearDown, and passes it to the static ArticleDao and
 * WordDao calls. Table shapes are checked against the column lists the model objects declare. The
 * DAO tests cover duplicate ids, updates, view counting, list filtering and order, and how word
 * meanings are joined on write and split again on read.
 */
package com.velnelia.app.nhkvideonews.db;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.velnelia.app.nhkvideonews.objects.AColumn;
import com.velnelia.app.nhkvideonews.objects.AObject;
import com.velnelia.app.nhkvideonews.objects.Article;
import com.velnelia.app.nhkvideonews.objects.Word;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	private DBHelper helper;

	@Before
	public void setUp() {
		helper = new DBHelper(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		helper.close();
	}

	/**
	 * The title is "t" plus the id, so "001" yields "t001", which unknownArticleIdChangesNothing
	 * reads back to prove the row was left as inserted.
	 */
	private static Article article(String id, String content) {
		Article a = new Article();
		a.id = id;
		a.title = "t" + id;
		a.content = content;
		return a;
	}

	/**
	 * With no trailing meanings, arrMeanings stays null rather than an empty list, so the word
	 * carries only the meanings text, or nothing at all.
	 */
	private static Word word(String articleId, String id, String meanings, String... arr) {
		Word w = new Word();
		w.articleId = articleId;
		w.id = id;
		w.word = "w" + id;
		w.meanings = meanings;
		w.arrMeanings = arr.length == 0 ? null : new ArrayList<>(Arrays.asList(arr));
		return w;
	}

	/**
	 * Reads the named column from every remaining row in cursor order and closes the cursor, so
	 * the caller must not use it afterwards.
	 */
	private static List<String> column(Cursor c, String name) {
		List<String> values = new ArrayList<>();
		while (c.moveToNext()) {
			values.add(c.getString(c.getColumnIndexOrThrow(name)));
		}
		c.close();
		return values;
	}

	private void assertTableMatches(AObject o) {
		List<String> expected = new ArrayList<>();
		for (AColumn col : o.getColumns()) {
			expected.add(col.name + " " + col.type);
		}
		String sql = "SELECT name || ' ' || type AS c FROM pragma_table_info(?)";
		assertEquals(expected, column(helper.getReadableDatabase().rawQuery(sql, new String[] {o.getTableName()}), "c"));
	}

	@Test
	public void tablesAreMadeFromObjectColumns() {
		assertTableMatches(new Article());
		assertTableMatches(new Word());
	}

	@Test
	public void articlesJob() {
		Article first = article("001", "c1");
		first.downloadMoviePath = "/cache/t001.mp4";
		assertTrue(ArticleDao.insert(helper, first) > 0);
		Article again = article("001", "other");
		// A second insert with an existing id returns the stored row's _id instead of adding a
		// row; the count of 3 and the "c1" content read back below show that nothing new was
		// written.
		assertEquals(ArticleDao.selectSingleById(helper, "001")._id.longValue(), ArticleDao.insert(helper, again));
		// A null content and an empty content give the two rows that selectAllForListView must
		// leave out.
		ArticleDao.insert(helper, article("010", null));
		ArticleDao.insert(helper, article("9", ""));
		assertEquals(3, ArticleDao.selectAll(helper).size());

		Article stored = ArticleDao.selectSingleById(helper, "001");
		assertEquals("001", stored.id);
		assertEquals("c1", stored.content);
		assertEquals("/cache/t001.mp4", stored.downloadMoviePath);
		stored.title = "new";
		assertTrue(ArticleDao.update(helper, stored));
		// Each call adds one to view, so two calls take it from 0 to 2.
		ArticleDao.increaseView(helper, "001");
		ArticleDao.increaseView(helper, "001");
		stored = ArticleDao.selectSingleById(helper, "001");
		assertEquals("new", stored.title);
		assertEquals("/cache/t001.mp4", stored.downloadMoviePath);
		assertEquals(2, stored.view);
		// Ids are matched as text, so "1" does not find "001".
		assertNull(ArticleDao.selectSingleById(helper, "1"));

		// content null is dropped by the query, "" by IsOfflineReady
		List<Article> listed = ArticleDao.selectAllForListView(helper);
		assertEquals(1, listed.size());
		assertEquals("001", listed.get(0).id);

		// The cursor must yield "9", "010", "001": the reverse of insertion order, which for these
		// ids is also descending text order.
		assertEquals(Arrays.asList("9", "010", "001"), column(ArticleDao.selectAllCursor(helper), "id"));
	}

	@Test
	public void unknownArticleIdChangesNothing() {
		ArticleDao.insert(helper, article("001", "c1"));
		assertFalse(ArticleDao.update(helper, article("002", "c2")));
		ArticleDao.increaseView(helper, "002");
		List<Article> all = ArticleDao.selectAll(helper);
		assertEquals(1, all.size());
		assertEquals("t001", all.get(0).title);
		assertEquals(0, all.get(0).view);
	}

	@Test
	public void wordsJob() {
		Word w = word("001", "1", null, "a", "b");
		// getMeaning joins arrMeanings with Word.SPLITTER, so the list "a", "b" becomes "a", the
		// splitter, then "b".
		assertEquals("a" + Word.SPLITTER + "b", w.getMeaning());
		assertTrue(WordDao.insert(helper, w) > 0);

		// Id "1" appears under two articles and both rows are stored, because a word is keyed by
		// article and id together.
		List<Long> ids = WordDao.insert(helper, Arrays.asList(word("001", "2", null, "c"), word("002", "1", null, "d")));
		// Row ids come back in input order, each larger than the one before.
		assertTrue(ids.size() == 2 && ids.get(0) > 0 && ids.get(1) > ids.get(0));
		// A null list yields an empty id list rather than null.
		assertTrue(WordDao.insert(helper, (List<Word>) null).isEmpty());

		List<Word> words = WordDao.selectAllByArticle(helper, "001");
		assertEquals(2, words.size());
		// The test does not rely on the order selectAllByArticle returns, so it picks the word by
		// id.
		Word first = words.get(0).id.equals("1") ? words.get(0) : words.get(1);
		assertEquals("w1", first.word);
		assertEquals("a" + Word.SPLITTER + "b", first.meanings);
		// On read, the stored meanings text is split on the splitter back into the list.
		assertEquals(Arrays.asList("a", "b"), first.arrMeanings);
		// An article with no words gives an empty list rather than null.
		assertTrue(WordDao.selectAllByArticle(helper, "003").isEmpty());
	}

	@Test
	public void wordKeysAndMeaningBranches() {
		// stored meanings text wins over arrMeanings
		WordDao.insert(helper, word("001", "1", "x" + Word.SPLITTER + "y", "ignored"));
		// same (articleId, id) again: no second row, and the stored row is not overwritten
		WordDao.insert(helper, word("001", "1", "z"));
		// a word with no meanings at all
		WordDao.insert(helper, word("001", "2", null));

		List<Word> words = WordDao.selectAllByArticle(helper, "001");
		assertEquals(2, words.size());
		for (Word w : words) {
			if (w.id.equals("1")) {
				assertEquals(Arrays.asList("x", "y"), w.arrMeanings);
			} else {
				// Null meanings read back as an empty arrMeanings list rather than null.
				assertNull(w.meanings);
				assertTrue(w.arrMeanings.isEmpty());
			}
		}
	}
}
