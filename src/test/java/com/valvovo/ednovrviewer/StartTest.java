/*
 * Runs the app from its launcher: Preloading leads to the login screen, student1 logs in with the
 * typed credentials, and the project list that opens shows the 2 seed projects.
 */
package com.valvovo.ednovrviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;

/**
 * The app as its host starts it: the launcher, a login with the seed student, the project list.
 */
public class StartTest extends AppTest {

    @Test
    public void startLogInAndShowProjects() {
        // Preloading is opened with no intent, as a launcher start would give, and goes on to
        // LoginActivity.
        Preloading preloading = open(Preloading.class, null);
        LoginActivity login = follow(preloading, LoginActivity.class);
        assertNotNull(login);

        ((EditText) login.findViewById(R.id.txtUsername)).setText("student1");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("pass1");
        login.findViewById(R.id.btnLogin).performClick();
        // The login starts the list after the click, so the test waits for that start before
        // following.
        waitFor("login", () -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);

        ProjectListActivity list = follow(login, ProjectListActivity.class);
        GridView grid = list.findViewById(R.id.grdViewProject);
        waitFor("projects", () -> grid.getAdapter().getCount() == 2);
        // Prints what screen makes of the list's view tree to standard output.
        System.out.println(screen(list.getWindow().getDecorView()));
        assertEquals(2, grid.getAdapter().getCount());
    }
}
