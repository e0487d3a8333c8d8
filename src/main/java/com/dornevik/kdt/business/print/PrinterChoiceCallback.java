/*
 * Receives the index picked in the printer list dialog and prints the pending content to the
 * matching printer through the owner's service.
 */
package com.dornevik.kdt.business.print;

import com.dornevik.kdt.business.print.service.entity.PrinterWrapper;
import com.dornevik.kdt.medium.widget.ZanDialog;

import java.util.List;

class PrinterChoiceCallback implements ZanDialog.ListSelectCallback {
    final PrinterSelectCallback selectCallback;
    final List printers;

    PrinterChoiceCallback(PrinterSelectCallback selectCallback, List printers) {
        this.selectCallback = selectCallback;
        this.printers = printers;
    }

    @Override
    public void onSelect(int position, String value) {
        // The position indexes the raw printers list, which must match the dialog's name order;
        // each element is cast to PrinterWrapper.
        selectCallback.service.printToWrapper(selectCallback.context, selectCallback.content,
                (PrinterWrapper) printers.get(position),
                selectCallback.callback);
    }
}
