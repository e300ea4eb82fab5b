/*
 * greenDAO mapping between SplashInfo objects and the SPLASH_INFO table. The static methods create
 * and drop the table, bindValues writes an entity's fields into a statement, readEntity and
 * readKey rebuild values from a cursor row, and the key methods let AbstractDao track rows by
 * their Long id. Column order is the same everywhere: id, imgUrl and targetUrl at positions 0, 1
 * and 2.
 */
package com.example.trafficmanager3.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.example.trafficmanager3.entity.SplashInfo;

/** 
 * DAO for table "SPLASH_INFO".
*/
public class SplashInfoDao extends AbstractDao<SplashInfo, Long> {

    public static final String TABLENAME = "SPLASH_INFO";

    /**
     * Properties of entity SplashInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the position that readEntity reads from the cursor; the last is
         * the SQL column name, which is _id for the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ImgUrl = new Property(1, String.class, "imgUrl", false, "IMG_URL");
        public final static Property TargetUrl = new Property(2, String.class, "targetUrl", false, "TARGET_URL");
    }


    public SplashInfoDao(DaoConfig config) {
        super(config);
    }
    
    public SplashInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement begins CREATE TABLE IF NOT EXISTS "SPLASH_INFO", so
        // repeating the call does not raise an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPLASH_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IMG_URL\" TEXT," + // 1: imgUrl
                "\"TARGET_URL\" TEXT);"); // 2: targetUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPLASH_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SplashInfo entity) {
        // A statement may be reused for several entities. A null field is simply not bound below,
        // so without this clear it would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions start at 1, one more than the Property ordinal. A null id stays
            // unbound, so SQLite assigns the row id on insert.
            stmt.bindLong(1, id);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(2, imgUrl);
        }
 
        String targetUrl = entity.getTargetUrl();
        if (targetUrl != null) {
            stmt.bindString(3, targetUrl);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload above, for the android SQLiteStatement form
     * that AbstractDao also declares.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SplashInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(2, imgUrl);
        }
 
        String targetUrl = entity.getTargetUrl();
        if (targetUrl != null) {
            stmt.bindString(3, targetUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor (0 for a plain query), and the
        // key is the first of those columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SplashInfo readEntity(Cursor cursor, int offset) {
        SplashInfo entity = new SplashInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imgUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // targetUrl
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SplashInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImgUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTargetUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SplashInfo entity, long rowId) {
        // Copies the row id chosen by SQLite into the entity, so an object inserted with a null id
        // can afterwards be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SplashInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SplashInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
