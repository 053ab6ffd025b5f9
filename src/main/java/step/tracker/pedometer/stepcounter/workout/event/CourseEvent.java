/*
 * Holds an event type and an int value. TYPE_START and TYPE_END are the defined types, but any int
 * is accepted, and value stays 0 until setValue is called.
 */
package step.tracker.pedometer.stepcounter.workout.event;

public class CourseEvent
{

    public static final int TYPE_START = 0;
    public static final int TYPE_END = 1;
    int type;
    int value;

    public CourseEvent(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }
}
