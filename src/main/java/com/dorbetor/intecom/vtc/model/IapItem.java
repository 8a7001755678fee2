package com.dorbetor.intecom.vtc.model;

/**
 * A Play purchase confirm as written to the user's history before it is sent: the confirm body
 * (obj) and query (hashMap) as Gson text.
 */
public class IapItem {
    private String detail;
    private String obj;
    private String hashMap;
    private String date;
    private String time;
    private String userName;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

    public String getHashMap() {
        return hashMap;
    }

    public void setHashMap(String hashMap) {
        this.hashMap = hashMap;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
