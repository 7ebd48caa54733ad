/*
 * Shared SQLite helper for the chat database, stored in a file named RKDB in the parent directory
 * of CommonUtil's directory. Callers take the process-wide instance through getInstance, which
 * counts users, and give it back through close. The database is only really closed, and the
 * instance dropped, when that count reaches zero. On first creation onCreate makes the BaseMessage
 * table, and getBaseMessageDAO caches the DAO used to read and write it. getInstance and close
 * both lock on the class, so the count and the instance always change together.
 */
package cn.obvoto.frame.utils.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.obvoto.rkhelper.chat.entity.BaseMessage;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mineren.weijuxing.application.MyApplication;
import com.mineren.weijuxing.util.CommonUtil;

import java.io.File;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class OpenHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Number of getInstance calls not yet matched by a close, read and changed only under the
     * class lock.
     */
    private transient static Integer useCount = 0;
    private static final String DB_NAME = "RKDB";// 数据库名称
    private static final int DB_VERSION = 1;// 数据库版本号
    private static OpenHelper mOpenHelper;// 单例对象

    private final Logger log = Logger.getLogger(OpenHelper.class.getSimpleName());


    private Dao<BaseMessage,Integer> mMessageDao;

    public OpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public OpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion,
            int configFileId) {
        super(context, databaseName, factory, databaseVersion, configFileId);
    }

    public OpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion,
            File configFile) {
        super(context, databaseName, factory, databaseVersion, configFile);
    }

    public OpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion,
            InputStream stream) {
        super(context, databaseName, factory, databaseVersion, stream);
    }

    /**
     * 获得数据库操作对象,建议每次操作前都调用此方法获取数据库操作对象，该方法会统计连接数防止数据库被关闭
     */
    public static final OpenHelper getInstance() {
        synchronized (OpenHelper.class) {
            if (mOpenHelper == null) {
                mOpenHelper = new OpenHelper();
            }
            // Every call counts as a user, even when the instance already exists, so each call has
            // to be paired with exactly one close.
            useCount++;
            return mOpenHelper;
        }
    }

    @Override
    public void close() {
        synchronized (OpenHelper.class) {
            // Example: two callers each call getInstance, so the count is 2; the first close drops
            // it to 1 and leaves the database open, and the second drops it to 0 and closes it.
            useCount--;
            log.debug("[close] useCount == " + useCount);
            // Resetting to zero keeps an extra close from driving the count negative. Clearing the
            // instance makes the next getInstance build a fresh helper.
            if (useCount <= 0) {
                useCount = 0;
                super.close();
                mOpenHelper = null;
            }
        }
    }

    public OpenHelper() {
        // The path is the parent of CommonUtil.getDir() joined with RKDB, opened at version 1 with
        // the default cursor factory.
        super(MyApplication.getInstance(), new File(CommonUtil.getDir()).getParent() + File.separator + DB_NAME, null,
                DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        log.debug("[onCreate]");
        createTable(connectionSource);

    }
    /*数据库操作对象区*/
    private void createTable(ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists does nothing when the table already exists; a failure is only
            // logged, so the helper still opens without the table.
            TableUtils.createTableIfNotExists(connectionSource, BaseMessage.class);
        } catch (SQLException e) {
            log.error("数据库创建失败", e);
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        log.info(String.format("[onUpgrade] oldVersion == %1$d, newVersion == %2$d, dbVersion == %3$d", oldVersion,
                newVersion, database.getVersion()));
        // When the versions match or the old version is below 1, nothing happens. Otherwise only
        // the stored version number changes and no schema migration runs.
        if (oldVersion == newVersion || oldVersion < 1)
            return;
        database.beginTransaction();
        database.setVersion(newVersion);
        database.setTransactionSuccessful();
        database.endTransaction();
        log.info(String.format("[onUpgrade] dbVersion == %d", database.getVersion()));
    }

    /**
     * 获取指定表结构
     */
    public List<String> obtainTableField(SQLiteDatabase db, String tableName) {
        Cursor c = db.rawQuery(String.format("PRAGMA table_info(%s)", tableName), null);
        try {
            // A missing or empty result, such as for a table that does not exist, yields an empty
            // list.
            if (c == null || c.getCount() == 0)
                return new ArrayList<String>(0);
            List<String> fields = new ArrayList<String>(c.getCount());
            int nameIndex = c.getColumnIndex("name");
            c.moveToFirst();
            do {
                String fieldName = c.getString(nameIndex);
                fields.add(fieldName);
            } while (c.moveToNext());
            return fields;
        } finally {
            c.close();
        }
    }

    public Dao<BaseMessage,Integer> getBaseMessageDAO(){
        // The DAO is created on first use and then cached for this helper instance. If creation
        // fails, null is returned and the next call tries again.
        if (mMessageDao == null) {
            try {
                mMessageDao = getDao(BaseMessage.class);
            } catch (SQLException e) {
                return null;
            }
        }
        return mMessageDao;
    }

}
