/*
 * Drives the daily accounting questionnaire from start to finish under Robolectric. open() signs
 * in and walks the chain home tile, group list, report list, "+" menu, and returns the new
 * AccountingDailyActivity. row(), answer() and send() then work on that screen's RecyclerView of
 * questions and submit it. Each test fills rows by adapter position and checks the toast shown
 * when a send is refused too early. It then reads the submitted report from AppRun.held("reports")
 * and matches answers by questionKey.
 */
package mn.nominholding.nominemployee.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mn.nominholding.nominemployee.AppRun;
import mn.nominholding.nominemployee.R;

/** Daily report: from the home tile to a questionnaire answered and sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AccountingDailyActivityTest {
    @Rule
    public final AppRun.StandIn standIn = new AppRun.StandIn();

    /** Home, the report tile, the first group's report at childRow, then "+" for a new report. */
    static AccountingDailyActivity open(int childRow) {
        MainActivity home = AppRun.signIn("bat", "bat123", 0);
        home.findViewById(R.id.main_menu12).performClick();
        AccountingActivity groups = AppRun.launch(AccountingActivity.class, AppRun.nextStarted(home));
        RecyclerView list = groups.findViewById(R.id.accounting_view);
        // Tapping adapter position 0 makes the group's reports appear as further rows of the same
        // RecyclerView, and childRow counts positions in that expanded list.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Draining the main looper binds the newly shown rows. Without it,
        // findViewHolderForAdapterPosition(childRow) can return null and the click throws a
        // NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(childRow).itemView.performClick();
        AccountingListActivity reports = AppRun.launch(AccountingListActivity.class, AppRun.nextStarted(groups));
        shadowOf(reports).clickMenuItem(R.id.menu_plus);
        // Each launch consumes the intent the previous screen started, so the chain breaks as soon
        // as one click fails to start an activity.
        return AppRun.launch(AccountingDailyActivity.class, AppRun.nextStarted(reports));
    }

    /**
     * Looks up a question row by adapter position; the result is used only for reading or for
     * clicking or typing into one of its views.
     */
    static View row(AccountingDailyActivity daily, int position) {
        RecyclerView list = daily.findViewById(R.id.daily_view);
        // Idles before the lookup so adapter updates made by earlier edits are applied, such as
        // the recomputed total row. A position with no bound view holder yields null, so every
        // position used here must fit on the tall screen set in @Config.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The text of a row's answer field, for example the computed total at position 5.
     */
    static String answer(AccountingDailyActivity daily, int position) {
        return ((TextView) row(daily, position).findViewById(R.id.q_answer_value)).getText().toString();
    }

    /**
     * Used only once the form passes validation: it waits for the activity to finish, and a
     * refused send never finishes it.
     */
    static void send(AccountingDailyActivity daily) {
        daily.findViewById(R.id.daily_send).performClick();
        // The send button first opens a confirmation dialog; tapping its yes button is what
        // actually submits.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_yes).performClick();
        AppRun.idleUntil(daily::isFinishing);
    }

    @Test
    public void closingCheckIsAnsweredWithItsSumAndDateAndSent() {
        // Position 2 is the second report under the first group, because position 0 is the group
        // row itself.
        AccountingDailyActivity daily = open(2);
        // Касс header, check, closing time, cash, card, total (sum), next count (date).
        assertEquals("Хаалтын шалгалт", ((TextView) daily.findViewById(R.id.daily_title)).getText().toString());
        ((TextView) row(daily, 1).findViewById(R.id.q_check_value)).performClick();
        ((TextView) row(daily, 3).findViewById(R.id.q_answer_value)).setText("120000");
        ((TextView) row(daily, 4).findViewById(R.id.q_answer_value)).setText("30000.5");
        // Row 5 holds the sum of rows 3 and 4: 120000 + 30000.5 gives "150000.5". With row 4 set
        // to 30000 it shows "150000", so a whole-number sum is written without ".0".
        assertEquals("Нийт орлого", ((TextView) row(daily, 5).findViewById(R.id.q_answer_title)).getText().toString());
        assertEquals("150000.5", answer(daily, 5));
        ((TextView) row(daily, 4).findViewById(R.id.q_answer_value)).setText("30000");
        assertEquals("150000", answer(daily, 5));

        // The date question is required: sending without it is refused.
        daily.findViewById(R.id.daily_send).performClick();
        // The check, amounts and total are filled in, yet the send is refused because the date row
        // (position 6) is still empty.
        assertEquals("Сонгох хэсгийг заавал бөглөнө !", AppRun.lastToast());
        TextView date = row(daily, 6).findViewById(R.id.q_answer_value_txt);
        assertEquals("Огноо", date.getText().toString());
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 0 is January and the field reads
        // 2030/01/05.
        picker.updateDate(2030, 0, 5);
        // Calling onClick with BUTTON_POSITIVE applies the picked date just as tapping the
        // dialog's OK button would.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2030/01/05", ((TextView) row(daily, 6).findViewById(R.id.q_answer_value_txt)).getText().toString());

        send(daily);
        // Reports are held in arrival order, so the last entry is the one this test just sent.
        List<JsonObject> reports = AppRun.held("reports");
        JsonObject report = reports.get(reports.size() - 1);
        assertEquals("22", report.get("hdrKey").getAsString());
        // Maps each answer by questionKey so the checks below do not depend on answer order; a
        // repeated key would keep only its last value.
        Map<String, String> answers = new HashMap<>();
        for (JsonElement a : report.getAsJsonArray("answers"))
            answers.put(a.getAsJsonObject().get("questionKey").getAsString(), a.getAsJsonObject().get("value").getAsString());
        // The tapped check question is sent as "1", and the total is sent as the computed sum, not
        // as typed text.
        assertEquals("1", answers.get("2201"));
        assertEquals("120000", answers.get("2203"));
        assertEquals("150000", answers.get("2205"));
        assertEquals("2030/01/05", answers.get("2206"));
    }

    @Test
    public void listChoiceAndItsRequiredCommentAreCheckedBeforeSending() {
        // Position 1 opens a different report whose rows are listed in the comment below, with the
        // list question at position 8.
        AccountingDailyActivity daily = open(1);
        // Rows: Ерөнхий, check, count, Ариун цэвэр, rating, Ажилтан, choice (typed), Бараа, list.
        assertEquals("Ээлжийн ахлах", ((TextView) row(daily, 6).findViewById(R.id.q_answer_title)).getText().toString());
        ((TextView) row(daily, 6).findViewById(R.id.q_answer_value)).setText("Бат");
        // Filling the typed choice at row 6 is not enough: the list question at row 8 is still
        // unanswered, so the send is refused.
        daily.findViewById(R.id.daily_send).performClick();
        assertEquals("Сонгох хэсгийг заавал бөглөнө !", AppRun.lastToast());

        row(daily, 8).findViewById(R.id.q_list_spinner).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.popup_list_view);
        // The popup offers three choices, and index 2 is the last of them.
        assertEquals(3, choices.getAdapter().getCount());
        shadowOf(choices).performItemClick(2);
        assertEquals("Ус", ((TextView) row(daily, 8).findViewById(R.id.q_list_spinner)).getText().toString());
        // Picking this choice shows the comment field, and the next send is refused until that
        // comment is filled in.
        assertEquals(View.VISIBLE, row(daily, 8).findViewById(R.id.q_list_com_lgt).getVisibility());
        daily.findViewById(R.id.daily_send).performClick();
        assertEquals("Тайлбар бөглөх асуултын тайлбарыг заавал бөглөнө үү!", AppRun.lastToast());

        ((TextView) row(daily, 8).findViewById(R.id.q_list_comment)).setText("Ус дууссан");
        send(daily);
        JsonArray answers = AppRun.held("reports").get(AppRun.held("reports").size() - 1).getAsJsonArray("answers");
        JsonObject list = null;
        for (JsonElement a : answers)
            if (a.getAsJsonObject().get("questionKey").getAsString().equals("2105")) list = a.getAsJsonObject();
        assertEquals("Ус", list.get("value").getAsString());
        assertEquals("Ус дууссан", list.get("comment").getAsString());
        // The typed choice is checked only as a quoted string anywhere in the answers array,
        // without tying it to a question key.
        assertTrue(answers.toString().contains("\"Бат\""));
    }

    @Test
    public void savedReportOpensWithItsAnswersAndIsSavedAgain() {
        // Follows the same path as open(), but stops at the report list so a saved report can be
        // opened instead of a new one.
        MainActivity home = AppRun.signIn("bat", "bat123", 0);
        home.findViewById(R.id.main_menu12).performClick();
        AccountingActivity groups = AppRun.launch(AccountingActivity.class, AppRun.nextStarted(home));
        RecyclerView list = groups.findViewById(R.id.accounting_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        AccountingListActivity reports = AppRun.launch(AccountingListActivity.class, AppRun.nextStarted(groups));
        RecyclerView rows = reports.findViewById(R.id.acc_list_view);
        // Waits until the one saved report is both in the adapter and laid out as a child;
        // getChildAt(0) needs a real view before its bounds can be read.
        AppRun.idleUntil(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        View saved = rows.getChildAt(0);
        // getX/getY are relative to the RecyclerView, which is the coordinate space its
        // dispatchTouchEvent expects, so (x, y) is the row's centre.
        float x = saved.getX() + saved.getWidth() / 2f, y = saved.getY() + saved.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Taps the row by sending an ACTION_DOWN and, 50 ms later, an ACTION_UP at the same point
        // through the list, not through performClick on the row.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AccountingDailyActivity daily = AppRun.launch(AccountingDailyActivity.class, AppRun.nextStarted(reports));

        // A saved report opens with its send button labelled for saving, and the answers below
        // come back already filled in.
        assertEquals("Хадгалах", ((TextView) daily.findViewById(R.id.daily_send)).getText().toString());
        assertTrue(((CheckBox) row(daily, 1).findViewById(R.id.q_check_value)).isChecked());
        assertEquals("4", answer(daily, 2));
        ((TextView) row(daily, 2).findViewById(R.id.q_answer_value)).setText("6");
        row(daily, 8).findViewById(R.id.q_list_spinner).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.popup_list_view)).performItemClick(0);
        send(daily);
        // Still one held report after saving, so saving an existing report replaces it instead of
        // adding a second.
        assertEquals(1, AppRun.held("reports").size());
        // Question 2102 now holds "6", the value typed over the restored "4".
        assertTrue(AppRun.held("reports").get(0).getAsJsonArray("answers").toString().contains("{\"questionKey\":\"2102\",\"value\":\"6\""));
    }

}
