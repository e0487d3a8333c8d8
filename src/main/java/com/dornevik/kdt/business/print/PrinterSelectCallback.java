/*
 * Decides where to print once the printer list is loaded. With no printers it shows a dialog
 * offering printer setup, with one printer it prints at once, and with several it opens a list
 * dialog for the user to pick. It carries the service, context, content and result callback that
 * the dialog callbacks read back.
 */
package com.dornevik.kdt.business.print;

import android.content.Context;

import com.dornevik.kdt.business.print.service.PrintListCallback;
import com.dornevik.kdt.business.print.service.entity.PrintCallback;
import com.dornevik.kdt.business.print.service.entity.PrinterWrapper;
import com.dornevik.kdt.medium.widget.ZanDialog;

import java.util.ArrayList;
import java.util.List;

class PrinterSelectCallback implements PrintListCallback {
    final WscPrintServiceImp service;
    final Context context;
    final String content;
    final PrintCallback callback;

    PrinterSelectCallback(WscPrintServiceImp service, Context context, String content,
                      PrintCallback callback) {
        this.service = service;
        this.context = context;
        this.content = content;
        this.callback = callback;
    }

    @Override
    public void onPrintersLoaded(final List<PrinterWrapper> wrappers) {
        // A null list is treated the same as an empty one and leads to the setup prompt.
        if (wrappers != null && !wrappers.isEmpty()) {
            // A single printer is used without asking, so no dialog appears.
            if (wrappers.size() == 1) {
                //只有一个打印机的情况
                service.printToWrapper(context, content, wrappers.get(0), callback);
            } else {
                //展示选择对话框
                List<String> list = new ArrayList<>();
                // Names are added in wrapper order, so a dialog position maps back to the same
                // wrapper in PrinterChoiceCallback.
                for (PrinterWrapper wrapper : wrappers) {
                    list.add(wrapper.getName());
                }
                ZanDialog.createListDialog(context).addItems(list)
                        .setSelectCallback(new PrinterChoiceCallback(this, wrappers))
                        .setCancelable(true)
                        .build();
            }
        } else {
            //可用打印机数目为0时，提示用户去设置打印机
            ZanDialog.createActionDialog(context).setPositiveTextRes(R.string.go_to_set_printer)
                    .setMessageRes(R.string.msg_no_avaible_printers)
                    .setPositiveCallback(new OpenPrinterSettingsCallback(this))
                    .setCancelable(true).build();
        }
    }
}
