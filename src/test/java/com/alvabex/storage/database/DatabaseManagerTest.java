package com.alvabex.storage.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;

import com.alvabex.storage.database.query.ArgsClause;
import com.alvabex.storage.database.query.QueryParams;
import com.alvabex.storage.database.query.SelectionClause;
import com.alvabex.storage.database.util.ArgsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * DatabaseManager creates a schema's table on first use, writes objects as JSON rows and reads
 * them back, with the schema's own selection for queries, upserts and deletes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {

    @DBData
    static class Note {
        String category;
        String title;

        Note(String category, String title) {
            this.category = category;
            this.title = title;
        }
    }

    /** All notes of one category; a note is identified by its title. */
    static class NoteTable extends TableSchema<Note> {
        final String category;

        NoteTable(String category) {
            super("note", Note.class);
            this.category = category;
            addColumn("category", "TEXT");
            addColumn("title", "TEXT");
        }

        @Override
        protected void toValues(ContentValues result, Note data) {
            super.toValues(result, data);
            result.put("category", data.category);
            result.put("title", data.title);
        }

        @Override
        protected void toValuesWithWhere(ArgsClause where, ContentValues result, Note data) {
            toValues(result, data);
            where.key = "title=?";
            where.values = ArgsUtils.toArgs(data.title);
        }

        @Override
        protected void configureQuery(QueryParams params) {
            params.selection = "category=?";
            params.selectionArgs = ArgsUtils.toArgs(category);
        }

        @Override
        protected void configureDelete(SelectionClause clause) {
            clause.selection = "category=?";
            clause.selectionArgs = ArgsUtils.toArgs(category);
        }
    }

    private Application context;
    private DatabaseManager manager;

    @Before
    public void setUp() throws Exception {
        // The manager is process-wide; each test starts it afresh on this test's database.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        manager = DatabaseManager.getInstance();
    }

    @Test
    public void writesAndQueriesRowsOfItsCategory() {
        NoteTable news = new NoteTable("news");
        manager.insertAll(context, news, Arrays.asList(new Note("news", "a"), new Note("news", "b")));
        manager.insertAll(context, new NoteTable("video"), Arrays.asList(new Note("video", "c")));

        List<Note> rows = manager.queryAll(context, news);
        assertEquals(2, rows.size());
        assertEquals("a", rows.get(0).title);
        assertEquals("b", rows.get(1).title);
        assertEquals("c", manager.queryFirst(context, new NoteTable("video")).title);
        assertNull(manager.queryFirst(context, new NoteTable("empty")));
    }

    @Test
    public void upsertReplacesTheRowWithTheSameKey() {
        NoteTable news = new NoteTable("news");
        manager.upsert(context, news, new Note("news", "a"));
        manager.upsertAll(context, news, Arrays.asList(new Note("news", "a"), new Note("news", "b")));

        List<Note> rows = manager.queryAll(context, news);
        assertEquals(2, rows.size());
    }

    @Test
    public void deleteAllRemovesOnlyTheSchemasRows() {
        manager.insertAll(context, new NoteTable("news"), Arrays.asList(new Note("news", "a")));
        manager.insertAll(context, new NoteTable("video"), Arrays.asList(new Note("video", "c")));

        manager.deleteAll(context, new NoteTable("news"));

        assertEquals(0, manager.queryAll(context, new NoteTable("news")).size());
        assertEquals(1, manager.queryAll(context, new NoteTable("video")).size());
    }

    @Test
    public void queryAsyncDeliversTheFirstRowOnTheMainThread() throws Exception {
        NoteTable news = new NoteTable("news");
        manager.insertAll(context, news, Arrays.asList(new Note("news", "a")));
        final AtomicReference<Note> result = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();

        manager.queryAsync(context, news, new DatabaseManager.ResultCallback<Note>() {
            @Override
            public void onResult(Note data) {
                result.set(data);
                thread.set(Thread.currentThread());
            }
        });
        for (int i = 0; i < 100 && result.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(result.get());
        assertEquals("a", result.get().title);
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
    }
}
