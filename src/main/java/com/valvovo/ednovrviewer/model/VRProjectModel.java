/*
 * Reads a JSON reply from a stream and rebuilds projectList on the shared instance, with one
 * VRProjectInfo for each element of the top-level "ednoland" array. Each element must carry id,
 * theme, themeIcon, date, xml and shareUrl as strings; the xml value is stored as the project
 * link. A missing key or malformed text raises JSONException, which is printed and ends the loop,
 * so the list keeps the projects parsed before the failure.
 */
package com.valvovo.ednovrviewer.model;

import com.valvovo.ednovrviewer.model.vo.VRProjectInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VRProjectModel {
    public ArrayList<VRProjectInfo> projectList;
    public VRProjectInfo projInfo;
    public String status;
    private static final VRProjectModel ourInstance = new VRProjectModel();
    private String ns = null;

    public static VRProjectModel getInstance() {
        return ourInstance;
    }

    public void parseData(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line + "\n");
        }
        // Reset before parsing, so a failed parse leaves an empty or partial list rather than the
        // previous one.
        projectList = new ArrayList<VRProjectInfo>();

        try {
            JSONObject mainObject = new JSONObject(out.toString());
            // getJSONArray throws if the key is missing or is not an array, which leaves
            // projectList empty.
            JSONArray dataArray = mainObject.getJSONArray("ednoland");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject curObject = dataArray.getJSONObject(i);

                VRProjectInfo projectInfo = new VRProjectInfo();
                projectInfo.SetId(curObject.getString("id"));
                projectInfo.SetTheme(curObject.getString("theme"));
                projectInfo.SetThemeIcon(curObject.getString("themeIcon"));
                projectInfo.SetDate(curObject.getString("date"));
                projectInfo.SetProjectLink(curObject.getString("xml"));
                projectInfo.SetShareURL(curObject.getString("shareUrl"));
                projectList.add(projectInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
