package step.tracker.pedometer.stepcounter.bbase.material.controller;

import step.tracker.pedometer.stepcounter.bbase.material.callback.FnMaterialClickListener;
import step.tracker.pedometer.stepcounter.bbase.material.callback.FnMaterialCloseListener;
import step.tracker.pedometer.stepcounter.bbase.material.callback.FnMaterialLoadCallback;

/**
 * 建议通过 FnMaterialControllers 构造相关的控制器
 */
public interface IMaterialController {
	/**
	 * 预缓存广告数据
	 */
	void preload();
	/**
	 * 尝试请求素材数据，并给予回调
	 */
	void request();
	/**
	 * @see #request()
	 * 请求素材数据，优先查询缓存，如果缓存命中，则显示缓存，否则请求后再显示。
	 */
	void show();

	/**
	 * 拉取素材缓存并立即显示
	 * 注：如果没有缓存命中，不会发起请求
	 */
	void showCache();
	/**
	 * 释放当前占用的资源
	 */
	void destroy();

	/**
	 * @param removeCache 为true时同时通知底层素材管理清理该素材位
	 */
	void destroy(boolean removeCache);

	/**
	 * 设置素材获取/加载响应结果
	 *
	 * @param loadCallback 素材获取/加载响应结果回调
	 */
	void setLoadCallback(FnMaterialLoadCallback loadCallback);

	/**
	 * 设置素材用户点击素材响应
	 *
	 * @param clickListener 素材用户点击响应
	 */
	void setClickListener(FnMaterialClickListener clickListener);

	/**
	 * 设置用户关闭素材后响应结果
	 *
	 * @param outCloseListener 用户关闭素材后响应结果
	 */
	void setCloseListener(FnMaterialCloseListener outCloseListener);


	/**
	 * 设置是否需要Controller缓存下来素材在内存中，默认缓存下来。
	 * @param auto 是否需要缓存
	 */
	void setAutoCacheInMemory(boolean auto);

	/**
	 * @return 判断Controller实例内存中是否存在可用（未过期）的素材
	 */
	boolean isMemoryCacheMaterialAvailable();
}
