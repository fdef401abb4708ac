/*
 * Robolectric tests of the inbox, from a care-team message to the patient's reply. careTeamWrites
 * posts a message about one reading to the chat server. The first test follows that message from
 * the notification tab's inbox, through the sender's list of signals, into the chat for that
 * reading, then sends a reply and opens the report for the reading. The second test opens a chat
 * directly and sends blank text, expecting the server's text in a dialog. Both tests log in
 * through TestSession, and they use SymptomsMedicationFragmentTest to upload a reading and to wait
 * for list rows.
 */
package com.zendalor.inrange.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zendalor.inrange.R;
import com.zendalor.inrange.TestSession;
import com.zendalor.inrange.activity.ChatActivity;
import com.zendalor.inrange.activity.InboxSignalListActivity;
import com.zendalor.inrange.activity.ReportCoagueActivity;
import com.zendalor.inrange.activity.UserHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import static com.zendalor.inrange.TestSession.dose;
import static com.zendalor.inrange.fragment.SymptomsMedicationFragmentTest.upload;
import static com.zendalor.inrange.fragment.SymptomsMedicationFragmentTest.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InboxFragmentTest {

    /** A member of the care team writes to the seeded patient (user id 2001) about a reading. */
    public static void careTeamWrites(long memberId, String deviceDataId, String message, String date, String time)
            throws Exception {
        // Only the message is URL-encoded, and the receiver is fixed to the seeded patient;
        // refDeviceDataId ties the message to one reading, which is what lists it under that
        // reading's signal later.
        String form = "senderId=" + memberId + "&receiverId=2001&message=" + URLEncoder.encode(message, "UTF-8")
                + "&date=" + date + "&time=" + time + "&dateTimeZone=UTC&refDeviceDataId=" + deviceDataId;
        String answer = TestSession.post("https://chat-api.example/coagu//newsignalfromchatwithmessagewithdateandtime",
                "application/x-www-form-urlencoded; charset=UTF-8", form, null);
        // The answer begins with the HTTP status, so anything but 201 fails here with the whole
        // answer as the assertion message.
        assertTrue(answer, answer.startsWith("201 "));
    }

    @Test
    public void careTeamListOpensASignalsChatWhereAMessageIsSentAndListedBack() throws Exception {
        TestSession.logInToHome();
        String readingId = upload("2016-05-18", "09:30:00", 3.6, false, dose(5.0, "MON"), null);
        // The time carries milliseconds, but the chat row is expected to show only hours, minutes
        // and seconds, 10:15:30.
        careTeamWrites(101, readingId, "Please repeat the test tomorrow", "2016-05-18", "10:15:30.500");

        UserHomeActivity home = SymptomsMedicationFragmentTest.openNotificationTab();
        TabLayout tabs = home.findViewById(R.id.tablayout);
        ((View) tabs.getTabAt(1).getCustomView().getParent()).performClick();
        waitForRow((RecyclerView) home.findViewById(R.id.rcv_inbox), R.id.tv_title, "Dr. Anna Weber").performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(InboxSignalListActivity.class.getName(), next.getComponent().getClassName());
        // The inbox hands the sender's id over as an int extra; 0, the default, would mean it was
        // missing.
        assertEquals(101, next.getIntExtra("id", 0));

        // Robolectric only records the start, so the captured intent is replayed into a fresh
        // activity here.
        InboxSignalListActivity signals = Robolectric.buildActivity(InboxSignalListActivity.class, next).setup().get();
        assertEquals("Dr. Anna Weber", ((TextView) signals.findViewById(R.id.tv_toolbar_name)).getText().toString());
        // Signal rows are matched by the reading's date and time exactly as they were uploaded.
        View signal = waitForRow((RecyclerView) signals.findViewById(R.id.rcv_inbox), R.id.tv_signal_time, "2016-05-18 09:30:00");
        assertEquals("INR", ((TextView) signal.findViewById(R.id.tv_subtitle)).getText().toString());
        signal.performClick();
        next = shadowOf(signals).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(readingId, next.getStringExtra("deviceDataId"));
        // The chat receives the doctor's id as a string, although the signal list received it as
        // an int.
        assertEquals("101", next.getStringExtra("doctorId"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rcv_chat);
        View incoming = waitForRow(messages, R.id.tv_incoming_message, "Please repeat the test tomorrow");
        assertEquals("10:15:30", ((TextView) incoming.findViewById(R.id.tv_incoming_time)).getText().toString());

        TextView input = chat.findViewById(R.id.ed_message_text);
        input.setText("I will, thank you");
        chat.findViewById(R.id.iv_send).performClick();
        waitForRow(messages, R.id.tv_outgoing_message, "I will, thank you");
        assertEquals("", input.getText().toString());
        final View progress = chat.findViewById(R.id.rl_progress);
        // The progress overlay is gone only once the send has finished, so the next click starts
        // from a settled chat.
        TestSession.waitFor("the chat to settle", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress.getVisibility() == View.GONE;
            }
        });

        // The input is now empty, so this second click must leave the progress overlay hidden
        // right away.
        chat.findViewById(R.id.iv_send).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.rl_progress).getVisibility());

        chat.findViewById(R.id.rl_signal).performClick();
        next = shadowOf(chat).getNextStartedActivity();
        assertEquals(ReportCoagueActivity.class.getName(), next.getComponent().getClassName());
        // The report screen gets the reading's id under the extra "deviceId", not "deviceDataId".
        assertEquals(readingId, next.getStringExtra("deviceId"));
    }

    @Test
    public void aMessageTheServerRefusesShowsTheServersTextAndTheChatStaysOpen() throws Exception {
        TestSession.logInToHome();
        String readingId = upload("2016-06-02", "08:00:00", 2.4, false, dose(5.0, "MON"), null);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("deviceDataId", readingId).putExtra("doctorId", "101");
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ((TextView) chat.findViewById(R.id.ed_message_text)).setText("   ");
        chat.findViewById(R.id.iv_send).performClick();
        TestSession.waitFor("the server's refusal in a dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("The message is empty", message.getText().toString());
        // The refusal is shown in the dialog while the chat itself stays open.
        assertFalse(chat.isFinishing());
    }
}
