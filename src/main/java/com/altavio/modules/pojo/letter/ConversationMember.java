/*
 * ActiveAndroid row class for table "conversation_member", with no columns of its own.
 */
package com.altavio.modules.pojo.letter;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

@Table(name = "conversation_member")
public class ConversationMember extends Model {
}
