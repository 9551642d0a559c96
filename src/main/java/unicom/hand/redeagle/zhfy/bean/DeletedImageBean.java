package unicom.hand.redeagle.zhfy.bean;

/**
 * Reply to a photo removal: code 0 on success and the photo paths that remain, separated by ";".
 */
public class DeletedImageBean {
    private int code;
    private String imagePath;

    public int getCode() {
        return code;
    }

    public String getImagePath() {
        return imagePath;
    }
}
