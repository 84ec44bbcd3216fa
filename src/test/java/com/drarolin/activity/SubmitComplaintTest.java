package com.drarolin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.drarolin.R;
import com.drarolin.constants.Cons;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SubmitComplaintTest extends AppTest {

    private static String text(SubmitComplaint screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void typesLoadOnOpenAndAPickSetsTheType() {
        SubmitComplaint screen = Robolectric.buildActivity(SubmitComplaint.class, reportFelling(true)).setup().get();
        assertEquals(List.of("पेड़ों का अवैध कटान", "अवैध लकड़ी परिवहन", "वन भूमि पर अतिक्रमण"), listOf("शिकायत का प्रकार चुनें"));
        pick("शिकायत का प्रकार चुनें", "अवैध लकड़ी परिवहन");
        assertEquals("अवैध लकड़ी परिवहन", text(screen, R.id.type));
        assertEquals("2", screen.type_id);

        screen.findViewById(R.id.type).performClick();
        pick("शिकायत का प्रकार चुनें", "वन भूमि पर अतिक्रमण");
        assertEquals("3", screen.type_id);
    }

    @Test
    public void eachPlacePickLoadsTheNextListFilteredByIt() {
        SubmitComplaint screen = Robolectric.buildActivity(SubmitComplaint.class, reportFelling(false)).setup().get();
        pick("शिकायत का प्रकार चुनें", "पेड़ों का अवैध कटान");
        screen.findViewById(R.id.district).performClick();
        assertEquals(List.of("देहरादून", "नैनीताल"), listOf("जिला चुनें"));
        pick("जिला चुनें", "नैनीताल");
        assertEquals(List.of("हल्द्वानी", "रामनगर"), listOf("तहसील चुनें"));
        pick("तहसील चुनें", "रामनगर");
        assertEquals(List.of("ढिकुली"), listOf("ग्रामसभा चुनें"));
        pick("ग्रामसभा चुनें", "ढिकुली");
        assertEquals(List.of("थाना रामनगर"), listOf("थाना चुनें"));
        pick("थाना चुनें", "थाना रामनगर");
        assertEquals("नैनीताल", text(screen, R.id.district));
        assertEquals("रामनगर", text(screen, R.id.tehsil));
        assertEquals("ढिकुली", text(screen, R.id.gramsabah));
        assertEquals("थाना रामनगर", text(screen, R.id.police_station));
    }

    @Test
    public void proceedWithTheRightOtpOpensTheSecondStepWithEveryValue() {
        Bundle bundle = openSecondStep("राम सिंह", "9000000003").getBundleExtra(Intent.EXTRA_INTENT);
        assertEquals("राम सिंह", bundle.getString("UserName"));
        assertEquals("9000000003", bundle.getString("MobileNo"));
        assertEquals("1", bundle.getString("ComplaintType"));
        assertEquals("1", bundle.getString("DistricID"));
        assertEquals("देहरादून", bundle.getString("District_name"));
        assertEquals("11", bundle.getString("TehsilId"));
        assertEquals("विकासनगर", bundle.getString("Tehsil_name"));
        assertEquals("111", bundle.getString("GramId"));
        assertEquals("ढकरानी", bundle.getString("Gram_name"));
        assertEquals("1112", bundle.getString("ThanaId"));
        assertEquals("थाना सहसपुर", bundle.getString("Thana_name"));
        assertEquals("y", bundle.getString("privacy"));
        assertEquals("Illicit Felling", bundle.getString("from"));
    }

    @Test
    public void anotherDistrictDropsTheOldGramSabhaAndPoliceStation() {
        SubmitComplaint screen = fillPlace("पेड़ों का अवैध कटान", "नैनीताल", "रामनगर", "ढिकुली", "थाना रामनगर");
        screen.findViewById(R.id.district).performClick();
        pick("जिला चुनें", "देहरादून");
        pick("तहसील चुनें", "विकासनगर");
        listOf("ग्रामसभा चुनें");
        ShadowDialog.getLatestDialog().dismiss();
        Bundle bundle = proceed(screen, "सीता", "9000000006").getBundleExtra(Intent.EXTRA_INTENT);
        assertEquals("11", bundle.getString("TehsilId"));
        assertEquals("", bundle.getString("GramId") + bundle.getString("Gram_name")
                + bundle.getString("ThanaId") + bundle.getString("Thana_name"));
    }

    @Test
    public void validationNamesTheFirstMissingValueInOrder() {
        SubmitComplaint screen = Robolectric.buildActivity(SubmitComplaint.class, reportFelling(true)).setup().get();
        listOf("शिकायत का प्रकार चुनें");
        ShadowDialog.getLatestDialog().dismiss();
        EditText name = screen.findViewById(R.id.name);
        EditText mobile = screen.findViewById(R.id.mobilenumber);
        TextView type = screen.findViewById(R.id.type);
        TextView district = screen.findViewById(R.id.district);
        TextView tehsil = screen.findViewById(R.id.tehsil);
        String[] messages = {
                Cons.blank_type, Cons.blank_district, Cons.blank_name, Cons.blank_mobilenumber,
                Cons.invalid_mobilenumber, Cons.blank_tehsil};
        Runnable[] fill = {
                () -> type.setText("पेड़ों का अवैध कटान"), () -> district.setText("देहरादून"), () -> name.setText("सीता"),
                () -> mobile.setText("90000"), () -> mobile.setText("9000000004"), () -> tehsil.setText("विकासनगर")};
        for (int i = 0; i < messages.length; i++) {
            screen.findViewById(R.id.proceed).performClick();
            waitForToast(messages[i]);
            fill[i].run();
        }
    }

    @Test
    public void outOfOrderTapsAndAWrongOtpAreRefused() {
        SubmitComplaint screen = Robolectric.buildActivity(SubmitComplaint.class, reportFelling(true)).setup().get();
        listOf("शिकायत का प्रकार चुनें");
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.tehsil).performClick();
        waitForToast("Please Select District First");
        screen.findViewById(R.id.gramsabah).performClick();
        waitForToast("Please Select Tehsil First");
        screen.findViewById(R.id.police_station).performClick();
        waitForToast("Please Select Gramsabha First");

        screen = fillPlace("पेड़ों का अवैध कटान", "देहरादून", "चकराता", "लाखामंडल", "थाना चकराता");
        ((EditText) screen.findViewById(R.id.name)).setText("सीता");
        ((EditText) screen.findViewById(R.id.mobilenumber)).setText("9000000005");
        screen.findViewById(R.id.proceed).performClick();
        Dialog otp = dialogWith(R.id.otp_txt);
        type(otp, R.id.otp_txt, screen.otp.equals("1000") ? "1001" : "1000");
        tap(otp, R.id.ok);
        waitForToast("अमान्य ओटीपी");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void serviceDownEndsInTheServerErrorToast() throws Exception {
        Intent intent = reportFelling(true);
        server.stop(0);
        try {
            Robolectric.buildActivity(SubmitComplaint.class, intent).setup();
            waitForToast("Server Error!!");
        } finally {
            server = service.serve(port);
        }
    }
}
