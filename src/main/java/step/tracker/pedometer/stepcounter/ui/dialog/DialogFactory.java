package step.tracker.pedometer.stepcounter.ui.dialog;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;

public class DialogFactory {

    /**
     * 通过Class对象生成 Dialog实例对象
     *
     * @param context 上下文
     * @param clazz   泛型父类参数为需要生成的 Dialog 的 Class 对象
     * @return 生成的 Dialog 实例，失败时为 null
     */
    public static <T extends BaseDialog> T create(Context context, Class<T> clazz) {
        return DialogFactory.createInstance(context, clazz);
    }

    /**
     * 通过反射生成对应的 Dialog对象
     *
     * @param context 上下文
     * @param clazz   泛型父类参数为需要生成的 Dialog 的 Class 对象
     * @return 生成的 Dialog 实例，失败时为 null
     */
    private static <T extends BaseDialog> T createInstance(Context context, Class<T> clazz) {
        // The dialog class is read from the first generic argument of clazz's superclass, not from
        // clazz itself; if clazz's superclass is not parameterized the cast throws outside the
        // try.
        ParameterizedType type = (ParameterizedType) clazz.getGenericSuperclass();
        Class<T> weakDialogClass = (Class<T>) type.getActualTypeArguments()[0];
        BaseDialog instance = null;
        try {
            // Needs a public constructor taking only Context; any failure is logged and null is
            // returned.
            Constructor<T> weakDialogConstructor = weakDialogClass.getConstructor(new Class[]{Context.class});
            weakDialogConstructor.setAccessible(true);
            instance = weakDialogConstructor.newInstance(context);
            // Sets self here, which lets the chain setters return the instance.
            instance.setSelf(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) instance;
    }
}
