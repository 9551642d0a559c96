/*
 * Operations on error-code records: insert and delete report success as a boolean, and queries
 * return lists or a single record.
 */
package unicom.hand.redeagle.zhfy.db_ormlite.operation;

import java.util.ArrayList;

import unicom.hand.redeagle.zhfy.db_ormlite.ErrorCodeBean;

public interface ICodeOperation {

     boolean insertPersonData(ErrorCodeBean personInfo);

     boolean deletePersonData(ErrorCodeBean personInfo);

     ArrayList<ErrorCodeBean> queryErrorCodeData();

     ArrayList<ErrorCodeBean> queryErrorCodeByKey(String key);

     ArrayList<ErrorCodeBean> queryErrorCodeByCode(String key);

     /**
      * Differs from the method above only by letter case, and returns one exact code match instead
      * of a list of partial matches.
      */
     ErrorCodeBean queryErrorCodeBycode(String key);

}
