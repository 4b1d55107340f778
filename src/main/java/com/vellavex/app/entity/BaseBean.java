package com.vellavex.app.entity;

/**
 * 列表数据实体基类
 */
public abstract class BaseBean {
}
