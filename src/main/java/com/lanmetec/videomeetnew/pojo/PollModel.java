/*
 * Read-only holder of a poll's id, title and five separate option fields rather than a list. Code
 * that shows the options reads each of the five getters in turn, and every value is a String.
 */
package com.lanmetec.videomeetnew.pojo;

/**
 * The room's open poll ("data" of polls.php/pollinfobyroomname), up to five options.
 */
public class PollModel {
    private String pollId;
    private String title;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String option5;

    public String getPollId() {
        return pollId;
    }

    public String getTitle() {
        return title;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getOption5() {
        return option5;
    }
}
