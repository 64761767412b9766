/*
 * Mutable, serializable room record. Most fields have only getters. Setters exist for roomname,
 * roomPass, user and waitingroomenable, and for the client-filled fields, so the app can build or
 * adjust a room on the device before handing it to another screen. Flags other than panelist stay
 * as strings, and callers compare them with "1" or "0" rather than treating them as booleans.
 */
package com.lanmetec.videomeetnew.pojo;

import java.io.Serializable;

/**
 * A meeting room as the server sends it (conference.php/confrencelist, conferenceschedule.php), plus
 * the fields the client fills in before joining (displayname, participantEmail, userRole, panelist,
 * resolution, logoUrl, user). Passed between screens as a Serializable intent extra.
 * Flags are the strings "1"/"0"; dates are server-side "yyyy-MM-dd HH:mm:ss" (GMT for the url dates).
 */
public class RoomModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps a serialized extra readable after compatible changes such as
     * added fields. Removing a field or changing its type still breaks reading an older stream.
     */
    private static final long serialVersionUID = 1L;

    private String confrenceid;
    private String roomname;
    private String topic;
    private String conferencescheduletime;
    private String duration;
    private String roomPass;
    private String user;
    private String username;
    private String mode;
    /** The default quality, for a room the app makes itself (a new meeting from ActivityQuick). */
    private String confQuality = "0";
    private String timezone;
    private String streamType;
    private String liveStreamUrl;
    private String linkDesc;
    private String urlStartDt;
    private String urlExpireDt;
    private String waitingroomenable;
    private String enableBackstage;
    private String registrationEnable;
    private String emailEnable;
    private String shareRoomPlan;
    private String enableAttendeeModeOption;
    private String allowParticipantsUnmuteRequest;
    private String allowParticipantsUnmute;
    private String enableChat;
    private String enableShareScreen;
    private String showTimer;
    private String autoDisconnect;
    private String enableFeedback;
    private String displayname;
    private String participantEmail;
    private String userRole;
    /**
     * Unlike the string flags, panelist is a real boolean and is false until setPanelist is
     * called.
     */
    private boolean panelist;
    /**
     * An int that stays 0 until setResolution is called; the server's quality setting is the
     * separate confQuality string.
     */
    private int resolution;
    private String logoUrl;

    public String getConfrenceid() {
        return confrenceid;
    }

    public String getRoomname() {
        return roomname;
    }

    /**
     * One of the few setters outside the client-filled fields. Together with setRoomPass, setUser
     * and setWaitingroomenable, it lets a room be filled in on the device.
     */
    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getTopic() {
        return topic;
    }

    public String getConferencescheduletime() {
        return conferencescheduletime;
    }

    public String getDuration() {
        return duration;
    }

    public String getRoomPass() {
        return roomPass;
    }

    public void setRoomPass(String roomPass) {
        this.roomPass = roomPass;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUsername() {
        return username;
    }

    public String getMode() {
        return mode;
    }

    public String getConfQuality() {
        return confQuality;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getLiveStreamUrl() {
        return liveStreamUrl;
    }

    public String getLinkDesc() {
        return linkDesc;
    }

    public String getUrlStartDt() {
        return urlStartDt;
    }

    public String getUrlExpireDt() {
        return urlExpireDt;
    }

    public String getWaitingroomenable() {
        return waitingroomenable;
    }

    /**
     * The flag is stored as a string, so callers pass "1" or "0", not a boolean.
     */
    public void setWaitingroomenable(String waitingroomenable) {
        this.waitingroomenable = waitingroomenable;
    }

    public String getEnableBackstage() {
        return enableBackstage;
    }

    public String getRegistrationEnable() {
        return registrationEnable;
    }

    public String getEmailEnable() {
        return emailEnable;
    }

    public String getShareRoomPlan() {
        return shareRoomPlan;
    }

    public String getEnableAttendeeModeOption() {
        return enableAttendeeModeOption;
    }

    public String getAllowParticipantsUnmuteRequest() {
        return allowParticipantsUnmuteRequest;
    }

    public String getAllowParticipantsUnmute() {
        return allowParticipantsUnmute;
    }

    public String getEnableChat() {
        return enableChat;
    }

    public String getEnableShareScreen() {
        return enableShareScreen;
    }

    public String getShowTimer() {
        return showTimer;
    }

    public String getAutoDisconnect() {
        return autoDisconnect;
    }

    public String getEnableFeedback() {
        return enableFeedback;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getParticipantEmail() {
        return participantEmail;
    }

    public void setParticipantEmail(String participantEmail) {
        this.participantEmail = participantEmail;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    /**
     * Returns false for any room where setPanelist was never called, including rooms read from the
     * server.
     */
    public boolean isPanelist() {
        return panelist;
    }

    public void setPanelist(boolean panelist) {
        this.panelist = panelist;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * logoUrl holds a complete URL string chosen by the client; nothing here derives it from other
     * fields.
     */
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
