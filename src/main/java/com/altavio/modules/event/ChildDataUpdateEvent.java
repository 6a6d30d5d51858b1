package com.altavio.modules.event;

import com.altavio.common.EventMessage;

/**
 * 家长和老师端刷新数据事件
 */

public class ChildDataUpdateEvent extends EventMessage<Integer> {
}
