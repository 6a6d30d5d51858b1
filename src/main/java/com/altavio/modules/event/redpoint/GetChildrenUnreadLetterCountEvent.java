package com.altavio.modules.event.redpoint;

import com.altavio.common.EventMessage;
import com.altavio.modules.network.model.LetterModel;

import java.util.List;

/**
 * 通知各个身份页面加载此孩子的未读信件计数以设置小红点
 */
public class GetChildrenUnreadLetterCountEvent extends EventMessage<List<LetterModel.ChildUnreadLetterCount>> {
}
