/*
 * Inserts, deletes and queries ErrorCodeBean rows through a DAO fetched once when the task is
 * built. Each method catches SQLException, prints it and returns false or null, so callers can
 * tell a failure from an empty result only by null. Query results are kept in instance fields.
 * queryErrorCodeByKey clears and refills the same list on every call, so a list it returned
 * earlier changes when it is called again.
 */
package unicom.hand.redeagle.zhfy.db_ormlite.operation;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;

import unicom.hand.redeagle.zhfy.db_ormlite.ErrorCodeBean;
import unicom.hand.redeagle.zhfy.db_ormlite.ErrorCodeDao;

public class ErrorCodeOperationTask implements ICodeOperation {

    private final Dao<ErrorCodeBean, Integer> errorCodeDao;

    private ArrayList<ErrorCodeBean> mAllErrorCodeData;
    private ArrayList<ErrorCodeBean> mAllDataByKey;
    private ArrayList<ErrorCodeBean> mAllDataByCdoe;

    public ErrorCodeOperationTask(Context mContext) {
        errorCodeDao = new ErrorCodeDao().getErrorCodeDao(mContext);
    }

    /**
     * 插入数据
     */
    @Override
    public boolean insertPersonData(ErrorCodeBean codeBean) {
        // Any value from create other than -1 counts as success, so a count of 0 still returns
        // true.
        int insertData = -1;
        try {
            insertData = errorCodeDao.create(codeBean);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return insertData != -1;
    }

    /**
     * 删除数据
     */
    @Override
    public boolean deletePersonData(ErrorCodeBean codeBean) {
        int deleteData = -1;
        try {
            // ORMLite deletes by the bean's id. As with insert, any count but -1 returns true,
            // including 0 when no row matched.
            deleteData = errorCodeDao.delete(codeBean);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return deleteData != -1;
    }

    /**
     * 查询所有错误码信息
     */
    @Override
    public ArrayList<ErrorCodeBean> queryErrorCodeData() {
        // The query below replaces this empty list; if the query throws, the method returns null,
        // not this list.
        mAllErrorCodeData = new ArrayList<>();
        try {
            // Rows come sorted ascending by the id column. The cast requires the returned List to
            // be an ArrayList.
            mAllErrorCodeData = (ArrayList<ErrorCodeBean>) errorCodeDao.queryBuilder().orderBy("id", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return mAllErrorCodeData;
    }

    /**
     * 根据关键字模糊查询
     *
     * @param key 关键字
     * @return 相应数据list
     */
    @Override
    public ArrayList<ErrorCodeBean> queryErrorCodeByKey(String key) {
        if (mAllDataByKey == null) {
            mAllDataByKey = new ArrayList<>();
        }
        mAllDataByKey.clear();
        try {

            // Matches rows whose code or value contains key anywhere, e.g. key "40" matches code
            // "E404". The key is inserted as it is, so a % or _ inside it acts as a wildcard, and
            // a null key becomes the text "null".
            mAllDataByKey.addAll(errorCodeDao.queryBuilder().orderBy("id", true).where().like("code", "%" + key + "%").or().like("value", "%" + key + "%").query());

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return mAllDataByKey;
    }

    @Override
    public ArrayList<ErrorCodeBean> queryErrorCodeByCode(String Code) {
        mAllDataByCdoe = new ArrayList<>();
        try {

            // Filters in memory over every row rather than in SQL. String.contains is
            // case-sensitive, unlike SQLite's LIKE for ASCII letters used by queryErrorCodeByKey.
            ArrayList<ErrorCodeBean> allErrorCode = (ArrayList<ErrorCodeBean>) errorCodeDao.queryForAll();

            for (int i = 0; i < allErrorCode.size(); i++) {
                ErrorCodeBean codeBean = allErrorCode.get(i);
                if (codeBean.getCode().contains(Code) || codeBean.getValue().contains(Code)) {
                    mAllDataByCdoe.add(codeBean);
                }
            }
            // Refreshes the cached full list in mAllErrorCodeData as a side effect; that list is
            // not returned.
            mAllErrorCodeData = (ArrayList<ErrorCodeBean>) errorCodeDao.queryBuilder().orderBy("id", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return mAllDataByCdoe;
    }

    @Override
    public ErrorCodeBean queryErrorCodeBycode(String code) {

        ErrorCodeBean data = null;


        try {
            ArrayList<ErrorCodeBean> allDatas = (ArrayList<ErrorCodeBean>) errorCodeDao.queryForAll();
            // The loop keeps scanning after a match, so with duplicate codes the last matching row
            // wins. It returns null when no code equals the argument exactly.
            for (int i = 0; i < allDatas.size(); i++) {
                ErrorCodeBean codeBean = allDatas.get(i);
                if (codeBean.getCode().equals(code)) {
                    data = codeBean;
                }
            }
            // Refreshes the cached full list as a side effect, just as queryErrorCodeByCode does.
            mAllErrorCodeData = (ArrayList<ErrorCodeBean>) errorCodeDao.queryBuilder().orderBy("id", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return data;
    }
}
