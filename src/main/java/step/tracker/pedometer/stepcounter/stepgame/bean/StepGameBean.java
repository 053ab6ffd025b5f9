/*
 * Holds the games reply. getData returns the stored list itself, so a caller's changes show in
 * this bean, and it is null if nothing filled the field.
 */
package step.tracker.pedometer.stepcounter.stepgame.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Server reply listing step games; "data" holds the games, alongside the inherited error fields.
 */
public class StepGameBean extends DefaultMsg implements Serializable {

    private ArrayList<StepGameItem> data;

    public ArrayList<StepGameItem> getData() {
        return data;
    }
}
