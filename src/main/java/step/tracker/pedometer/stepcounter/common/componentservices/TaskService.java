/*
 * ARouter provider contract for adding tasks, marking a task id complete or not, and registering a
 * task or a hint callback under an id.
 */
package step.tracker.pedometer.stepcounter.common.componentservices;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface TaskService extends IProvider {
    void addTask(ITask task);
    void setTaskCompleted(String taskId, boolean isCompleted);
    void registerTask(String taskId, ITask task);
    void registerTaskHint(String taskId, ITaskHint taskHint);
    interface ITask {
        void execute();
        void onResult(String task, boolean isSuccess);
    }

    interface ITaskHint {
        void onHintChanged(String task, boolean isHint);
    }
}
