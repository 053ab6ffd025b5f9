/*
 * Callback that receives the main material id when a shown material is clicked.
 */
package step.tracker.pedometer.stepcounter.bbase.material.callback;

public interface FnMaterialClickListener {
    /**
     * @param tu 返回被点击素材tu
     */
    void onMaterialClick(int tu);
}
