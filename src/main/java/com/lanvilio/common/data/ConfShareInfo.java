/*
 * Holds the details of a conference share: record and enterprise ids, share data and a list of
 * RTMP entries, each a type and URL pair, and picks one URL to show.
 */
package com.lanvilio.common.data;

import android.text.TextUtils;

import java.util.ArrayList;

public class ConfShareInfo implements Model {
    private  String recordId ;
    private String enterpriseId;
    private String shareData;
    private ArrayList<ConfShareInfo.Rtmp> rtmpList;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getShareData() {
        return shareData;
    }

    public void setShareData(String shareData) {
        this.shareData = shareData;
    }

    public ArrayList<Rtmp> getRtmpList() {
        return rtmpList;
    }

    public void setRtmpList(ArrayList<Rtmp> rtmpList) {
        this.rtmpList = rtmpList;
    }

    /**
     * Scans the entries in order and returns the first non-empty URL. It returns an empty string
     * when the list is null or empty or has no URL. For entries with URLs "", "b", "c" it returns
     * "b".
     */
    public String getDisplayRtmp() {
        String rtmp="";
        if(rtmpList!=null&&rtmpList.size()>0){
            for (Rtmp temp:rtmpList) {
                if(!TextUtils.isEmpty(temp.getUrl())){
                    rtmp=temp.getUrl();
                    break;
                }
            }
        }
        return rtmp;
    }


    /**
     * A plain pair of strings; neither field is checked when set.
     */
    public static class Rtmp{
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
