/*
 * Holds a subject string plus two more strings named as pinyin forms of it; nothing here derives
 * them from subject, so after setSubject the other two keep their old values until set too.
 */
package unicom.hand.redeagle.zhfy.bean.meeting31.appointConference;

import unicom.hand.redeagle.zhfy.bean.BaseBean;

public class ConferenceSubject extends BaseBean {

    private String subject;
    private String subjectPinyin;
    private String subjectPinyinAlia;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectPinyin() {
        return subjectPinyin;
    }

    public void setSubjectPinyin(String subjectPinyin) {
        this.subjectPinyin = subjectPinyin;
    }

    public String getSubjectPinyinAlia() {
        return subjectPinyinAlia;
    }

    public void setSubjectPinyinAlia(String subjectPinyinAlia) {
        this.subjectPinyinAlia = subjectPinyinAlia;
    }
}
