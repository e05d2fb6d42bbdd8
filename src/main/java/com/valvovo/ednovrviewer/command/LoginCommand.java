/*
 * The constructor builds the server address from the server_url string, so a bad address throws
 * before anything runs; setParameter and setUIAdapter must then be called before execute. In the
 * background it calls EdnoVRService.login, and on success rewrites the userlog table and reads the
 * account from VRParentModel.parentInfo. loginDone gets false for a rejected login or an
 * IOException, and true otherwise.
 */
package com.valvovo.ednovrviewer.command;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.valvovo.ednovrviewer.R;
import com.valvovo.ednovrviewer.adapter.ILogin;
import com.valvovo.ednovrviewer.localdblib.SQLDB.VRDBHelper;
import com.valvovo.ednovrviewer.localdblib.SQLDB.VRUserEntry;
import com.valvovo.ednovrviewer.model.VRParentModel;
import com.valvovo.ednovrviewer.model.vo.Parent;
import com.valvovo.ednovrviewer.model.vo.Student;
import com.valvovo.ednovrviewer.service.EdnoVRService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Logs in to server_url. A login fills VRParentModel, saves the credentials as the only userlog
 * row and, for a non-teacher, makes the account the current student.
 */
public class LoginCommand extends AsyncTask<Void, Integer, Boolean> {
    private VRParentModel parentModel = VRParentModel.getInstance();
    private EdnoVRService service = new EdnoVRService();
    private VRDBHelper dbHelper;
    private ILogin ui;
    private URL urlObj;
    private String username;
    private String password;

    public LoginCommand(Context context) throws MalformedURLException {
        urlObj = new URL(context.getResources().getString(R.string.server_url));
        dbHelper = new VRDBHelper(context);
    }

    public void setUIAdapter(ILogin uiUpdate) {
        this.ui = uiUpdate;
    }

    public void setParameter(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // A rejected login returns before the database is touched, so the row saved for an
            // earlier account stays.
            if (!service.login(urlObj, username, password)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deleting every row before the insert leaves exactly one row, which LoginActivity reads
        // for automatic login.
        db.delete(VRUserEntry.TABLE_NAME, null, null);
        ContentValues row = new ContentValues();
        row.put(VRUserEntry.COLUMN_NAME_USERNAME, username);
        row.put(VRUserEntry.COLUMN_NAME_PASSWORD, password);
        db.insert(VRUserEntry.TABLE_NAME, null, row);
        db.close();
        dbHelper.close();

        // parentInfo is read only after service.login succeeds, and its role decides whether the
        // account itself becomes the current student.
        Parent account = parentModel.parentInfo;
        // For a teacher, studentInfo is left as it was; LoginActivity then has the teacher pick a
        // student from the class list.
        if (!account.GetRole().equalsIgnoreCase("teacher")) {
            Student student = new Student();
            student.SetId(account.GetId());
            student.SetName(account.GetName());
            student.SetEmail(account.GetEmail());
            student.SetDCodeId(account.GetDCodeId());
            student.SetCentre(account.GetCentre());
            parentModel.studentInfo = student;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        ui.loginDone(result);
    }
}
