/*
 * Callback that receives the main material id when a shown material is closed.
 */
package step.tracker.pedometer.stepcounter.bbase.material.callback;

public interface FnMaterialCloseListener {
    /**
     * @param tu 返回被关闭素材tu
     */
    void onMaterialClose(int tu);
}
