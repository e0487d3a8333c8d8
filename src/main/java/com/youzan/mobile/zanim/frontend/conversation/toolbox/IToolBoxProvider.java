/*
 * Contract for supplying ToolBox entries; implementers must return a non-null list, which may be
 * empty.
 */
package com.youzan.mobile.zanim.frontend.conversation.toolbox;

import com.youzan.mobile.zanim.frontend.newconversation.toolbox.ToolBox;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IToolBoxProvider {

  @NotNull
  List<ToolBox> getToolBoxes();
}
