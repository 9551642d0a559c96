/*
 * Mutable bean of an int id, display text and an active flag; unset values read 0, null and false.
 */
package unicom.hand.redeagle.zhfy.bean;

public class ProcedureInfo {
    /**
     * Accessor names keep the underscores, as in get_id and getDisplay_text.
     */
    private int _id;
    private String display_text;
    private boolean active;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getDisplay_text() {
        return display_text;
    }

    public void setDisplay_text(String display_text) {
        this.display_text = display_text;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
