package com.altavio.modules.event;

import com.altavio.common.EventMessage;

/**
 * 切换学生事件
 */
public class ParentIndexSwitchChildEvent extends EventMessage<Integer> {
}
