package com.lanbero.gamesdk.common.network.model;

/**
 * desc   : 获取当前对象的真实类型
 */
public abstract class ResponseClass<T> {}
