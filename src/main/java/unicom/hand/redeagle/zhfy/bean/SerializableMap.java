package unicom.hand.redeagle.zhfy.bean;

import java.util.Map;

/**
 * Picked members keyed by serial number, passed between screens in an Intent.
 */
public class SerializableMap extends BaseBean {
    private Map<String, MyNodeBean> map;

    public Map<String, MyNodeBean> getMap() {
        return map;
    }

    public void setMap(Map<String, MyNodeBean> map) {
        this.map = map;
    }
}
