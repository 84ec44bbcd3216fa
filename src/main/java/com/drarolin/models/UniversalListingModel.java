/*
 * Holds one complaint record as ten text values, all set at once by the constructor and then read
 * or replaced one at a time through getters and setters; no method checks, parses or copies a
 * value, so nulls and empty strings pass straight through.
 */
package com.drarolin.models;

public class UniversalListingModel {
    /**
     * Every field is a String, including the count and the date, so callers must parse them
     * themselves and catch badly formatted text.
     */
    private String ComplaintID;
    private String Code;
    private String DistrictName;
    private String TehsilId;
    private String Place;
    private String ArrivalDate;
    private String Comment;
    private String LandMark;
    private String ComplaintStatus;
    private String ImageCount;

    /**
     * All ten parameters are Strings, so passing them out of order still compiles and silently
     * stores values in the wrong fields; each caller must follow this exact order.
     */
    public UniversalListingModel(String complaintId, String code, String districtName, String tehsilId, String place, String arrivalDate, String comment, String landMark, String complaintStatus, String imageCount) {
        ComplaintID = complaintId;
        Code = code;
        DistrictName = districtName;
        TehsilId = tehsilId;
        Place = place;
        ArrivalDate = arrivalDate;
        Comment = comment;
        LandMark = landMark;
        ComplaintStatus = complaintStatus;
        ImageCount = imageCount;
    }

    public String getImageCount() {
        return ImageCount;
    }

    /**
     * The count stays text here, so a caller comparing or adding counts must convert it first.
     */
    public void setImageCount(String imageCount) {
        ImageCount = imageCount;
    }

    public String getComplaintStatus() {
        return ComplaintStatus;
    }

    public void setComplaintStatus(String complaintStatus) {
        ComplaintStatus = complaintStatus;
    }

    public String getComplaintID() {
        return ComplaintID;
    }

    public void setComplaintID(String complaintID) {
        ComplaintID = complaintID;
    }

    public String getDistrictName() {
        return DistrictName;
    }

    public void setDistrictName(String districtName) {
        DistrictName = districtName;
    }

    public String getTehsilId() {
        return TehsilId;
    }

    public void setTehsilId(String tehsilId) {
        TehsilId = tehsilId;
    }

    public String getArrivalDate() {
        return ArrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        ArrivalDate = arrivalDate;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getLandMark() {
        return LandMark;
    }

    public void setLandMark(String landMark) {
        LandMark = landMark;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getPlace() {
        return Place;
    }

    /**
     * Like every setter, this overwrites the field in place with no check, so any holder of a
     * reference can change the shared record.
     */
    public void setPlace(String place) {
        Place = place;
    }
}
