/*
 * Declares a source that supplies a list of ToolBox entries.
 */
package com.youzan.mobile.zanim.frontend.newconversation.toolbox

interface IToolBoxProvider {
  fun getToolBoxes(): List<ToolBox>
}
