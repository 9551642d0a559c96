/*
 * Opens the app's SQLite database through ORMLite and creates the ErrorCodeBean table when the
 * database file is first made. getInstance hands out one instance shared by the whole process.
 */
package unicom.hand.redeagle.zhfy.db_ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class SqlHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE = "myad.db";
    /**
     * When this number is raised, Android calls onUpgrade on an existing database instead of
     * onCreate.
     */
    private static final int VERSION = 1;   // 数据库版本号

    public SqlHelper(Context context) {
        super(context, DATABASE, null, VERSION);
    }

    private static SqlHelper instance;

    /**
     * The first caller's Context is the one stored in the helper; Contexts passed by later callers
     * are ignored.
     */
    public static synchronized SqlHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SqlHelper.class) {
                if (instance == null) {
                    instance = new SqlHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // This runs only on first creation, so later runs never retry it; a failure is printed
            // and the database is left without the table.
            TableUtils.createTable(connectionSource, ErrorCodeBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据库或者表结构变化即version变化时，会执行该方法。
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

}
