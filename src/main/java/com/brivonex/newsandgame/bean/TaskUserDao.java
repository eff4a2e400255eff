/*
 * Maps TaskUser entities to rows of the TASK_USER table for greenDAO. createTable and dropTable
 * manage the schema, bindValues writes the ten fields into a reusable statement, and readKey and
 * both readEntity methods read them back from a cursor starting at a given offset. Each Date is
 * saved as its getTime() millisecond value in an INTEGER column and turned back into a new Date
 * when read, with NULL standing for a null Date. The Properties ordinals, the column order in
 * CREATE TABLE, the bind indexes and the cursor offsets all follow one order and must change
 * together.
 */
package com.brivonex.newsandgame.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TaskUserDao extends AbstractDao<TaskUser, Long> {

    public static final String TABLENAME = "TASK_USER";

    /**
     * Properties of entity TaskUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 9 are the cursor offsets and, plus one, the bind indexes; for example
         * Gamecount at ordinal 9 is read at offset 9 and bound at index 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Videocount = new Property(2, int.class, "videocount", false, "VIDEOCOUNT");
        /**
         * Date properties map to INTEGER columns that hold milliseconds from Date.getTime().
         */
        public final static Property Videotime = new Property(3, java.util.Date.class, "videotime", false, "VIDEOTIME");
        public final static Property Newscount = new Property(4, int.class, "newscount", false, "NEWSCOUNT");
        public final static Property Newstime = new Property(5, java.util.Date.class, "newstime", false, "NEWSTIME");
        public final static Property Novelcount = new Property(6, int.class, "novelcount", false, "NOVELCOUNT");
        public final static Property Noveltime = new Property(7, java.util.Date.class, "noveltime", false, "NOVELTIME");
        public final static Property Gametime = new Property(8, java.util.Date.class, "gametime", false, "GAMETIME");
        public final static Property Gamecount = new Property(9, int.class, "gamecount", false, "GAMECOUNT");
    }


    public TaskUserDao(DaoConfig config) {
        super(config);
    }
    
    public TaskUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, running this against an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The count columns are NOT NULL while the time columns accept NULL, matching int fields
        // that are always set and Date fields that may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT UNIQUE ," + // 1: key
                "\"VIDEOCOUNT\" INTEGER NOT NULL ," + // 2: videocount
                "\"VIDEOTIME\" INTEGER," + // 3: videotime
                "\"NEWSCOUNT\" INTEGER NOT NULL ," + // 4: newscount
                "\"NEWSTIME\" INTEGER," + // 5: newstime
                "\"NOVELCOUNT\" INTEGER NOT NULL ," + // 6: novelcount
                "\"NOVELTIME\" INTEGER," + // 7: noveltime
                "\"GAMETIME\" INTEGER," + // 8: gametime
                "\"GAMECOUNT\" INTEGER NOT NULL );"); // 9: gamecount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that is not there does not raise an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskUser entity) {
        // The statement is reused across entities, so clearing it first makes any skipped bind,
        // such as a null Date, come out as NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so AUTOINCREMENT picks the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        // Counts are primitive ints and are always bound, which satisfies the NOT NULL columns.
        stmt.bindLong(3, entity.getVideocount());
 
        java.util.Date videotime = entity.getVideotime();
        // A Date is bound as its epoch milliseconds, so a Date of 1500 ms binds 1500; a null Date
        // leaves parameter 4 NULL.
        if (videotime != null) {
            stmt.bindLong(4, videotime.getTime());
        }
        stmt.bindLong(5, entity.getNewscount());
 
        java.util.Date newstime = entity.getNewstime();
        if (newstime != null) {
            stmt.bindLong(6, newstime.getTime());
        }
        stmt.bindLong(7, entity.getNovelcount());
 
        java.util.Date noveltime = entity.getNoveltime();
        if (noveltime != null) {
            stmt.bindLong(8, noveltime.getTime());
        }
 
        // gametime goes to parameter 9 and gamecount to 10, following the column order rather than
        // the count-then-time pattern of the other three groups.
        java.util.Date gametime = entity.getGametime();
        if (gametime != null) {
            stmt.bindLong(9, gametime.getTime());
        }
        // Parameter 10 is the last of the ten columns, so the statement has exactly ten
        // parameters.
        stmt.bindLong(10, entity.getGamecount());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskUser entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; any
        // column change must be made in both overloads.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        stmt.bindLong(3, entity.getVideocount());
 
        java.util.Date videotime = entity.getVideotime();
        if (videotime != null) {
            stmt.bindLong(4, videotime.getTime());
        }
        stmt.bindLong(5, entity.getNewscount());
 
        java.util.Date newstime = entity.getNewstime();
        if (newstime != null) {
            stmt.bindLong(6, newstime.getTime());
        }
        stmt.bindLong(7, entity.getNovelcount());
 
        java.util.Date noveltime = entity.getNoveltime();
        if (noveltime != null) {
            stmt.bindLong(8, noveltime.getTime());
        }
 
        java.util.Date gametime = entity.getGametime();
        if (gametime != null) {
            stmt.bindLong(9, gametime.getTime());
        }
        stmt.bindLong(10, entity.getGamecount());
    }

    /**
     * offset is where this entity's columns start in the cursor, 0 for a plain query and higher
     * when other columns come first; a NULL _id yields null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskUser readEntity(Cursor cursor, int offset) {
        // Reads ten columns from offset onward in column order, rebuilding each time column as a
        // Date from its millisecond value or null when it is NULL, the reverse of bindValues.
        TaskUser entity = new TaskUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.getInt(offset + 2), // videocount
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // videotime
            cursor.getInt(offset + 4), // newscount
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // newstime
            cursor.getInt(offset + 6), // novelcount
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // noveltime
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // gametime
            cursor.getInt(offset + 9) // gamecount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskUser entity, int offset) {
        // Overwrites every field of an existing instance in place, so references already held to
        // it see the reloaded values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideocount(cursor.getInt(offset + 2));
        entity.setVideotime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setNewscount(cursor.getInt(offset + 4));
        entity.setNewstime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setNovelcount(cursor.getInt(offset + 6));
        entity.setNoveltime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setGametime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setGamecount(cursor.getInt(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TaskUser entity, long rowId) {
        // Copies the SQLite row id into the entity after insert, so later updates and deletes
        // target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TaskUser entity) {
        // A null entity yields null here, while hasKey below would throw a NullPointerException
        // for the same input.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(TaskUser entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO update calls for TaskUser entities.
        return true;
    }
    
}
