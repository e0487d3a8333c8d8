/*
 * Registers this library's native widgets and modules with the Weex runtime through ZWeexManager,
 * so Weex pages can use tags such as "yz-button" and modules such as "yz-toast". init installs
 * ComponentLoader with the application first. It then registers the seven components and after
 * them the three modules. Each registration hands a name string and a class to ZWeexManager. The
 * strings are the names page markup and script must use, so renaming one breaks every page that
 * refers to it.
 */
package com.youzan.retail.ui.widget.weex

import android.app.Application
import android.view.View

import com.taobao.weex.common.WXModule
import com.taobao.weex.ui.component.WXComponent
import com.youzan.retail.ui.ComponentLoader
import com.youzan.retail.ui.widget.weex.component.YZCheckBox
import com.youzan.retail.ui.widget.weex.component.YZEditText
import com.youzan.retail.ui.widget.weex.component.YZLoadingButton
import com.youzan.retail.ui.widget.weex.component.YZMultiLineWithNumberEditText
import com.youzan.retail.ui.widget.weex.component.YZSearchBar
import com.youzan.retail.ui.widget.weex.component.YZSwitch
import com.youzan.retail.ui.widget.weex.component.YZTitleEditText
import com.youzan.retail.ui.widget.weex.module.YZAddressPickerModule
import com.youzan.retail.ui.widget.weex.module.YZDialogModule
import com.youzan.retail.ui.widget.weex.module.YZToastModule
import com.youzan.weex.ZWeexManager

class ComponentWeexLoader {
    companion object {


        /**
         * Pages that use these names need the registrations in place before they render.
         */
        fun init(app: Application) {
            ComponentLoader.install(app)
            registerComponents()
            registerModules()
        }

        private fun registerModules() {
            registerModule("yz-toast",YZToastModule::class.java)
            registerModule("yz-dialog",YZDialogModule::class.java)
            registerModule("yz-address-picker",YZAddressPickerModule::class.java)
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
            ZWeexManager.registerModule(name, clazz)
        }

        /**
         * The bound WXComponent<out View> accepts a component with any host view type, such as
         * CheckBoxView, ZanEditText or LoadingButton.
         */
        private fun registerComponent(name: String, clazz: Class<out WXComponent<out View>>) {
            ZWeexManager.registerComponent(name, clazz)

        }
    }
}
