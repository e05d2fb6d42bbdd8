/*
 * Checks the project list a login opens: its grid items, the name-change, share and close dialogs,
 * and logging out. projectList is the common entry point that NewProjectTest and ViewerTest also
 * use: it logs in through LoginTest.logIn, follows the login to ProjectListActivity, waits until
 * the expected number of projects is shown and the first one's theme icon has loaded, then builds
 * the grid's item views so tests can tap them. The seed accounts are student1 with two projects,
 * student2 named "Jun Lee" with one, student3 with none, and teacher1.
 */
package com.valvovo.ednovrviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvovo.ednovrviewer.model.VRParentModel;
import com.valvovo.ednovrviewer.model.VRProjectModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 4, 7, 8, 9: the project list, a name change, sharing, closing and logging out.
 */
public class ProjectListTest extends AppTest {

    /** Logs in and opens the project list that the login starts, with its projects loaded. */
    static ProjectListActivity projectList(String username, String password, int projects) {
        // The login starts the list from its own click handling, so the test waits for that start
        // before following it.
        LoginActivity login = LoginTest.logIn(username, password);
        waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
        ProjectListActivity list = follow(login, ProjectListActivity.class);
        GridView grid = list.findViewById(R.id.grdViewProject);
        // The count alone is not enough because icons arrive after the list; waiting on the first
        // icon lets tests compare bitmaps. With 0 projects the list is empty and the icon check is
        // skipped.
        waitFor("projects", () -> grid.getAdapter().getCount() == projects && (projects == 0
                || VRProjectModel.getInstance().projectList.get(0).GetThemeIconBitmap() != null));
        // Without populateItems the grid has no child views, and getChildAt would return null.
        shadowOf(grid).populateItems();
        return list;
    }

    @Test
    public void loadedListShowsIconsAndKeepsTheButtons() {
        ProjectListActivity list = projectList("student1", "pass1", 2);
        GridView grid = list.findViewById(R.id.grdViewProject);
        // The second item is the "Forest" project dated "2026-12-08".
        View item = grid.getChildAt(1);

        assertEquals("Forest", ((TextView) item.findViewById(R.id.txtThemeName)).getText().toString());
        assertEquals("2026-12-08", ((TextView) item.findViewById(R.id.txtProjectDate)).getText().toString());
        // assertSame checks that the item shows the model's own icon bitmap.
        assertSame(VRProjectModel.getInstance().projectList.get(1).GetThemeIconBitmap(),
                ((BitmapDrawable) ((ImageView) item.findViewById(R.id.imgThemeIcon)).getDrawable()).getBitmap());

        // Tapping the name opens the name dialog, which has the enterName field; btnWrong closes
        // it.
        list.findViewById(R.id.txt_student_name).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.enterName));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWrong).performClick();
        // The close button opens a different dialog, one without the name field.
        list.findViewById(R.id.btnCloseApp).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.enterName));

        VRProjectModel.getInstance().projectList.get(0).SetProjectLink("127.0.0.1:8765/files/projects/1.xml");
        grid.performItemClick(grid.getChildAt(0), 0, 0);    // a link without its scheme
        waitFor("the progress dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void shareDialogShowsAndCopiesTheAddress() {
        ProjectListActivity list = projectList("student1", "pass1", 2);
        ((GridView) list.findViewById(R.id.grdViewProject)).getChildAt(0).findViewById(R.id.btnShare).performClick();

        Dialog share = ShadowDialog.getLatestDialog();
        String address = "ednovr://127.0.0.1:8765/files/projects/1.xml";
        assertEquals(address, ((TextView) share.findViewById(R.id.share_dialog_message)).getText().toString());
        // Copying puts the same address on the clipboard and leaves the dialog open; only the
        // close button dismisses it.
        share.findViewById(R.id.btnCopyToClipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(share.isShowing());
        share.findViewById(R.id.btn_share_close).performClick();
        assertFalse(share.isShowing());
    }

    /**
     * Types the name into the dialog and confirms. A blank name keeps the dialog open, so waiting
     * for it to close would never end; the wait only runs for a name that is not blank after trim.
     */
    private static void changeName(ProjectListActivity list, String name) {
        list.findViewById(R.id.txt_student_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.enterName)).setText(name);
        dialog.findViewById(R.id.btnCheck).performClick();
        if (!name.trim().isEmpty()) waitFor("name change", () -> !dialog.isShowing());
    }

    @Test
    public void nameChangesOnTheServerAndScreenButNotWhenBlank() {
        ProjectListActivity list = projectList("student2", "pass3", 1);
        TextView name = list.findViewById(R.id.txt_student_name);

        // Three spaces count as blank: the dialog stays up and the shown name is still "Jun Lee".
        changeName(list, "   ");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Jun Lee", name.getText().toString());
        // The rejected dialog is still open and has to be dismissed by hand.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWrong).performClick();

        changeName(list, "Junny");
        assertEquals("Junny", name.getText().toString());
        assertEquals("Junny", VRParentModel.getInstance().studentInfo.GetName());
        // A fresh login passes the student's name to the list as "studName", so seeing "Junny"
        // there shows the change reached the data the login reads.
        LoginActivity again = LoginTest.logIn("student2", "pass3");
        waitFor("login", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals("Junny", shadowOf(again).getNextStartedActivity().getStringExtra("studName"));
        // The name goes back to "Jun Lee", the value the blank-name check above expects.
        changeName(list, "Jun Lee");
    }

    /**
     * Confirming taps btnCheck and waits for the logout to start the next activity; cancelling
     * taps btnWrong and checks the dialog closed.
     */
    private static void closeApp(ProjectListActivity list, boolean confirm) {
        list.findViewById(R.id.btnCloseApp).performClick();
        Dialog close = ShadowDialog.getLatestDialog();
        close.findViewById(confirm ? R.id.btnCheck : R.id.btnWrong).performClick();
        if (confirm) waitFor("logout", () -> shadowOf(list).peekNextStartedActivity() != null);
        else assertFalse(close.isShowing());
    }

    @Test
    public void closeCancelStaysAndConfirmLogsOut() {
        ProjectListActivity list = projectList("student1", "pass1", 2);
        closeApp(list, false);
        assertFalse(list.isFinishing());
        // After a cancel the list stays open and the saved login read by LoginTest.userlog is
        // still there.
        assertNotNull(LoginTest.userlog());

        closeApp(list, true);
        // Confirming starts LoginActivity, finishes the list and leaves userlog null.
        assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
        assertNull(LoginTest.userlog());
    }

    @Test
    public void teacherLogoutKeepsTheSavedLogin() {
        LoginActivity login = LoginTest.logIn("teacher1", "pass2");
        // The teacher's login fills the student list; the first student is made current, as a
        // teacher's pick would do.
        waitFor("students", () -> VRParentModel.getInstance().studentList != null);
        VRParentModel.getInstance().studentInfo = VRParentModel.getInstance().studentList.get(0);
        Intent intent = new Intent(login, ProjectListActivity.class);
        // The list is opened directly with the teacher role extra, bypassing the login's own
        // start.
        intent.putExtra("role", "teacher");
        intent.putExtra("studName", "Jun Lee");
        ProjectListActivity list = open(ProjectListActivity.class, intent);

        closeApp(list, true);
        // After a teacher's logout the saved login remains, and its first element is "teacher1".
        assertEquals("teacher1", LoginTest.userlog()[0]);
    }
}
