/*
 * Holds one diary's name, creation time, last writing time and private password as plain strings,
 * each readable and writable both through its public field and through a matching getter and
 * setter.
 */
package selsarex.slightword.entity;

public class DiaryBook {

    /**
     * 日记名字
     */
    public String diaryName;

    /**
     * 日记创建时间
     */
    public String diaryFirDate;

    /**
     * 日记最后编写时间
     */
    public String diaryEndDate;

    /**
     * 日记私密密码
     */
    public String diaryPassword;

    public String getDiaryName() {
        return diaryName;
    }

    public void setDiaryName(String diaryName) {
        this.diaryName = diaryName;
    }

    public String getDiaryFirDate() {
        return diaryFirDate;
    }

    /**
     * Dates are free-form strings stored as given, null included, so any format checking falls to
     * callers.
     */
    public void setDiaryFirDate(String diaryFirDate) {
        this.diaryFirDate = diaryFirDate;
    }

    public String getDiaryEndDate() {
        return diaryEndDate;
    }

    public void setDiaryEndDate(String diaryEndDate) {
        this.diaryEndDate = diaryEndDate;
    }

    public String getDiaryPassword() {
        return diaryPassword;
    }

    public void setDiaryPassword(String diaryPassword) {
        this.diaryPassword = diaryPassword;
    }
}
