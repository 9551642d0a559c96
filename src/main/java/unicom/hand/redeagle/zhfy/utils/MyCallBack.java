package unicom.hand.redeagle.zhfy.utils;

/**
 * Result of an upload: the stored path, or the message to show.
 */
public interface MyCallBack {
    void success(String msg);

    void failed(String msg);
}
