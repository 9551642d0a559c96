package com.lanvilio.base.model;

/**
 * One share target: its label, icon and, for an app, its package name.
 */
public class ShareThirdActionData {
    private String mPackage;
    private String mName;
    private int mSrcId;

    public void setPackage(String pkg) {
        mPackage = pkg;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getSrcId() {
        return mSrcId;
    }

    public void setSrcId(int srcId) {
        mSrcId = srcId;
    }
}
