/*
 * Wraps one ArrayList of Entity named entry; the getter returns the stored list, so edits through
 * it change this Role.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.advanceControl.oneKeyCall;

import java.util.ArrayList;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

public class Role extends BaseBean {

    private ArrayList<Entity> entry;

    public ArrayList<Entity> getEntry() {
        return entry;
    }

    public void setEntry(ArrayList<Entity> entry) {
        this.entry = entry;
    }
}
