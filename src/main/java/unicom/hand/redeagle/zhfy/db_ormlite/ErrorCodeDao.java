/*
 * Lazily fetches the ORMLite DAO for ErrorCodeBean from the shared SqlHelper and caches it; a
 * failed fetch leaves the cache null, so the next call tries again.
 */
package unicom.hand.redeagle.zhfy.db_ormlite;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class ErrorCodeDao {

    private Dao<ErrorCodeBean, Integer> errorCodes;

    public Dao<ErrorCodeBean, Integer> getErrorCodeDao(Context context) {
        if (errorCodes == null) {
            errorCodes = createErrorCodeDao(context);
        }
        return errorCodes;
    }

    /**
     * Returns null when SqlHelper cannot build the DAO, and the exception is only printed.
     */
    private Dao createErrorCodeDao(Context context) {
        Dao date = null;
        try {
            date = SqlHelper.getInstance(context).getDao(ErrorCodeBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return date;
    }

}
