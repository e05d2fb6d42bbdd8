/*
 * Turns a JSON reply read from a stream into a list of Student objects kept on one shared
 * instance. parseData reads the whole stream into text and resets studentList. For each element of
 * the "data" array it then takes the "user" and "centre" objects and copies id, name, email,
 * dcode_id, centre name and image path into a Student. A JSON error is printed and swallowed, so
 * the list keeps any students added before it.
 */
package com.valvovo.ednovrviewer.model;

import android.util.Log;

import com.valvovo.ednovrviewer.model.vo.Parent;
import com.valvovo.ednovrviewer.model.vo.Student;
import com.valvovo.ednovrviewer.model.vo.TeacherClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VRParentModel {
    public ArrayList<TeacherClass> classList;
    public TeacherClass classInfo;
    public ArrayList<Student> studentList;
    public Student studentInfo;
    public Parent parentInfo;
    /**
     * Created eagerly when the class loads; every caller of getInstance reads and writes these
     * same public fields.
     */
    private static final VRParentModel ourInstance = new VRParentModel();


    public static VRParentModel getInstance() {
        return ourInstance;
    }

    public void parseData(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // Line breaks are normalized to "\n". JSON treats them as whitespace, so parsing is
            // unaffected.
            out.append(line + "\n");
        }
        Log.d("parseUserInfoData result: ", out.toString());
        // Replaced before parsing, so a previous list is dropped even if the reply turns out to be
        // malformed.
        studentList = new ArrayList<Student>();

        try {
            JSONObject mainObject = new JSONObject(out.toString());
            if (mainObject.getString("data") != null) {
                // The "data" value is fetched as a string and parsed again as an array.
                JSONArray dataArray = new JSONArray(mainObject.getString("data"));
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject curObject = dataArray.getJSONObject(i).getJSONObject("user");
                    JSONObject centreObject = dataArray.getJSONObject(i).getJSONObject("centre");

                    Student student = new Student();
                    // The id arrives as a string and is converted. A non-numeric id throws
                    // NumberFormatException, which the JSONException handler below does not catch.
                    student.SetId(Integer.valueOf(curObject.getString("id")));
                    student.SetName(curObject.getString("name"));
                    student.SetEmail(curObject.getString("email"));
                    student.SetDCodeId(curObject.getString("dcode_id"));
                    student.SetCentre(centreObject.getString("name"));
                    student.SetImageLink(curObject.getString("image_path"));
                    studentList.add(student);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
