/*
 * An ORMLite row of the ErrorCodeBean table that pairs an error code with its description text.
 * The id is generated by the database on insert. The empty constructor lets ORMLite build objects
 * when reading rows.
 */
package unicom.hand.redeagle.zhfy.db_ormlite;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 错误码表的一行：错误码和它的中文说明
 */
@DatabaseTable(tableName = "ErrorCodeBean")
public class ErrorCodeBean {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String code;
    @DatabaseField
    private String value;

    public ErrorCodeBean() {
    }

    public ErrorCodeBean(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
