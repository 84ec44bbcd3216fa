/*
 * Holds the app's shared constants: the service's base address and each endpoint formed by
 * appending a path to it, plus the messages the screens show. All of them are static finals
 * computed once when the class loads. A change to the drarolin.server property after that point
 * has no effect, which is why AppTest sets it before any screen touches Cons.
 */
package com.drarolin.constants;

public class Cons
{
    /**
     * The web service's address: the system property drarolin.server, by default the service
     * stand-in of stubs/ on this machine.
     */
    public static final String serverUrl = System.getProperty("drarolin.server", "http://127.0.0.1:8080/");
    /**
     * Tests fetch a stored photo from here as ComplaintImages/<ComplaintID>/<n>.jpg.
     */
    public static final String imageUrl = serverUrl + "ComplaintImages/";

    public static final String getType = serverUrl + "getComplianType";
    public static final String getDistrict = serverUrl + "getDistrict";
    public static final String getTehsil = serverUrl + "getTehsil";
    public static final String getGramshabha = serverUrl + "BindGram";
    public static final String getPoliceStation = serverUrl + "getThana";
    public static final String saveComplaint = serverUrl + "SaveComplaint";

    public static final String networkMsg = "इंटरनेट कनेक्शन उपलब्ध नहीं है";

    public static final String blank_type = "कृपया शिकायत का प्रकार चुनें";
    public static final String blank_district = "कृपया जिला चुनें";
    public static final String blank_name = "कृपया अपना नाम दर्ज करें";
    public static final String blank_mobilenumber = "कृपया मोबाइल नम्बर दर्ज करें";
    public static final String invalid_mobilenumber = "अवैध मोबाइल नम्बर";
    public static final String blank_tehsil = "कृपया तहसील चुनें";
}
