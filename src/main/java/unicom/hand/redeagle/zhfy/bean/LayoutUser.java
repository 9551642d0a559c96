/*
 * A conference user that can be chosen: id, display name and a selected flag that starts false and
 * is the only field changed after construction. Being Serializable, it can be put in an Intent
 * extra.
 */
package unicom.hand.redeagle.zhfy.bean;

import java.io.Serializable;

/**
 * 会议里可选作对象的一个用户
 */
public class LayoutUser implements Serializable {

    private String id;
    private String name;
    private boolean selected;

    public LayoutUser(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
