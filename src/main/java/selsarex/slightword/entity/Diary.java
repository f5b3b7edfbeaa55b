/*
 * Carries one diary row between DBHelper and the screens: the owning book's id, the date string,
 * and weather and mood as strings. The tests store drawable resource ids here as decimal strings.
 */
package selsarex.slightword.entity;

/**
 * Plain holder for one day's diary of a diary book.
 */
public class Diary {

    /**
     * 所属日记本ID
     */
    private int diarybookid;

    /**
     * 日记日期
     */
    private String diarydate;

    /**
     * 天气图标的资源ID
     */
    private String weather;

    /**
     * 心情图标的资源ID
     */
    private String mood;

    public int getDiarybookid() {
        return diarybookid;
    }

    /**
     * The id is stored as given with no check; with a fresh database the tests use 1 for the first
     * saved book.
     */
    public void setDiarybookid(int diarybookid) {
        this.diarybookid = diarybookid;
    }

    public String getDiarydate() {
        return diarydate;
    }

    public void setDiarydate(String diarydate) {
        this.diarydate = diarydate;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }
}
