package com.lanmetec.videomeetnew.pojo;

/**
 * The account's plan ("plan" of the sign-in, room-detail and room-list replies).
 * expireStatus "1" means expired; "0" for timeDuration or totalParticipants means unlimited;
 * amount "0" means a free plan.
 */
public class PlanModel {
    private String planname;
    private String amount;
    private String expireStatus;
    private String expireDt;
    private String timeDuration;
    private String totalParticipants;

    public String getPlanname() {
        return planname;
    }

    public String getAmount() {
        return amount;
    }

    public String getExpireStatus() {
        return expireStatus;
    }

    public String getExpireDt() {
        return expireDt;
    }

    public String getTimeDuration() {
        return timeDuration;
    }

    public String getTotalParticipants() {
        return totalParticipants;
    }
}
