/*
 * Covers the panelist screen, ActivityAddPanelist, for a signed-in owner's room. The open helper
 * reaches it from the meetings list by calling onItemClick with the add-panelist action. The add
 * helper fills in name and email, presses Add and waits for the progress view to hide. Rows are
 * read from panelistContainer's children and compared with the server's panelist list.
 */
package com.lanmetec.videomeetnew;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PanelistsTest extends AppTestBase {

    private static ActivityAddPanelist open(String user, String room) {
        signedInUser(user);
        seedRoom(user, room);
        ActivityScheduleCallsList list = Robolectric.buildActivity(ActivityScheduleCallsList.class).setup().get();
        await(() -> list.adapter.getItemCount() == 1);
        // Calls onItemClick directly with ACTION_ADD_PANELIST, skipping the row button, once the
        // single seeded room has loaded.
        list.onItemClick(0, ActivityScheduleCallsList.ACTION_ADD_PANELIST, list.conferencingList.get(0));
        ActivityAddPanelist screen = started(list, ActivityAddPanelist.class).get();
        await(() -> screen.progress.getVisibility() == View.GONE);
        return screen;
    }

    private static void add(ActivityAddPanelist screen, String name, String email) {
        screen.edtName.getEditText().setText(name);
        screen.edtEmail.getEditText().setText(email);
        click(screen.btnAddPanelist);
        await(() -> screen.progress.getVisibility() == View.GONE);
    }

    /**
     * Reads a text view by id from the given row of panelistContainer; row is a child index.
     */
    private static String text(ActivityAddPanelist screen, int row, int id) {
        return ((TextView) screen.panelistContainer.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void listsAddsAndDeletesPanelists() {
        ActivityAddPanelist screen = open("pnlist", "pnlistroom");
        assertEquals(View.VISIBLE, screen.tvEmpty.getVisibility());
        add(screen, "Ann", "ann@example.com");
        add(screen, "Bob", "bob@example.com");
        // Rows follow the server's order: row 1 shows Bob with the code the server generated for
        // him.
        await(() -> screen.panelistContainer.getChildCount() == 2);
        JsonArray server = panelists("pnlistroom");
        assertEquals(2, server.size());
        assertEquals("Bob", text(screen, 1, R.id.tvName));
        assertEquals("bob@example.com", text(screen, 1, R.id.tvEmail));
        assertEquals(server.get(1).getAsJsonObject().get("code").getAsString(), text(screen, 1, R.id.tvCode));
        // Deleting Ann's row removes her both on screen and on the server.
        click(screen.panelistContainer.getChildAt(0).findViewById(R.id.btnDelete));
        await(() -> screen.panelistContainer.getChildCount() == 1);
        assertEquals("Bob", text(screen, 0, R.id.tvName));
        assertEquals(1, panelists("pnlistroom").size());
    }

    @Test
    public void refusesBadInputAndServerRefusal() {
        ActivityAddPanelist screen = open("pnbad", "pnbadroom");
        // An empty name and a malformed email are refused locally with toasts. A second panelist
        // reusing an email is refused by the server with an alert, leaving only one stored.
        add(screen, "", "x@example.com");
        assertEquals("Enter name", ShadowToast.getTextOfLatestToast());
        add(screen, "Cy", "not-an-email");
        assertEquals("Please enter correct email", ShadowToast.getTextOfLatestToast());
        add(screen, "Cy", "cy@example.com");
        add(screen, "Cy again", "cy@example.com");
        assertEquals("Panelist with email cy@example.com already added.", alert());
        assertEquals(1, panelists("pnbadroom").size());
    }
}
