/*
 * Pairs a course id with a tag id as one link between courses and tags, read through the Gson
 * names course_id and tag_id; it has only accessors.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CourseTagRelation implements Serializable
{
    @SerializedName("course_id")
    private String courseId;

    @SerializedName("tag_id")
    private String tagId;

    public String getCourseId()
    {
        return courseId;
    }

    public void setCourseId(String courseId)
    {
        this.courseId = courseId;
    }

    public String getTagId()
    {
        return tagId;
    }

    public void setTagId(String tagId)
    {
        this.tagId = tagId;
    }
}
