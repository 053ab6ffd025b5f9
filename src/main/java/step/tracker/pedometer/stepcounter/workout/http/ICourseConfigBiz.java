/*
 * Declares the course-package operations of the workout module. It turns a server-side
 * GeneralProductConfig into a HiCourseConfig, and it fetches either of those over the network
 * through SMLoadCallback. It keeps the result locally so that courses, divisions and action lists
 * can be read back without a request. hasLocalConfig and isConfigExpired expose the local state,
 * so a caller can choose between reading stored data and loading again. setCourseId and
 * saveCourseDivisions record the values tied to pro0001. SMBusinessFactory.createCourseConfigBiz
 * supplies CourseConfigBizImpl as the implementation.
 */
package step.tracker.pedometer.stepcounter.workout.http;

import java.util.List;

import step.tracker.pedometer.stepcounter.workout.bean.GeneralProductConfig;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourse;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourseAction;
import step.tracker.pedometer.stepcounter.workout.bean.HiCourseConfig;
import step.tracker.pedometer.stepcounter.workout.callback.SMLoadCallback;

public interface ICourseConfigBiz {
    /**
     * 将配置表中服务端拉取下来的配置信息转换为专属包信息
     *
     * @param config 配置表中的服务端拉取配置信息
     * @return 本地专属包信息
     */
    HiCourseConfig toCourseConfig(GeneralProductConfig config);

    /**
     * 从网络加载课程包信息
     *
     * @param callback 加载监听回调
     */
    void loadCourseConfig(SMLoadCallback<HiCourseConfig> callback);

    /**
     * 获取本地课程包信息
     */
    List<HiCourse> getCourseList();

    /**
     * 设置pro0001时使用的具体课程的id。此id只用于课程统计
     *
     * @param courseId 具体课程id
     */
    void setCourseId(String courseId);

    /**
     * 保存pro0001时需要的课程包分类信息
     */
    void saveCourseDivisions(List<HiCourseConfig.CourseDivision> divisions);

    /**
     * 获取pro0001时需要的课程包分类信息
     */
    List<HiCourseConfig.CourseDivision> getCourseDivisions();

    /**
     * 保存课程包信息
     */
    void saveCourseConfig(HiCourseConfig courseConfig);

    /**
     * 根据具体的课程分类 path 获取相应的动作组
     */
    List<HiCourseAction> getActionsByDivision(String division);

    /**
     * 根据课程id获取相应的动作组
     */
    List<HiCourseAction> getCourseActions(String mCurrentCourseId);

    /**
     * 判断本地是否有课程包信息
     *
     * @return 是否有本地课程包信息
     */
    boolean hasLocalConfig();

    /**
     * 判断本地课程包信息是否过期
     *
     * @return 本地课程包信息是否过期
     */
    boolean isConfigExpired();

    /**
     * 获取服务端拉取的信息
     *
     * @param callback 回调监听
     */
    void loadGeneralProductConfig(SMLoadCallback<GeneralProductConfig> callback);

    /**
     * 获取通用配置中存储的服务端数据
     */
    String getCourseConfigJson();
}
