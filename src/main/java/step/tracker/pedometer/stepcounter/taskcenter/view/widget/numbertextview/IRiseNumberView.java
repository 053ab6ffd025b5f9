/*
 * Contract for a text view that counts up from a start value to a target, with prefix and suffix
 * text around the number and a callback when the count ends.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget.numbertextview;

/**
 * 向上取值显示
 * */
public interface IRiseNumberView {
    /**
     * 开始动画
     * */
    void start();

    /**
     * 设置目标值 int，与起点差值不超过2时直接显示
     * */
    void setTargetInt(int target);

    /**
     * 设置目标值 float，与起点差值不超过2时直接显示
     * */
    void setTargetFloat(float target);

    /**
     * 动画显示时长
     * */
    void setDuration(long duration);

    /**
     * 设置显示在起点的值
     * */
    void setFromNumber(float from);

    /**
     * 设置修饰语字符串
     * */
    void setPrefix(String prefix);

    /**
     * Sets the text placed after the number.
     */
    void setSuffix(String suffix);

    /**
     * 动画执行结束监听器
     * */
    void setOnEndListener(RiseNumTextView.EndListener endListener);
}
