/*
 * Robolectric test of the list of signals exchanged with one care-team member, opened from an
 * intent carrying a name, a department and a numeric id. It seeds eleven readings, each with a
 * care-team message. It then checks that the list first holds ten rows and grows when scrolled to
 * the last of them. It checks that tapping a row of the second page opens the chat for that
 * reading and member, and that coming back reloads only the first page while paging still works.
 * Finally it checks that submitting a search leaves one row.
 */
package com.zendalor.inrange.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import com.zendalor.inrange.R;
import com.zendalor.inrange.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.zendalor.inrange.TestSession.dose;
import static com.zendalor.inrange.TestSession.logInToHome;
import static com.zendalor.inrange.fragment.InboxFragmentTest.careTeamWrites;
import static com.zendalor.inrange.fragment.SymptomsMedicationFragmentTest.upload;
import static com.zendalor.inrange.fragment.SymptomsMedicationFragmentTest.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InboxSignalListActivityTest {

    @Test
    public void rowsOfTheSecondPageOpenTheirSignalsChatAndSearchFiltersOnSubmit() throws Exception {
        logInToHome();
        List<String> readings = new ArrayList<>();
        // Eleven readings is one more than a page of ten, so the list needs a second page.
        for (int i = 0; i < 11; i++) {
            // Minutes 08:00 to 08:10 keep the upload times distinct. The id returned by each
            // upload is kept so the test can check which reading a chat opens.
            String id = upload("2016-05-19", String.format("08:%02d:00", i), 2.5, false, dose(5.0, "MON"), null);
            // Care-team member 102 writes about each reading. The text "Paging check i" is what
            // the search at the end matches.
            careTeamWrites(102, id, "Paging check " + i, "2016-05-19", String.format("11:%02d:00.250", i));
            readings.add(id);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InboxSignalListActivity.class);
        intent.putExtra("name", "Tom Becker");
        intent.putExtra("dept", "Anticoagulation Nurse");
        // The numeric id matches the author of the seeded messages, and the chat later receives it
        // back as the string extra doctorId.
        intent.putExtra("id", 102);
        ActivityController<InboxSignalListActivity> screen = Robolectric.buildActivity(InboxSignalListActivity.class, intent).setup();
        InboxSignalListActivity signals = screen.get();
        final RecyclerView list = signals.findViewById(R.id.rcv_inbox);
        // Waits until a bound row shows the subtitle Normal, so the first page has arrived.
        waitForRow(list, R.id.tv_subtitle, "Normal");
        // Scrolling to position 9, the last row of a ten-row page, is what makes the list request
        // the next page.
        list.scrollToPosition(9);
        TestSession.waitFor("the second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 10;
            }
        });
        // Position 10 is the first row of the second page. It must be scrolled into view before a
        // view holder exists for it.
        list.scrollToPosition(10);
        TestSession.waitFor("the row of the second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(10) != null;
            }
        });
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        Intent chat = shadowOf(signals).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The received reading id is the assert message, so a failure prints which id the chat
        // got.
        assertTrue(chat.getStringExtra("deviceDataId"), readings.contains(chat.getStringExtra("deviceDataId")));
        assertEquals("102", chat.getStringExtra("doctorId"));

        // back from the chat, the first page is loaded again and scrolling still reaches the second
        list.scrollToPosition(0);
        // Drives the lifecycle as when returning from another screen: pause and stop, then
        // restart, start and resume.
        screen.pause().stop().restart().start().resume();
        TestSession.waitFor("the first page again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly 10 items shows that the reload replaced the two loaded pages with the
                // first page rather than adding to them.
                return list.getAdapter().getItemCount() == 10;
            }
        });
        list.scrollToPosition(9);
        TestSession.waitFor("the second page again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 10;
            }
        });

        ((SearchView) signals.findViewById(R.id.sv_inbox)).setQuery("paging check 7", true);
        waitForRow(list, R.id.tv_subtitle, "Normal");
        // One row remains out of the eleven.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
