/*
 * Callback interface: remove receives an index, add receives nothing.
 */
package unicom.hand.redeagle.zhfy.bean;

public interface OnImgListener {
    void remove(int index);

    void add();
}
