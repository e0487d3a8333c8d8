/*
 * Registers this library's native views and modules with the Weex runtime under the tag names that
 * Weex pages use. initialize first calls ComponentLoader.register with the Application, then
 * registers the seven components, then the three modules. Each registration goes through a private
 * wrapper that forwards the name and class to ZWeexManager. The name strings equal the values in
 * Constants.RegisterName but are written out here rather than referenced, so a renamed tag must be
 * changed in both places.
 */
package com.youzan.wantui.weex

import android.app.Application
import android.view.View
import com.taobao.weex.common.WXModule
import com.taobao.weex.ui.component.WXComponent
import com.youzan.wantui.ComponentLoader
import com.youzan.wantui.weex.component.YZCheckBox
import com.youzan.wantui.weex.component.YZEditText
import com.youzan.wantui.weex.component.YZLoadingButton
import com.youzan.wantui.weex.component.YZMultiLineWithNumberEditText
import com.youzan.wantui.weex.component.YZSearchBar
import com.youzan.wantui.weex.component.YZSwitch
import com.youzan.wantui.weex.component.YZTitleEditText
import com.youzan.wantui.weex.module.YZAddressPickerModule
import com.youzan.wantui.weex.module.YZDialogModule
import com.youzan.wantui.weex.module.YZToastModule
import com.youzan.weex.ZWeexManager

class ComponentWeexLoader {

    companion object {

        /**
         * Must run before a Weex page renders any yz- tag, because this is the only place the tags
         * are registered.
         */
        fun initialize(app: Application) {
            ComponentLoader.register(app)
            registerComponents()
            registerModules()
        }

        private fun registerModules() {
            registerModule("yz-toast", YZToastModule::class.java)
            registerModule("yz-dialog", YZDialogModule::class.java)
            registerModule("yz-address-picker", YZAddressPickerModule::class.java)
        }


        private fun registerComponents() {
            registerComponent("yz-checkbox", YZCheckBox::class.java)
            registerComponent("yz-searchbar", YZSearchBar::class.java)
            registerComponent("yz-button", YZLoadingButton::class.java)
            registerComponent("yz-input", YZEditText::class.java)
            registerComponent("yz-form-input", YZTitleEditText::class.java)
            registerComponent("yz-multi-input", YZMultiLineWithNumberEditText::class.java)
            registerComponent("yz-switch", YZSwitch::class.java)
        }

        private fun registerModule(name: String, clazz: Class<out WXModule>) {
            ZWeexManager.registerModule(name, clazz);
        }

        /**
         * The bound admits any WXComponent subclass whatever its View host type, such as
         * YZCheckBox with CheckBoxView or YZEditText with ZanEditText.
         */
        private fun registerComponent(name: String, clazz: Class<out WXComponent<out View>>) {
            ZWeexManager.registerComponent(name, clazz);
        }

    }

}
