package com.valvovo.ednovrviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovo.ednovrviewer.localdblib.SQLDB.VRDBHelper;
import com.valvovo.ednovrviewer.model.VRParentModel;
import com.valvovo.ednovrviewer.model.VRProjectModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 1-3: the start, a login, and a teacher picking a student.
 */
public class LoginTest extends AppTest {
    private final VRParentModel parentModel = VRParentModel.getInstance();

    static LoginActivity logIn(String username, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.txtUsername)).setText(username);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    static String[] userlog() {
        SQLiteDatabase db = new VRDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.query("userlog", new String[]{"username", "password"}, null, null, null, null, null)) {
            if (c.getCount() == 0) return null;
            assertEquals(1, c.getCount());
            c.moveToFirst();
            return new String[]{c.getString(0), c.getString(1)};
        }
    }

    @Test
    public void startKeepsASharedLinkThenOpensLogin() {
        Preloading plain = open(Preloading.class, new Intent(Intent.ACTION_MAIN));
        assertNull(VRProjectModel.getInstance().projInfo);
        assertTrue(plain.isFinishing());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ednovr://127.0.0.1:8765/files/projects/2.xml"));
        Preloading viaLink = open(Preloading.class, link);
        assertEquals("127.0.0.1:8765/files/projects/2.xml", VRProjectModel.getInstance().projInfo.GetProjectLink());
        assertEquals("", VRProjectModel.getInstance().projInfo.GetId());
        assertTrue(viaLink.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(viaLink).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void studentLoginOpensTheProjectListAndIsRemembered() {
        LoginActivity login = logIn("student1", "pass1");
        waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ProjectListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("student", next.getStringExtra("role"));
        assertEquals("Mina Kim", next.getStringExtra("studName"));
        assertEquals("D100", parentModel.parentInfo.GetDCodeId());
        assertEquals("student1", parentModel.parentInfo.GetUsername());
        assertEquals(1, parentModel.studentInfo.GetId());
        assertEquals("student1", userlog()[0]);
        assertEquals("pass1", userlog()[1]);
    }

    @Test
    public void savedLoginLogsInByItself() {
        SQLiteDatabase db = new VRDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("username", "student1");
        row.put("password", "pass1");
        db.insert("userlog", null, row);

        LoginActivity login = open(LoginActivity.class, null);
        waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("Mina Kim", shadowOf(login).getNextStartedActivity().getStringExtra("studName"));
    }

    @Test
    public void refusedLoginShowsAMessageAndStays() {
        LoginActivity login = logIn("student1", "wrong");
        TextView message = login.findViewById(R.id.txtMessage);
        waitFor("message", () -> message.getText().length() > 0);

        assertEquals(login.getString(R.string.login_failed), message.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(userlog());
        assertNull(parentModel.parentInfo);
    }

    @Test
    public void teacherPicksAStudentInATaskOfItsOwn() {
        LoginActivity login = logIn("teacher1", "pass2");
        ListView students = login.findViewById(R.id.lstStudents);
        waitFor("student list", () -> students.getAdapter() != null);

        assertEquals(2, students.getAdapter().getCount());
        assertEquals("Jun Lee", students.getAdapter().getItem(0));
        assertNull(parentModel.studentInfo);
        assertEquals(10, parentModel.classInfo.GetId());

        shadowOf(students).performItemClick(1);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("teacher", next.getStringExtra("role"));
        assertEquals("Sora Choi", next.getStringExtra("studName"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_DOCUMENT) != 0);
        assertEquals(4, parentModel.studentInfo.GetId());

        ProjectListActivity list = open(ProjectListActivity.class, next);
        assertEquals(View.VISIBLE, list.findViewById(R.id.btnBackToSelection).getVisibility());
        list.findViewById(R.id.btnBackToStudentSelection).performClick();
        assertTrue(list.isFinishing());
    }
}
