/*
 * Holds one task's fields as read from JSON and derives completion from the counts; identity is
 * the task name alone.
 */
package com.daltedex.veeu.network.bean;

/** Server JSON bean: one incentive task; TaskBeanDeserializer picks the subclass by task_type. */
public class BaseTaskBean {
    private String task_name;
    private String task_type;
    private String display_name;
    private String description;
    private int reward_point;
    private int completed_count;
    private int upper_limit_count;
    private boolean infinite;

    public String getTask_name() {
        return task_name;
    }

    public String getTask_type() {
        return task_type;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getDescription() {
        return description;
    }

    public int getReward_point() {
        return reward_point;
    }

    public int getCompleted_count() {
        return completed_count;
    }

    public int getUpper_limit_count() {
        return upper_limit_count;
    }

    public boolean isInfinite() {
        return infinite;
    }

    /** Done once the completions reach the upper limit; an infinite task never is. */
    public boolean isComplete() {
        // Example: 3 completions with a limit of 3 is complete; with a limit of 0, a task is
        // complete before any completion.
        return !infinite && completed_count >= upper_limit_count;
    }

    @Override
    public boolean equals(Object o) {
        // Two beans with the same task_name are equal whatever their counts; a bean whose
        // task_name is null equals nothing.
        return o instanceof BaseTaskBean && task_name != null && task_name.equals(((BaseTaskBean) o).task_name);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null name hashes to 0.
        return task_name == null ? 0 : task_name.hashCode();
    }
}
