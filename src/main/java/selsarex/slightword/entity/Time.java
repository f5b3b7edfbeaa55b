/*
 * Carries one entry of a diary, either text or a voice recording, between DBHelper and the
 * screens. The pair of diarydate and diarybookid ties the entry to one day's Diary of one book.
 * timeid is its own key.
 */
package selsarex.slightword.entity;

/**
 * Plain holder for one time entry (text or voice) of a diary.
 */
public class Time {

    /**
     * The key DiaryTest.entry builds is "1_" + date + time with no separator after the date. For
     * example, 2020/01/01 at 10:00:00 gives 1_2020/01/0110:00:00.
     */
    private String timeid;

    /**
     * 记录时间
     */
    private String time;

    /**
     * Has the same string form as Diary.diarydate, which is how an entry is matched to its day.
     */
    private String diarydate;

    private int diarybookid;

    /**
     * 0为文字，1为语音
     */
    private int type;

    /**
     * The tests fill this for text entries and leave it empty for voice ones, whose audio path
     * goes in location.
     */
    private String content;

    /**
     * 录音文件路径
     */
    private String location;

    public String getTimeid() {
        return timeid;
    }

    public void setTimeid(String timeid) {
        this.timeid = timeid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDiarydate() {
        return diarydate;
    }

    public void setDiarydate(String diarydate) {
        this.diarydate = diarydate;
    }

    public int getDiarybookid() {
        return diarybookid;
    }

    public void setDiarybookid(int diarybookid) {
        this.diarybookid = diarybookid;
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
}
