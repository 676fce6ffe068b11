package com.wellano.carfriend_enterprise.push;

/**
 * A push message kept in the local database (PushDao, table notice_table): who it is for (xxzh,
 * jgid), its server message id, title, content, time, sender and whether it was read (isreaded
 * 0/1).
 */
public class PushNotice {
    private String id;
    private String msgid;
    private String xxzh;
    private String jgid;
    private String title;
    private String content;
    private String time;
    private String fromw;
    private int readed;
    /** 1 for a message that came from the server, 0 for one written locally (a reply). */
    private int isRemote;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getXxzh() {
        return xxzh;
    }

    public String getJgid() {
        return jgid;
    }

    public void setJgid(String jgid) {
        this.jgid = jgid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFromw() {
        return fromw;
    }

    public void setFromw(String fromw) {
        this.fromw = fromw;
    }

    /** 1 when read, 0 when not (the isreaded column). */
    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }

    public boolean isReaded() {
        return readed == 1;
    }

    public void setIsRemote(int isRemote) {
        this.isRemote = isRemote;
    }

    @Override
    public String toString() {
        return "PushNotice [id=" + id + ", msgid=" + msgid + ", title=" + title + ", time=" + time
                + ", readed=" + readed + "]";
    }
}
