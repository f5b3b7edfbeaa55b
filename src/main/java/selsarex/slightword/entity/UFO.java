/*
 * Holds one time UFO: a text or voice message with a send date, a receive date, a tip and a
 * received flag. Every value is stored exactly as given. Dates are plain strings, and type and
 * hasreceive are plain ints with no range check.
 */
package selsarex.slightword.entity;

/**
 * Plain holder for a time UFO, found again by its key.
 */
public class UFO {

    /**
     * The key the UFO is looked up by; no format is enforced here.
     */
    private String ufokey;

    /**
     * 发送日期
     */
    private String begintime;

    /**
     * 接收日期
     */
    private String endtime;

    /**
     * 0为文字飞碟，1为音频飞碟
     */
    private int type;

    /**
     * Free text held as given; nothing here ties it to type, so content and location can both be
     * set.
     */
    private String content;

    /**
     * 录音文件路径
     */
    private String location;

    /**
     * Stays null until set, like every String field here.
     */
    private String tip;

    /**
     * 1为已接收，0为未接收
     */
    private int hasreceive;

    public String getUfokey() {
        return ufokey;
    }

    public void setUfokey(String ufokey) {
        this.ufokey = ufokey;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getHasreceive() {
        return hasreceive;
    }

    /**
     * Any int is accepted here, though only 0 and 1 carry a meaning according to the field's note.
     */
    public void setHasreceive(int hasreceive) {
        this.hasreceive = hasreceive;
    }
}
