package com.altavio.modules.event.redpoint;

import com.altavio.common.EventMessage;
import com.altavio.modules.network.model.LetterModel;

import java.util.List;

/**
 * 通知刷新孩子的未读信件计数
 */
public class RefreshChildrenUnreadLetterCountEvent extends EventMessage<List<LetterModel.ChildUnreadLetterCount>> {
}
