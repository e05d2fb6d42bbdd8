/*
 * Receives whether the class's student list loaded into VRParentModel.
 */
package com.valvovo.ednovrviewer.adapter;

public interface IVRTeacher {
    void loadStudentListDone(boolean result);
}
