/*
 * Builds the login form, then reads the local userlog table and, if it holds a row, fills the
 * username field and logs in with the saved pair without a tap. Each login runs LoginCommand,
 * whose loginDone callback shows the failure text or branches on the role held in VRParentModel.
 * For a teacher, GetStudentListByClassCommand fills parentModel.studentList and
 * loadStudentListDone lists the names in that same order, so a tapped row's position indexes the
 * list directly.
 */
package com.valvovo.ednovrviewer;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvovo.ednovrviewer.adapter.ILogin;
import com.valvovo.ednovrviewer.adapter.IVRTeacher;
import com.valvovo.ednovrviewer.command.GetStudentListByClassCommand;
import com.valvovo.ednovrviewer.command.LoginCommand;
import com.valvovo.ednovrviewer.localdblib.SQLDB.VRDBHelper;
import com.valvovo.ednovrviewer.localdblib.SQLDB.VRUserEntry;
import com.valvovo.ednovrviewer.model.VRParentModel;
import com.valvovo.ednovrviewer.model.vo.Student;

import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * Logs in by username and password, or by itself with the saved userlog row. A student goes on to
 * the project list; a teacher picks one of the class's students first.
 */
public class LoginActivity extends Activity implements ILogin, IVRTeacher {
    /**
     * Shared singleton that the login and student-list commands write into; this screen reads
     * parentInfo, studentInfo and studentList back, and sets studentInfo when a teacher picks a
     * student.
     */
    private VRParentModel parentModel = VRParentModel.getInstance();

    private EditText txtUsername;
    private EditText txtPassword;
    private TextView txtMessage;
    private ListView lstStudents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        txtUsername = (EditText) findViewById(R.id.txtUsername);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        lstStudents = (ListView) findViewById(R.id.lstStudents);
        lstStudents.setOnItemClickListener(onStudentClick);

        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(txtUsername.getText().toString(), txtPassword.getText().toString());
            }
        });

        // LoginCommand empties this table and inserts one row on each successful login, so the
        // first row holds the last account that logged in. An empty table leaves the form for
        // manual entry.
        VRDBHelper dbHelper = new VRDBHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query(VRUserEntry.TABLE_NAME, null, null, null, null, null, null);
        if (c.moveToFirst()) {
            String username = c.getString(c.getColumnIndexOrThrow(VRUserEntry.COLUMN_NAME_USERNAME));
            String password = c.getString(c.getColumnIndexOrThrow(VRUserEntry.COLUMN_NAME_PASSWORD));
            txtUsername.setText(username);
            // The saved password is sent straight from the row and never shown in the password
            // field.
            login(username, password);
        }
        // Closing here happens before the asynchronous login finishes, which is fine because
        // LoginCommand opens its own helper.
        c.close();
        db.close();
        dbHelper.close();
    }

    private void login(String username, String password) {
        // Clears any earlier failure text so that a retry starts blank.
        txtMessage.setText("");
        // A MalformedURLException comes from the command building its server address. It is only
        // printed, so the screen then waits with no message.
        try {
            LoginCommand cmd = new LoginCommand(this);
            cmd.setUIAdapter(this);
            cmd.setParameter(username, password);
            cmd.execute();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loginDone(boolean result) {
        if (!result) {
            txtMessage.setText(R.string.login_failed);
            return;
        }
        // The role is compared without regard to case. Any other role takes the student path, for
        // which LoginCommand has already made the account the current student.
        if (parentModel.parentInfo.GetRole().equalsIgnoreCase("teacher")) {
            try {
                GetStudentListByClassCommand cmd = new GetStudentListByClassCommand(this);
                cmd.setUIAdapter(this);
                cmd.execute();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(this, ProjectListActivity.class);
            intent.putExtra("role", parentModel.parentInfo.GetRole());
            intent.putExtra("studName", parentModel.studentInfo.GetName());
            startActivity(intent);
        }
    }

    @Override
    public void loadStudentListDone(boolean result) {
        if (result) {
            ArrayList<String> names = new ArrayList<String>();
            // Names are added in studentList order, so list row i is studentList.get(i). A failed
            // load leaves the previous list in place.
            for (Student student : parentModel.studentList) {
                names.add(student.GetName());
            }
            lstStudents.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        }
    }

    private AdapterView.OnItemClickListener onStudentClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position is valid as an index because the rows were built from studentList in
            // order.
            Student student = parentModel.studentList.get(position);
            parentModel.studentInfo = student;

            // A task of its own, so the project list's back-to-selection button
            // (finishAndRemoveTask) returns here.
            Intent intent = new Intent(LoginActivity.this, ProjectListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.putExtra("role", "teacher");
            intent.putExtra("studName", student.GetName());
            startActivity(intent);
        }
    };
}
