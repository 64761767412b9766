package com.lanmetec.videomeetnew.pojo;

/**
 * Reply of conferenceschedule.php: the room, its owner's plan, its logo and the number of
 * participants now in it.
 */
public class RoomDetailModel {
    private int status;
    private RoomModel data;
    private PlanModel plan;
    private RoomLogo logo;
    private String totalParticipant;

    public int getStatus() {
        return status;
    }

    public RoomModel getData() {
        return data;
    }

    public PlanModel getPlan() {
        return plan;
    }

    public RoomLogo getLogo() {
        return logo;
    }

    public String getTotalParticipant() {
        return totalParticipant;
    }
}
