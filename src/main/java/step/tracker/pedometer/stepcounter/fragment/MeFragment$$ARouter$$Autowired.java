/*
 * Injects MeFragment's dependencies. inject casts its target to MeFragment, so any other object
 * throws ClassCastException, and sets taskService to whatever the "/taskcenter/task_service" route
 * resolves to. Each call also fetches ARouter's SerializationService into a field.
 */
package step.tracker.pedometer.stepcounter.fragment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import step.tracker.pedometer.stepcounter.common.componentservices.TaskService;

public class MeFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MeFragment substitute = (MeFragment)target;
    substitute.taskService = (TaskService) ARouter.getInstance().build("/taskcenter/task_service").navigation();
  }
}
