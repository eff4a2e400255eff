/*
 * Maps GoldUser entities to rows of the GOLD_USER table for greenDAO, using three columns: id, key
 * and useCount. createTable and dropTable manage the schema. bindValues writes an entity into a
 * reusable statement by 1-based parameter index, while readKey and both readEntity methods read a
 * cursor row by column offset from a given start. The Properties ordinals, the column order in
 * CREATE TABLE, the bind indexes and the cursor offsets must stay in the same order, or values
 * land in the wrong fields.
 */
package com.brivonex.newsandgame.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class GoldUserDao extends AbstractDao<GoldUser, Long> {

    public static final String TABLENAME = "GOLD_USER";

    /**
     * Properties of entity GoldUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset and is one less than the bind index, for example
         * Key at ordinal 1 is read at offset 1 and bound at index 2.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property UseCount = new Property(2, int.class, "useCount", false, "USE_COUNT");
    }


    public GoldUserDao(DaoConfig config) {
        super(config);
    }
    
    public GoldUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating the table a second time does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY is UNIQUE, so inserting a second row with the same non-null key fails; SQLite still
        // accepts several rows whose key is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GOLD_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT UNIQUE ," + // 1: key
                "\"USE_COUNT\" INTEGER NOT NULL );"); // 2: useCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GOLD_USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GoldUser entity) {
        // Statements are reused, so old bindings must be cleared first: a null id or key skips its
        // bind and has to leave that parameter NULL, not holding the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound as NULL, which lets AUTOINCREMENT choose the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        // useCount is a primitive int and is always bound, which matches its NOT NULL column.
        stmt.bindLong(3, entity.getUseCount());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GoldUser entity) {
        // Binds exactly as the DatabaseStatement overload does, but for Android's SQLiteStatement;
        // any column change must be made in both methods.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
        stmt.bindLong(3, entity.getUseCount());
    }

    /**
     * offset is where this entity's columns begin in the cursor, 0 for a plain query and higher
     * when other columns come first; a NULL _id gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GoldUser readEntity(Cursor cursor, int offset) {
        // Reads offsets 0 to 2 in column order into a new entity, turning NULL id or key into
        // null.
        GoldUser entity = new GoldUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.getInt(offset + 2) // useCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GoldUser entity, int offset) {
        // Refreshes an existing instance in place instead of creating one, so references already
        // held to it see the new values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUseCount(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(GoldUser entity, long rowId) {
        // Stores the SQLite row id in the entity after insert so that later updates and deletes
        // can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GoldUser entity) {
        // Returns null for a null entity, whereas hasKey below would throw a NullPointerException
        // for the same input.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(GoldUser entity) {
        // A null id marks an entity that has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO update calls for this entity type.
        return true;
    }
    
}
