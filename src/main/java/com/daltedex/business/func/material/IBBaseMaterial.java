/*
 * Contract for one material slot: loading, cache check, show-state query and showing, plus
 * combined flows that check before loading or showing, or that load and then show.
 */
package com.daltedex.business.func.material;

public interface IBBaseMaterial {

    /**
     * 加载素材
     */
    void requestMaterial(int davinciId);

    /**
     * 展示素材
     */
    void showMaterial(int davinciId);

    /**
     * 检查素材可用状态
     */
    String getShowState();

    /**
     * 检查并加载素材
     */
    void checkAndRequest();

    /**
     * 检查是否有可用缓存素材
     */
    boolean hasCachedMaterial();

    /**
     * 检查并展示素材
     */
    void checkAndShow();

    /**
     * 加载并展示素材
     */
    void requestAndShow();

}
