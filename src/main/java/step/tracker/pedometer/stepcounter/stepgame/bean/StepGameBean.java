package step.tracker.pedometer.stepcounter.stepgame.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Server reply listing step games; "data" holds the games, alongside the inherited error fields.
 */
public class StepGameBean extends DefaultMsg implements Serializable {

    private List<StepGameItem> data;

    public List<StepGameItem> getData() {
        return data;
    }
}
