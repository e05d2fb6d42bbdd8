/*
 * Receives a given-name update result along with the new name.
 */
package com.valvovo.ednovrviewer.adapter;

public interface IVRUser {
    void updateGivenNameDone(boolean result, String newGivenName);
}
